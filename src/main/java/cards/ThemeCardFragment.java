/*
 * Builds the third card from card_1. The card is sized by sizeCard and gets the third feature
 * title and description, the third gradient behind the content, and a bitmap decoded from
 * card_bg_3_ic.
 */
package cards;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util.AppUtils;

import com.sellarix.wallpaper.R;

public class ThemeCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout
        View view = inflater.inflate(R.layout.card_1, null, false);

        // Sizing
        CardView cardView = view.findViewById(R.id.card);
        sizeCard(cardView);

        // Views
        imageView = view.findViewById(R.id.card_1_imageView);
        // this. picks the LinearLayout field over the ViewGroup parameter of the same name.
        this.container = view.findViewById(R.id.card_1_container);
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_3));
        subTextView.setText(getString(R.string.onboarding_feature_description_3));

        // Background color
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_3));

        // Image view
        Bitmap bitmap = AppUtils.decodeSampledResource(getResources(),R.drawable.card_bg_3_ic, 500, 500);
        // The bitmap is decoded on the main thread with 500 by 500 passed to
        // AppUtils.decodeSampledResource, before the view is returned.
        imageView.setImageBitmap(bitmap);

        // Done
        return view;
    }
}
