/*
 * Robolectric tests of the two edge lighting services: the live wallpaper MyWallpaperService and
 * the overlay MyWallpaperWindowMService. Most tests first save a theme through the editor. They
 * then build a service, attach a TestSurfaceHolder or take the window it added to the window
 * manager, and check frames by pixel. command sends the wallpaper control broadcast and idles so
 * it is handled, and frame draws an EdgeLightView at 200x300. ShadowDeviceWallpaper supplies a
 * drawable for the device wallpaper so that a theme can use it as its background.
 */
package com.sellarix.wallpaper.edge.livewallpaper;

import static com.sellarix.wallpaper.edge.EdgeScreens.idle;
import static com.sellarix.wallpaper.edge.EdgeScreens.openEditor;
import static com.sellarix.wallpaper.edge.EdgeScreens.openThemes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.TestSurfaceHolder;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;
import com.sellarix.wallpaper.edge.views.EdgeLightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import prefs.Prefs;
import settings.AppConstants;

/** The theme in use is saved from the editor first, as a user does before applying it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void saveTheme() {
        // Presses save on a freshly opened editor, which stores the default theme the services
        // then draw.
        openEditor().findViewById(R.id.secondTextView).performClick();
    }

    private void command(String command) {
        // Idling 100 ms delivers the broadcast and runs any frames due in that span.
        context.sendBroadcast(new Intent(AppConstants.ACTION_WALLPAPER_CONTROL).putExtra(AppConstants.EXTRA_COMMAND, command));
        idle(100);
    }

    @Test
    public void edgeWallpaperDrawsTheSavedThemeEachFrameAndStopsAndRestartsOnItsBroadcast() throws Exception {
        saveTheme();
        // onCreateEngine gives the engine directly; the attached TestSurfaceHolder keeps the
        // latest drawn frame in its frame field.
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);
        // A 200x300 surface; idle(0) runs the first draw it schedules.
        engine.onSurfaceChanged(holder, 0, 200, 300);
        idle(0);
        Bitmap first = holder.frame;
        // The middle at (100,150) stays black, while x=2 on the left edge at mid-height carries
        // the border.
        assertEquals(Color.BLACK, first.getPixel(100, 150));
        assertNotEquals(Color.BLACK, first.getPixel(2, 150));
        idle(30);
        // A new frame bitmap is in place 30 ms later, so the engine keeps drawing on a timer.
        assertNotSame(first, holder.frame);

        // After stop no new frame arrives even within 100 ms; refresh starts drawing again.
        command("stop");
        Bitmap last = holder.frame;
        idle(100);
        assertSame(last, holder.frame);
        command("refresh");
        assertNotSame(last, holder.frame);
    }

    /** The device's wallpaper drawn as set: Robolectric keeps the bitmap set but draws none for it. */
    @Implements(WallpaperManager.class)
    public static class ShadowDeviceWallpaper extends ShadowWallpaperManager {
        /**
         * Wraps the bitmap last set for FLAG_SYSTEM, so getDrawable returns what setBitmap stored.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(null, getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    @Test
    @Config(shadows = ShadowDeviceWallpaper.class)
    public void aThemeSavedWithTheCurrentWallpaperAsBackgroundDrawsItUnderTheBorder() throws Exception {
        // A blue bitmap the same size as the surface below, so the middle pixel reads the
        // wallpaper directly.
        Bitmap wallpaper = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        WallpaperManager.getInstance(context).setBitmap(wallpaper);
        // Reading the device wallpaper needs the storage read permission, so it is granted before
        // the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View editor = openEditor().findViewById(R.id.secondTextView).getRootView();
        // firstLinearLayout takes the current wallpaper as the background before the theme is
        // saved.
        editor.findViewById(R.id.firstLinearLayout).performClick();
        editor.findViewById(R.id.secondTextView).performClick();

        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);
        engine.onSurfaceChanged(holder, 0, 200, 300);
        idle(0);
        // Inside the border the frame shows the wallpaper's blue instead of black.
        assertEquals(Color.BLUE, holder.frame.getPixel(100, 150));
    }

    @Test
    public void overlayShowsTheEdgeLightWithItsNotificationRecoloursOnItsBroadcastAndItsCloseButtonStopsIt() {
        saveTheme();
        // The start action makes the service add its window and post its foreground notification.
        ServiceController<MyWallpaperWindowMService> controller = Robolectric.buildService(
                MyWallpaperWindowMService.class, new Intent().setAction("test.action.start")).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The overlay is the last view added to the window manager.
        View window = views.get(views.size() - 1);
        EdgeLightView edge = window.findViewById(R.id.edgeView);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The notification uses ic_notification and the custom layout_noti view, and tapping it
        // opens ShowThemesActivity.
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        assertEquals(R.layout.layout_noti, notification.contentView.getLayoutId());
        assertEquals(ShowThemesActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The added window is not laid out in tests, so it is measured and laid out at 200x300
        // before drawing.
        window.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 200, 300);
        for (String key : new String[]{Prefs.EXTRA_COLOR_1, Prefs.EXTRA_COLOR_2, Prefs.EXTRA_COLOR_3,
                Prefs.EXTRA_COLOR_4, Prefs.EXTRA_COLOR_5, Prefs.EXTRA_COLOR_6}) {
            Prefs.putString(key, "#00FF00", context);
        }
        // New colours in Prefs are not drawn until the Color control broadcast arrives; after it,
        // the left edge draws green.
        assertNotEquals(Color.GREEN, frame(edge).getPixel(2, 150));
        context.sendBroadcast(new Intent(AppConstants.ACTION_WINDOW_CONTROL).putExtra("ControlWindow", "Color"));
        idle(0);
        assertEquals(Color.GREEN, frame(edge).getPixel(2, 150));

        // Inflates the notification's custom view and clicks close. Its pending intent starts the
        // service, and that intent is then delivered by hand.
        notification.contentView.apply(context, null).findViewById(R.id.tv_close).performClick();
        Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        controller.withIntent(close).startCommand(0, 2);
        // The close command makes the service stop itself. destroy then removes the window and
        // unregisters the ACTION_WINDOW_CONTROL receiver.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(windows.getViews().contains(window));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.intentFilter.hasAction(AppConstants.ACTION_WINDOW_CONTROL)));
    }

    @Test
    public void overlayFillsTheScreenWithNoStoredSizeAndTurnsAStoredSizeInLandscape() {
        // No size is stored at this point, so the overlay window fills the screen in both
        // directions.
        openThemes();
        ServiceController<MyWallpaperWindowMService> controller = Robolectric.buildService(
                MyWallpaperWindowMService.class, new Intent().setAction("test.action.start")).create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ViewGroup.LayoutParams params = views.get(views.size() - 1).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);

        Prefs.putString(Prefs.KEY_WIDTH, 200, context);
        Prefs.putString(Prefs.KEY_HEIGHT, 300, context);
        // In landscape, the stored 200x300 is applied turned, 300 wide and 200 high, on the next
        // start command.
        RuntimeEnvironment.setQualifiers("+land");
        controller.startCommand(0, 2);
        // params is the LayoutParams object read earlier, so the service changed it in place.
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        controller.destroy();
    }

    private static Bitmap frame(EdgeLightView edge) {
        // The same size the window was laid out at, so (2,150) is on the left edge at mid-height.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        edge.draw(new Canvas(bitmap));
        return bitmap;
    }
}
