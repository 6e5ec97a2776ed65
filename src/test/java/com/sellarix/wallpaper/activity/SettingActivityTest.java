/*
 * Exercises SettingActivity in the two modes chosen by its CATEGORY extra. DOWNLOAD lists the
 * images in the download folder with open, set-as, share and delete actions; SETTING lets the user
 * pick images and an interval for the automatic wallpaper. download writes real JPEG files that
 * both modes read. MediaStoreOfFiles, registered under the media store authority in setUp, answers
 * the activity's lookups and deletes for those files. The helpers tap a list row, pick an option
 * in the dialog it opens and return the started intent.
 */
package com.sellarix.wallpaper.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.AutoWallpaperServiceOld;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.TestSurfaceHolder;
import com.sellarix.wallpaper.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private MediaStoreOfFiles mediaStore;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own preferences and a newly registered media store, kept in a field
        // so a test can mark files whose delete must be refused.
        AppPreferences.instance = null;
        mediaStore = Robolectric.setupContentProvider(MediaStoreOfFiles.class, MediaStore.AUTHORITY);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots in a static cache, which would keep the external storage of an earlier test. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache by reflection. If the field is absent this
        // throws NoSuchFieldException, and every setUp that calls it fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a small JPEG into the downloads folder, as a wallpaper download leaves it. */
    static String download(String name) throws IOException {
        // Same pictures subfolder in which SetWallpaperActivityTest expects its copied video;
        // mkdirs does nothing harmful when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Wallifly");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 90 by 160 bitmap compressed at quality 90; callers rely on the 160-pixel
            // height surviving a decode.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static SettingActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("CATEGORY", category);
        // setup takes the activity through create, start and resume, and idling the main looper
        // then lets its posted loading finish.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(SettingActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen or this throws NullPointerException.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent chosen(SettingActivity activity, int position, int option) {
        tap(activity, position);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // An ACTION_CHOOSER intent is unwrapped to the intent it carries, so callers check the
        // same fields whether or not the option went through a chooser.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void myDownloadsListsTheImagesThatEachOpenSetAsShareAndDeleteAfterConfirming() throws IOException {
        download("1_uhd.jpg");
        download("2_hd.jpg");
        SettingActivity activity = open("DOWNLOAD");
        assertEquals("My Download", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.auto).getVisibility());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Row 0's path is kept so every intent and the delete can be checked against the same
        // file.
        String first = activity.images.get(0).getPath();

        Intent opened = chosen(activity, 0, R.id.download);
        assertEquals(DownloadPhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first, ((Post) opened.getSerializableExtra("post")).getDownload());
        // The option with id share starts ATTACH_DATA, whose data URI ends in the file's name. The
        // option with id save then starts ACTION_SEND with that same URI as its stream.
        Intent setAs = chosen(activity, 0, R.id.share);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(new File(first).getName(), setAs.getData().getLastPathSegment());
        Intent shared = chosen(activity, 0, R.id.save);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(setAs.getData(), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The first dialog only asks for confirmation; the file must survive until its positive
        // button is pressed.
        assertTrue(new File(first).exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(first).exists());
        // After confirming, the file is gone and its row has been removed from the adapter.
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void anImageSavedBeforeAReinstallStaysWhenTheSystemRefusesItsDelete() throws IOException {
        // Marking the path makes MediaStoreOfFiles.delete throw SecurityException. The activity
        // must catch it, show the toast and keep both the file and the row.
        mediaStore.savedByAnotherInstall.add(download("1_uhd.jpg"));
        SettingActivity activity = open("DOWNLOAD");
        tap(activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("File Not Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(activity.images.get(0).getPath()).exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void withNoDownloadsTheNoDownloadsViewShows() {
        SettingActivity activity = open("DOWNLOAD");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodownload).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void autoWallpaperRefusesFewerThanTwoPickedImages() throws IOException {
        download("1_uhd.jpg");
        download("2_hd.jpg");
        SettingActivity activity = open("SETTING");
        // Rows start out picked and a tap toggles one off, so with two downloads this leaves one
        // picked, below the minimum of two.
        tap(activity, 0);

        activity.findViewById(R.id.auto).performClick();
        assertEquals("Select 2 or more Wallpapers before using Auto Wallpaper change.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoWallpaperSavesThePickedImagesAndIntervalAndOpensItsChooser() throws Exception {
        download("1_uhd.jpg");
        download("2_hd.jpg");
        download("3_hd.jpg");
        SettingActivity activity = open("SETTING");
        assertEquals("Wallpaper Settings", activity.getSupportActionBar().getTitle());
        tap(activity, 1);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        shadowOf(getMainLooper()).idle();

        activity.findViewById(R.id.auto).performClick();
        AppPreferences prefs = AppPreferences.getInstance(activity);
        // Picked paths are joined with '#'. Because row 1 was tapped off, the value is row 0's
        // path, then '#', then row 2's path.
        assertEquals(activity.images.get(0).getPath() + "#" + activity.images.get(2).getPath(), prefs.getImages());
        assertEquals(3, prefs.getTimeDurationIndex());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(AutoWallpaperServiceOld.class.getName(), ((android.content.ComponentName)
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        // the app starts no service itself: the system creates the chosen wallpaper's, and its engine draws
        assertNull(shadowOf(activity).getNextStartedService());
        // Creates the service the system would create for the chosen component and asks it for an
        // engine. The test then attaches a test surface and makes the engine visible so it draws.
        WallpaperService.Engine engine = Robolectric.setupService(AutoWallpaperServiceOld.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);
        engine.onVisibilityChanged(true);
        // The drawn frame's description names the first saved image, which shows the engine read
        // the list the activity stored.
        assertTrue(shadowOf(holder.frame).getDescription().contains(activity.images.get(0).getPath()));
    }

    /**
     * The system's media store in a test: a row for each file that exists, found by its path; deleting the row deletes the
     * file, and is refused, as from Android 10, for a file that another install of the app saved.
     */
    public static class MediaStoreOfFiles extends ContentProvider {
        /**
         * Row ids are indexes into this list. Every query that finds a file appends its path, so
         * asking twice for one path yields two ids that both point to it.
         */
        private final java.util.List<String> paths = new java.util.ArrayList<>();
        /**
         * Filled by a test before the activity deletes; any path in it makes delete throw.
         */
        final java.util.Set<String> savedByAnotherInstall = new java.util.HashSet<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // Only selectionArgs[0] is read, as the file path, so a query without selection
            // arguments throws. A missing file gives an empty cursor.
            if (new File(selectionArgs[0]).exists()) {
                paths.add(selectionArgs[0]);
                // The id is the path's index: the first path found gets 0, the next 1.
                cursor.addRow(new Object[]{paths.size() - 1});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The id parsed from the URI indexes paths, so an id never handed out throws
            // IndexOutOfBoundsException.
            if (savedByAnotherInstall.contains(paths.get((int) ContentUris.parseId(uri)))) {
                throw new SecurityException("not this app's image");
            }
            // Reports one row deleted only when the file itself was removed.
            return new File(paths.get((int) ContentUris.parseId(uri))).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
