/*
 * check() reports permissions already held at once and otherwise hands itself to
 * PermissionActivity through the static pending field, which the result callback clears before
 * reporting.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import callback.PermissionListener;

import com.sellarix.wallpaper.WallpaperApplication;

/**
 * Stand-in for the TedPermission-style runtime permission request (not served here), asking from
 * the app's context. Permissions already held are reported granted at once; the others are asked
 * of the system by a small transparent activity, which shows the rationale first, then reports
 * them granted, or shows the denied message and reports the list that was refused.
 */
public class PermissionRequest {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static PermissionBuilder pending;

    public static PermissionBuilder builder() {
        return new PermissionBuilder();
    }

    static ArrayList<String> notHeld(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static class PermissionBuilder {
        private String rationaleMessage;
        private String deniedMessage;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        public PermissionBuilder setRationaleMessage(String message) {
            rationaleMessage = message;
            return this;
        }

        public PermissionBuilder setDeniedMessage(String message) {
            deniedMessage = message;
            return this;
        }

        public PermissionBuilder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionBuilder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            Context appContext = WallpaperApplication.getInstance();
            ArrayList<String> missing = notHeld(appContext, permissions);
            // An empty permission list, or one with nothing missing, reports granted at once here,
            // whereas TedPermission throws when the permissions or the listener are unset.
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            pending = this;
            appContext.startActivity(new Intent(appContext, PermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0])));
        }
    }

    /** Asks the system for the permissions in its intent and reports the answer to the pending request. */
    public static class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (pending.rationaleMessage == null) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(pending.rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, 1))
                    .show();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ArrayList<String> denied = notHeld(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
            PermissionBuilder request = pending;
            pending = null;
            finish();
            if (denied.isEmpty()) {
                request.listener.onPermissionGranted();
                return;
            }
            // The denied message is a toast here, while TedPermission shows it in a dialog with a
            // button to the app settings.
            if (request.deniedMessage != null) {
                Toast.makeText(getApplicationContext(), request.deniedMessage, Toast.LENGTH_LONG).show();
            }
            request.listener.onPermissionDenied(denied);
        }
    }
}
