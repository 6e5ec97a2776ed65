package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Stand-in for ACProgressLite's ACProgressFlower (not served): a plain dialog that shows the text
 * in the given colours on the given background; the turning flower is left out.
 */
public class ACProgressFlower extends Dialog {
    private ACProgressFlower(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(builder.context);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        text.setBackgroundColor(builder.bgColor);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }

    public static class Builder {
        private final Context context;
        private String text;
        private int textSize = 40;
        private int textColor = 0xFFFFFFFF;
        private int bgColor = 0xFF444444;

        public Builder(Context context) {
            this.context = context;
        }

        /** The flower's turning direction. */
        public Builder direction(int direction) {
            // The direction is dropped here, unlike ACProgressLite, where it sets which way the
            // flower turns.
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** In pixels. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** The petals' colour. */
        public Builder themeColor(int themeColor) {
            // The colour is dropped here, unlike ACProgressLite, where it paints the petals.
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
