/*
 * Builds the fourth card from card_1. The card is sized by sizeCard and gets the fourth gradient,
 * the fourth feature title and description, and a bitmap decoded from card_bg_4_ic.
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

public class PreviewCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout
        View view = inflater.inflate(R.layout.card_1, null, false);

        // Sizing
        CardView cardView = view.findViewById(R.id.card);
        // Sizing can come before the views are filled, because sizeCard only replaces the
        // CardView's layout params.
        sizeCard(cardView);

        // Views
        imageView = view.findViewById(R.id.card_1_imageView);
        this.container = view.findViewById(R.id.card_1_container);
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_4));
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_4));
        subTextView.setText(getString(R.string.onboarding_feature_description_4));

        // Image view
        Bitmap bitmap = AppUtils.decodeSampledResource(getResources(),R.drawable.card_bg_4_ic, 500, 500);
        // The bitmap is decoded synchronously through AppUtils.decodeSampledResource with 500 by
        // 500 as the requested size, like the other static cards.
        imageView.setImageBitmap(bitmap);

        // Done
        return view;
    }
}
