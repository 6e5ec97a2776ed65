/*
 * Shows one image full screen from the URL in the intent's "path" extra, loaded with Glide into
 * the layout's image view. A listener hides the progress view once loading ends. On success the
 * view gets a bitmap converted by ThemeDrawer; on failure a short toast appears and the activity
 * closes.
 */
package com.sellarix.wallpaper.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sellarix.wallpaper.R;

import themes.ThemeDrawer;

public class AndroidImageZoomEffect extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_image_zoom_effect);

        final ImageView imageView = findViewById(R.id.fullScreenImageView);

        String imageUrl = getIntent().getStringExtra("path");
        // If the extra is missing or the layout lacks the view, no request starts and the progress
        // view stays visible.
        if (imageUrl != null && imageView != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imageUrl);

            // The listener is attached before into(), which starts the request.
            requestBuilder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    imageView.setImageBitmap(ThemeDrawer.toBitmap(resource));
                    // Returning false lets Glide still hand the drawable to the ImageView target.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(AndroidImageZoomEffect.this, "unable to load", Toast.LENGTH_SHORT).show();
                    // Closes the activity, since there is nothing to show.
                    finish();
                    return false;
                }

            });
            requestBuilder.into(imageView);
        }
    }
}
