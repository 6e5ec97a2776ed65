/*
 * Checks VideoWallpaperService's engine with Robolectric's ShadowMediaPlayer: the stored video
 * path plays looping and muted once the surface exists, the player is released when the engine is
 * destroyed, and a newly chosen video replaces it when the wallpaper is shown again. Each test
 * registers media info for its paths, since the shadow player only knows sources added this way. A
 * create listener records every player made, so the test can inspect them later.
 */
package com.sellarix.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

    @Test
    public void playsTheStoredVideoLoopingAndMutedUntilItsEngineGoes() throws Exception {
        String path = "/storage/emulated/0/Pictures/Wallifly/clip.mp4";
        AppPreferences.instance = null;
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setVideoWallpaper(path);
        // A 5000 ms clip with no preparation delay, so the player can start without the clock
        // being advanced.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaperService.class).onCreateEngine();

        // Creating the surface is what starts playback here; players.get(0) is the player made for
        // it.
        engine.onSurfaceCreated(TestSurfaceHolder.attachTo(engine));
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertTrue(players.get(0).isLooping());
        // Both channel volumes summing to zero means each side is muted, since volumes are not
        // negative.
        assertEquals(0f, player.getLeftVolume() + player.getRightVolume(), 0f);

        // END is the shadow state after release, so destroying the engine releases its player.
        engine.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void anotherVideoChosenWhileItRunsPlaysOnceTheWallpaperIsShownAgain() throws Exception {
        AppPreferences.instance = null;
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String path : new String[]{"/videos/a.mp4", "/videos/b.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        prefs.setVideoWallpaper("/videos/a.mp4");
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(TestSurfaceHolder.attachTo(engine));
        engine.onVisibilityChanged(true);

        prefs.setVideoWallpaper("/videos/b.mp4");
        // Changing the preference alone does nothing; hiding and showing the wallpaper again must
        // release the first player and start b.mp4 on the last one created.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        ShadowMediaPlayer playing = shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource("/videos/b.mp4"), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    }
}
