/*
 * Shows one image full screen. The string in the "path" extra is loaded with Glide into
 * fullScreenImageView while a progress view shows. A listener hides the progress view when the
 * load ends either way, and on failure it shows a short toast and closes the screen.
 */
package com.sellarix.wallpaper;

import android.content.Intent;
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

import themes.ThemeDrawer;

public class AndroidImageZoomEffect extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_image_zoom_effect);
        final ImageView img = findViewById(R.id.fullScreenImageView);
        Intent i = getIntent();

        String path = i.getStringExtra("path");
        // Without a path, or without the image view, nothing is loaded, so the progress view stays
        // visible.
        if (path != null && img != null){
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(path);

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                 Target<Drawable> target,
                                 boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(AndroidImageZoomEffect.this,
                            "unable to load", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    // Returning false leaves Glide's default handling in place, so the target's
                    // own failure handling still runs after finish.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 Target<Drawable> target, DataSource dataSource,
                                 boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    // The progress view is hidden once loading succeeds. The result goes through
                    // ThemeDrawer.toBitmap before it is placed in the view.
                    img.setImageBitmap(ThemeDrawer.toBitmap(resource));

                    // Returning false means Glide still hands the drawable to the img target after
                    // this call, replacing the bitmap set above.
                    return false;
                }
            });
            requestBuilder.into(img);
        }

    }
}
