/*
 * Builds a card from card_3. It sizes the CardView with sizeCard, sets the sixth gradient
 * background and the sixth feature title and description, and loads a demo drawable into the image
 * view through Glide.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sellarix.wallpaper.R;

public class GlideFadeCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout
        View view = inflater.inflate(R.layout.card_3, null, false);

        // Sizing
        CardView cardView = view.findViewById(R.id.card);
        // The layout is inflated with no parent, so the card gets its size only from sizeCard's
        // LinearLayout params, 790 by 1404 px in that method's worked example.
        sizeCard(cardView);

        // Views
        imageView = view.findViewById(R.id.card_1_imageView);
        // this.container is the field; the onCreateView parameter of the same name is the
        // ViewGroup the fragment would be placed in.
        this.container = view.findViewById(R.id.card_1_container);
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_6));
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_6));
        subTextView.setText(getString(R.string.onboarding_feature_description_6));

        // Glide.with(activity) ties the load to the activity's lifecycle, not to this fragment's.
        // getDrawable decodes the drawable before Glide receives it, and it fades in over 1000 ms.
        Glide.with(activity)
                .load(getResources().getDrawable(R.drawable.glide_demo_2))
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(imageView);
        // Done
        return view;
    }
}
