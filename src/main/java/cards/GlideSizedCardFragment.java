/*
 * Builds the same kind of card as the fade card, with the seventh gradient, texts and demo
 * drawable. Its Glide request also calls override with the screen width in pixels and a height of
 * 0.
 */
package cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sellarix.wallpaper.R;

public class GlideSizedCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout
        View view = inflater.inflate(R.layout.card_3, null, false);

        // Sizing
        CardView cardView = view.findViewById(R.id.card);
        sizeCard(cardView);

        // Views
        imageView = view.findViewById(R.id.card_1_imageView);
        this.container = view.findViewById(R.id.card_1_container);
        // this.container is the LinearLayout field, not the ViewGroup parameter that shares its
        // name.
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_7));
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_7));
        subTextView.setText(getString(R.string.onboarding_feature_description_7));

        // This is the full screen width in pixels from AppUtils, not the narrower width sizeCard
        // gives the card: 1080 against 790 on a 1080 px screen at density 2.0.
        int width = AppUtils.getScreenWidth(activity);

        Glide.with(activity)
                .load(getResources().getDrawable(R.drawable.glide_demo_3))
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .override(width, 0)
                .into(imageView);
        // Done
        return view;
    }
}
