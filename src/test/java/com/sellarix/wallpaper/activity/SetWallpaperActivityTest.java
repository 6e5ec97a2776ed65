/*
 * Drives SetWallpaperActivity under Robolectric the way another app's share would. share builds an
 * ACTION_SEND intent, checks that the manifest's filters route it to this activity, starts the
 * activity and drains the main looper before the test inspects it. An image shared by file path is
 * set on the home screen, the lock screen or both through the bottom bar's dialog. A video shared
 * through a FileProvider content URI is copied into app storage and handed to the live-wallpaper
 * chooser. setUp clears the static state that would otherwise leak between tests.
 */
package com.sellarix.wallpaper.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.VideoWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Drops the AppPreferences instance held in a static field, so values stored by an earlier
        // test do not carry over.
        AppPreferences.instance = null;
        // The external storage directory differs from test to test, so the provider's cached roots
        // must be cleared before sharedVideo builds a URI under it.
        SettingActivityTest.forgetFileProviderRoots();
        // Grants READ_MEDIA_IMAGES to the application before any activity starts, so every test
        // runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Shares the stream with the app as another app does: the system picks the screen by the intent's filters. */
    private SetWallpaperActivity share(String type, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, stream);
        // Resolving through the package manager, rather than naming the class, makes the assertion
        // below fail if the manifest's filters stop matching this MIME type or another activity
        // takes it.
        intent.setComponent(intent.resolveActivity(context.getPackageManager()));
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main thread during setup, so its views are
        // filled before the caller checks them.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A video that a gallery shares through its content provider, which names no file. */
    private Uri sharedVideo() throws IOException {
        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Eight bytes are enough, because the later test only checks that the stored copy has
            // exactly this length.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The resulting content URI carries no file path, so the activity must read the bytes
        // through the content resolver. The authority has to match the provider the app declares.
        return FileProvider.getUriForFile(context, "com.sellarix.wallpaper.provider", video);
    }

    private static void setAs(SetWallpaperActivity activity, int screen) {
        // The bottom bar opens a dialog that lists the screens. The latest dialog is searched for
        // the given option's view, and that view is clicked.
        activity.findViewById(R.id.ln_set_wallpaper_botton_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(screen).performClick();
    }

    @Test
    public void aSharedImageIsPreviewedAndSetAsHomeLockOrBothScreensWallpaper() throws Exception {
        String image = SettingActivityTest.download("shared.jpg");
        SetWallpaperActivity activity = share("image/jpeg", Uri.fromFile(new File(image)));
        ImageView preview = activity.findViewById(R.id.img_preview);
        // The preview may arrive after setup, so the loop polls up to 100 times at 20 ms each,
        // about two seconds. It idles the looper each time so a posted result can reach the
        // ImageView.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(preview.getDrawable());
        assertEquals("shared.jpg", ((TextView) activity.findViewById(R.id.txt_file_name)).getText().toString());
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));

        setAs(activity, R.id.tv_homescreen);
        // download writes a 90 by 160 bitmap, so a height of 160 shows the image was set at its
        // original height on the home screen only.
        assertEquals(160, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        // Clears the stored wallpapers between choices, so each assertion sees only what the
        // latest choice set.
        ShadowWallpaperManager.reset();
        setAs(activity, R.id.tv_lockscreen);
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(160, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getHeight());
        ShadowWallpaperManager.reset();
        setAs(activity, R.id.tv_both);
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));

        CheckBox clock = activity.findViewById(R.id.checkbox);
        // Clicking the checked box unchecks it and opens the clock chooser panel in place of
        // panel_choose_clock2, with the current time filled in.
        clock.performClick();
        assertFalse(clock.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_choose_clock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.panel_choose_clock2).getVisibility());
        assertFalse(((TextView) activity.findViewById(R.id.txt_time)).getText().toString().isEmpty());
        // The first back closes the open clock panel and keeps the activity; only the second back
        // finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.panel_choose_clock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_choose_clock2).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSharedVideoIsStoredAndTheChooserOfTheVideoWallpaperOpens() throws IOException {
        SetWallpaperActivity activity = share("video/mp4", sharedVideo());
        // A video type switches the preview to the VideoView and hides the image view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_preview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_preview).getVisibility());

        // No video wallpaper is current in this test, so one tap stores the copy and starts the
        // chooser.
        activity.findViewById(R.id.ln_set_wallpaper_botton_bar).performClick();
        String stored = AppPreferences.getInstance(activity).getVideoWallpaper();
        // The copy keeps the shared file's name and lives in the app's files directory. Its length
        // of 8 matches the bytes sharedVideo wrote, and a second copy lands in the pictures
        // subfolder of external storage.
        assertEquals(new File(activity.getFilesDir(), "clip.mp4").getAbsolutePath(), stored);
        assertEquals(8, new File(stored).length());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Wallifly/clip.mp4").exists());
        // The chooser goes to the system with VideoWallpaperService preselected as the live
        // wallpaper component.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void whileTheVideoWallpaperRunsConfirmingStopsTheEdgeServicesFirst() throws Exception {
        // Setting a wallpaper component needs this permission. Making VideoWallpaperService the
        // current one puts the activity on its confirmation path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, VideoWallpaperService.class));
        // Both edge services are reported as running through the ActivityManager shadow, and the
        // overlay setting is turned on, so confirming has something to stop.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[]{MyWallpaperService.class, MyWallpaperWindowMService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(context, service);
            running.add(info);
        }
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(running);
        Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, true, context);
        SetWallpaperActivity activity = share("video/mp4", sharedVideo());

        activity.findViewById(R.id.ln_set_wallpaper_botton_bar).performClick();
        // Nothing is stored until the user confirms the dialog that the tap opened.
        assertEquals("", AppPreferences.getInstance(activity).getVideoWallpaper());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Stopped services are read back in the order they were stopped: the window service first,
        // then the wallpaper service.
        assertEquals(MyWallpaperWindowMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(MyWallpaperService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, context));
        assertEquals(new File(activity.getFilesDir(), "clip.mp4").getAbsolutePath(), AppPreferences.getInstance(activity).getVideoWallpaper());
        // In this case, where VideoWallpaperService is already the current wallpaper, no chooser
        // follows the confirmation.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
