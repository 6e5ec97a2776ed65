/*
 * Robolectric tests of the edge lighting theme editor, drawn with native graphics so that pixels
 * can be read. Each test opens the editor through the edge page's wallpaper switch and works its
 * controls. It then presses the save text and reads the theme back from ThemeDatabase and Prefs.
 * Finally it checks what the editor started, broadcast or drew. preview renders the editor's edge
 * light view into a bitmap so that border changes can be checked by pixel.
 */
package com.sellarix.wallpaper.edge.activities;

import static com.sellarix.wallpaper.edge.EdgeScreens.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import database.ThemeDatabase;
import prefs.Prefs;
import settings.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static Bitmap preview(MainActivity editor) {
        View view = editor.findViewById(R.id.edgeLightView);
        // The bitmap is sized from the laid-out view, so the editor must already be laid out; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void controlsChangeThePreviewAndSavingStoresTheThemeWithItsShapeThenSetsTheEdgeWallpaper() {
        MainActivity editor = openEditor();
        assertEquals("Default 1", ((TextView) editor.findViewById(R.id.fourthTextView)).getText().toString());
        int y = preview(editor).getHeight() / 2;
        // At the starting size the border reaches x=20 at mid-height, so that pixel is not
        // transparent.
        assertNotEquals(0, Color.alpha(preview(editor).getPixel(20, y)));

        ((SeekBar) editor.findViewById(R.id.fifteenthSeekBar)).setProgress(4);
        // Progress 4 narrows the border: x=20 turns transparent, while x=1 at the very edge is
        // still drawn.
        assertEquals(0, Color.alpha(preview(editor).getPixel(20, y)));
        assertNotEquals(0, Color.alpha(preview(editor).getPixel(1, y)));

        ViewPager shapes = editor.findViewById(R.id.viewPager);
        RecyclerView firstTab = shapes.getChildAt(0).findViewById(R.id.recycler_view);
        // Position 2 in the first shape tab's list is the shape that is saved below as default2.
        firstTab.findViewHolderForAdapterPosition(2).itemView.performClick();
        // secondTextView is the save control: it writes the theme and its prefs, sets the result
        // and finishes the editor.
        editor.findViewById(R.id.secondTextView).performClick();

        // query looks the theme up by its title, and the row is read by column index.
        try (Cursor row = new ThemeDatabase(editor, "ThemeDataBase", null, 1).query("Default 1")) {
            assertTrue(row.moveToFirst());
            // Column 3 holds the slider's 4, and columns 12 and 13 hold the two shape names. The
            // same values reach Prefs under KEY_SHAPE and under the windowConfig-prefixed size
            // key, the size as the string "4".
            assertEquals(4, row.getInt(3));
            assertEquals("default2", row.getString(12));
            assertEquals("default", row.getString(13));
        }
        assertEquals("default2", Prefs.getString(Prefs.KEY_SHAPE, editor));
        assertEquals("4", Prefs.getString(AppConstants.windowConfig + Prefs.KEY_SIZE, editor));
        // When the app's wallpaper is not running, saving returns RESULT_OK, finishes, and opens
        // the system live wallpaper chooser aimed at MyWallpaperService.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(editor, MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void savingWhileTheEdgeWallpaperRunsSendsItTheRefreshBroadcast() throws Exception {
        MainActivity editor = openEditor();
        // Robolectric requires this permission for setWallpaperComponent; with it granted,
        // MyWallpaperService becomes the current live wallpaper.
        shadowOf(editor.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(editor).setWallpaperComponent(new ComponentName(editor, MyWallpaperService.class));

        editor.findViewById(R.id.secondTextView).performClick();

        // Because the app's wallpaper is already active, saving broadcasts a refresh command
        // instead of opening the chooser, so no activity is started.
        Intent refresh = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppConstants.ACTION_WALLPAPER_CONTROL, refresh.getAction());
        assertEquals("refresh", refresh.getStringExtra(AppConstants.EXTRA_COMMAND));
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aPickedImageIsCroppedToTheScreensShapeAndKeptAsTheBackground() throws Exception {
        MainActivity editor = openEditor();
        // fourthLinearLayout starts an image pick. The test answers it with a 400x400 red PNG
        // served from a registered content URI.
        editor.findViewById(R.id.fourthLinearLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The seventh layout appears once an image has been picked; tapping its text accepts the
        // crop before the theme is saved.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seventhLinearLayout).getVisibility());

        editor.findViewById(R.id.seventhTextView).performClick();
        editor.findViewById(R.id.secondTextView).performClick();

        try (Cursor row = new ThemeDatabase(editor, "ThemeDataBase", null, 1).query("Default 1")) {
            assertTrue(row.moveToFirst());
            // Column 14 holds 2 after a picked image, and column 16 holds the file path of the
            // stored background.
            assertEquals(2, row.getInt(14));
            Bitmap background = BitmapFactory.decodeStream(new FileInputStream(row.getString(16)));
            DisplayMetrics screen = editor.getResources().getDisplayMetrics();
            assertEquals(400, background.getHeight());
            // The crop keeps the full 400 px height and takes its width from the screen's ratio.
            // On a 320x470 screen that is 400*320/470 = 272 px with integer division.
            assertEquals(400 * screen.widthPixels / screen.heightPixels, background.getWidth());
            // The top-left pixel keeps the picked image's red, so the crop came from that image.
            assertEquals(Color.RED, background.getPixel(0, 0));
        }
    }
}
