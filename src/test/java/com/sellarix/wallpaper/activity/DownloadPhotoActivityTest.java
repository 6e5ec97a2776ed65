/*
 * Drives DownloadPhotoActivity with a Post whose download path points at a file made by
 * SettingActivityTest.download, checking its preview fragment: set-as and share intents for the
 * file, the clock overlay, the tall-image scroller, a single preview after recreation, and closing
 * when the read permission is refused. Whether READ_MEDIA_IMAGES is granted before opening decides
 * which way the screen goes, so grants come before start. Every start idles the main looper so
 * work the screen posted has run before the checks.
 */
package com.sellarix.wallpaper.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import permission.PermissionRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadPhotoActivityTest {
    private String path;

    @Before
    public void setUp() throws Exception {
        // Called before each download so the set-as and share URIs built later refer to this
        // test's files.
        SettingActivityTest.forgetFileProviderRoots();
        path = SettingActivityTest.download("7_uhd.jpg");
    }

    private ActivityController<DownloadPhotoActivity> start() {
        Post post = new Post();
        post.setDownload(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPhotoActivity.class).putExtra("post", post);
        ActivityController<DownloadPhotoActivity> controller = Robolectric.buildActivity(DownloadPhotoActivity.class, intent).setup();
        // Idling runs the work posted while the activity and its preview fragment come up.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private DownloadPhotoActivity open() {
        return start().get();
    }

    private static Intent chosen(DownloadPhotoActivity activity, View button) {
        button.performClick();
        // Set-as and share go through a chooser, so the wanted intent is the one wrapped in its
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theDownloadIsPreviewedSetAsSharedAndShownUnderTheClock() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DownloadPhotoActivity activity = open();
        View preview = activity.previewFragment.getView();
        assertNotNull(((ImageView) preview.findViewById(R.id.preview_image_view)).getDrawable());

        Intent setAs = chosen(activity, preview.findViewById(R.id.btn_set_as));
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as URI ends with the file's name, and sharing must stream the very same URI.
        assertEquals(new File(path).getName(), setAs.getData().getLastPathSegment());
        Intent shared = chosen(activity, preview.findViewById(R.id.share_btn));
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(setAs.getData(), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.clock_btn).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.clock_panel).getVisibility());
        assertFalse(((TextView) preview.findViewById(R.id.text_view_time)).getText().toString().isEmpty());
        // While the clock panel shows, the back button is hidden; hiding the clock brings it back.
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        preview.findViewById(R.id.hide_clock_btn).performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.clock_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void aRotationKeepsOnePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DownloadPhotoActivity activity = start().recreate().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, PostScreens.framed(activity));
        assertTrue(activity.previewFragment.isAdded());
    }

    @Test
    public void anImageTallerThanTwiceItsWidthIsShownInTheVerticalScroller() throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Overwrites the download with a 60x160 JPEG; 160 is more than twice 60, so the
            // preview must take the tall-image path, show it in source_image and hide the loading
            // view.
            Bitmap.createBitmap(60, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View preview = open().previewFragment.getView();
        assertNotNull(((ImageView) preview.findViewById(R.id.source_image)).getDrawable());
        assertEquals(View.GONE, preview.findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void refusingTheReadPermissionClosesThePreview() {
        DownloadPhotoActivity activity = open();
        // Without the grant the screen starts PermissionRequest's activity; building that activity
        // from the recorded intent lets the test drive its dialog and request.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionRequest.PermissionActivity asker = Robolectric.buildActivity(PermissionRequest.PermissionActivity.class, ask).setup().get();
        // Accepting the dialog makes the asker request the permission, and the requested list is
        // read back from its shadow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String[] asked = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);

        // A denial must toast the denial text, finish the activity and remove the preview
        // fragment.
        asker.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(activity.previewFragment.isAdded());
    }
}
