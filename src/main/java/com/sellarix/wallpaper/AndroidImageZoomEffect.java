package com.sellarix.wallpaper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.j;
import c.b.a.r.f_2;
import c.b.a.r.k.h_2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.n.p;
import com.sellarix.wallpaper.Utils.AppUtils;

public class AndroidImageZoomEffect extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_image_zoom_effect);
        final ImageView img = (ImageView) findViewById(R.id.fullScreenImageView);
        Intent i = getIntent();

        // Without a path, or if the layout lacks the image view, nothing is requested and the
        // screen stays empty.
        String path = i.getStringExtra("path");
        if (path != null && img != null){
            j<Drawable> requestBuilder = c.b.a.c_2.a(this)
                    .a(path);

            requestBuilder.b(new f_2<Drawable>() {
                @Override
                public boolean a(p e, Object model,
                                 h_2<Drawable> target,
                                 boolean isFirstResource) {
                    // When loading fails the progress view is hidden, the user is told, and the
                    // screen closes because there is nothing to show.
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(AndroidImageZoomEffect.this,
                            "unable to load", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return false;
                }

                @Override
                public boolean a(Drawable resource, Object model,
                                 h_2<Drawable> target, DataSource dataSource,
                                 boolean isFirstResource) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    // The progress view is hidden once loading succeeds. The result goes through
                    // drawableToBitmap before it is placed in the view.
                    img.setImageBitmap(AppUtils.drawableToBitmap(resource));

                    return false;
                }
            });
            requestBuilder.a(img);
        }

    }
}
