package com.sellarix.wallpaper.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.e_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.o.q;
import com.bumptech.glide.q.g_2;
import com.bumptech.glide.q.l.h_2;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.Utils.ImageUtils;

public class AndroidImageZoomEffect extends e_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_image_zoom_effect);

        final ImageView imageView = (ImageView) findViewById(R.id.fullScreenImageView);

        String imageUrl = getIntent().getStringExtra("path");
        // Without a "path" extra or the image view, nothing is requested and the progress
        // indicator stays visible.
        if (imageUrl != null && imageView != null) {
            i_2<Drawable> requestBuilder = b_2.w(this).r(imageUrl);

            requestBuilder.w0(new g_2<Drawable>() {

                @Override
                public boolean f(Drawable resource, Object model, h_2<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                    // The progress indicator is hidden on both success and failure, so neither
                    // outcome leaves it spinning.
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    imageView.setImageBitmap(ImageUtils.toBitmap(resource));
                    return false;
                }

                @Override
                public boolean d(q e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AndroidImageZoomEffect.this, "unable to load", 0).show();
                    // After a failed load the screen closes, so it is never left showing no image.
                    finish();
                    return false;
                }

            });
            requestBuilder.u0(imageView);
        }
    }
}
