/*
 * Builds the first card from card_1 with the first feature title and description. The card is
 * sized by sizeCard, the first gradient goes behind the content, and a bitmap decoded from
 * card_bg_1_ic is set on the image view.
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

public class PhotoCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_1, null, false);

        // Views
        imageView = view.findViewById(R.id.card_1_imageView);
        // this. picks the LinearLayout field over the container parameter, which is the
        // prospective parent ViewGroup.
        this.container = view.findViewById(R.id.card_1_container);
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);
        CardView cardView = view.findViewById(R.id.card);
        LinearLayout ad_container = view.findViewById(R.id.ad_container);
        LinearLayout ad_button_container = view.findViewById(R.id.ad_button_container);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_1));
        subTextView.setText(getString(R.string.onboarding_feature_description_1));

        // Size card
        sizeCard(cardView);

        // Background color
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_1));

        // Image view
        Bitmap bitmap = AppUtils.decodeSampledResource(getResources(), R.drawable.card_bg_1_ic, 500, 500);
        // The bitmap comes from AppUtils.decodeSampledResource with 500 by 500 as the requested
        // size. It is decoded on the main thread before the view is returned.
        imageView.setImageBitmap(bitmap);

        // Done
        return view;
    }
}
