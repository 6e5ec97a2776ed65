/*
 * Builds the fifth card from card_3 and turns its image into a slideshow over three drawables. A
 * Timer thread advances the shared index and posts each decode and swap to the UI thread through
 * activity. The same Timer is cancelled both through the receiver from onStopAnimation and from
 * onDestroyView.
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

import java.util.Timer;
import java.util.TimerTask;

public class SlideshowCardFragment extends BaseCardFragment {

    ImageView imageView;
    LinearLayout container;

    // Slideshow vars
    int imageIds[] = {R.drawable.card_bg_5_ic,  R.drawable.card_bg_6_ic, R.drawable.card_bg_7_ic};
    /**
     * imageIndex belongs to the fragment, not the view, so a recreated view starts from the image
     * last shown rather than the first.
     */
    int imageIndex = 0;
    /**
     * A new Timer is made per onCreateView, since a cancelled Timer can't take new tasks.
     */
    Timer timer;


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
        this.container.setBackground(getResources().getDrawable(R.drawable.card_gradient_layout_5));
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        //Details
        titleTextView.setText(getString(R.string.onboarding_feature_title_5));
        subTextView.setText(getString(R.string.onboarding_feature_description_5));

        // Initial image
        Bitmap bitmap = AppUtils.decodeSampledResource(activity.getResources(), imageIds[imageIndex], 500, 500);
        imageView.setImageBitmap(bitmap);

        // Cycle through the images every 4.5 seconds, starting after 2.5 seconds
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Next
                if(imageIds.length - 1 > imageIndex) {
                    // The index wraps after the last id. With three ids it becomes 1 at 2.5 s, 2
                    // at 7 s and 0 again at 11.5 s after creation.
                    imageIndex++;
                } else {
                    imageIndex = 0;
                }

                // The UI post is skipped while the activity is null, finishing or destroyed, but
                // the index still advances.
                if(null != activity && !activity.isDestroyed() && !activity.isFinishing()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // imageIndex is read when this runnable runs on the main thread, after
                            // the Timer thread wrote it.
                            imageView.setImageBitmap(AppUtils.decodeSampledResource(activity.getResources(), imageIds[imageIndex], 500, 500));
                        }
                    });
                }
            }
        }, 2500, 4500);
        // The slideshow stops when the intro is done, or when this view is destroyed.
        onStopAnimation(timer::cancel);

        // Done
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timer.cancel has no effect after its first call, so cancelling here is harmless when the
        // broadcast already cancelled it.
        timer.cancel();
    }
}
