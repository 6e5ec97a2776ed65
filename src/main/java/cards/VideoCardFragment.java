/*
 * Builds the second card from card_2 around a VideoView that plays the raw resource theme_ic in a
 * loop. Playback is started in onCreateView and again in each onResume. It is halted by
 * stopPlayback, which the "stopAnimation" broadcast triggers through onStopAnimation.
 */
package cards;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.sellarix.wallpaper.R;

public class VideoCardFragment extends BaseCardFragment {

    VideoView videoView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout
        View view = inflater.inflate(R.layout.card_2, null, false);

        // Views
        videoView = view.findViewById(R.id.video_view);
        TextView titleTextView = view.findViewById(R.id.card_title);
        TextView subTextView = view.findViewById(R.id.card_sub_title);

        // Card details
        titleTextView.setText(getString(R.string.onboarding_feature_title_2));
        subTextView.setText(getString(R.string.onboarding_feature_description_2));

        // Size card
        CardView cardView = view.findViewById(R.id.card);
        sizeCard(cardView);

        // Video
        videoView = view.findViewById(R.id.video_view);
        // This is an android.resource URI made of the package name and the numeric raw resource
        // id, which VideoView resolves to that resource.
        String url = "android.resource://" + activity.getPackageName() + "/" + R.raw.theme_ic;
        videoView.setVideoURI(Uri.parse(url));
        videoView.setMediaController(null);
        videoView.setVisibility(View.VISIBLE);
        // Calling start before the media is prepared is allowed, because VideoView begins playback
        // once preparation completes.
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the MediaPlayer that VideoView passes in once it is prepared,
                // since that player isn't available earlier.
                mp.setLooping(true);
            }
        });
        // The video stops when the intro is done.
        onStopAnimation(videoView::stopPlayback);

        // Done
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so videoView is already set here; the listener is set
        // again with the same looping setting.
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }
}
