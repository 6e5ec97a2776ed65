/*
 * Shows an update screen whose background is the app icon, decoded through a sampled-resource
 * helper, and a button that opens the URL from the "link" extra with an ACTION_VIEW intent.
 */
package com.sellarix.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

import com.sellarix.wallpaper.R;

public class PlaystoreUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Bitmap bitmap = AppUtils.decodeSampledResource(getResources(),
                R.drawable.icon,
                500, 500);
        ((ImageView) findViewById(R.id.background)).setImageBitmap(bitmap);
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // A missing link makes Uri.parse throw, as does a link no app can open; either
                // exception is swallowed, so the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getIntent().getStringExtra("link")));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

}
