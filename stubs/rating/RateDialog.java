/*
 * Icon and star colour are read when the dialog is built, but the store link and callback are read
 * from the builder each time a listener fires.
 */
package rating;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the rating dialog library (the served one is built on the old support library):
 * five stars; four or more open the Play Store link, fewer ask for feedback that "Submit" hands to
 * the callback; "Later" closes it and sets "show_later" in the preferences named PREFS_NAME.
 */
public class RateDialog extends AlertDialog {
    public static final String PREFS_NAME = "RateDialog";
    private static final float THRESHOLD = 4;

    private RateDialog(Context context, Builder builder) {
        super(context);
        setIcon(builder.icon);
        setTitle("How was your experience with us?");
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        if (builder.color != 0) {
            stars.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.color)));
        }
        EditText feedback = new EditText(context);
        feedback.setHint("Tell us what we could do better");
        feedback.setVisibility(View.GONE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(stars, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(feedback, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setView(content);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= THRESHOLD) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playStoreUrl)));
                dismiss();
            } else if (rating > 0) {
                feedback.setVisibility(View.VISIBLE);
            }
        });
        setButton(BUTTON_POSITIVE, "Submit", (dialog, which) -> {
            if (feedback.getVisibility() == View.VISIBLE) {
                builder.callback.onFeedback(feedback.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", (dialog, which) -> context.getSharedPreferences(PREFS_NAME, 0)
                .edit().putBoolean("show_later", true).apply());
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        private int color;
        private String playStoreUrl;
        private RateCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** The colour resource of the stars. */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setPlayStoreUrl(String playStoreUrl) {
            this.playStoreUrl = playStoreUrl;
            return this;
        }

        public Builder setRateCallback(RateCallback callback) {
            this.callback = callback;
            return this;
        }

        public RateDialog build() {
            return new RateDialog(context, this);
        }

        public interface RateCallback {
            void onFeedback(String feedback);
        }
    }
}
