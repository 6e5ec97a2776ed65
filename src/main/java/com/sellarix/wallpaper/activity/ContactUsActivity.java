/*
 * Shows the contact layout and wires its mail button to a SENDTO intent with a mailto Uri, so only
 * mail apps are offered and the support address fills in the recipient.
 */
package com.sellarix.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sellarix.wallpaper.R;

import app.ui.BillingActivity;

/**
 * Contact us: the support address, and a button that opens the mail app to write to it.
 */
public class ContactUsActivity extends BillingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.contact_mail).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.support_address)))));
    }
}
