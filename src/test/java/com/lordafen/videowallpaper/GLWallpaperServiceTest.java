/*
 * Drives the video wallpaper engine with settings saved through the shared setup singleton and
 * follows which file the shadow media player is playing. start() writes three empty videos and a
 * text file into one folder and registers each video with ShadowMediaPlayer. It records each
 * player created, saves the settings and then creates the engine, its surface and its visibility
 * in that order. The tests change settings, offsets or visibility, or advance looper time, and
 * compare the player's data source. tearDown destroys any engine a test started.
 */
package com.lordafen.videowallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final VideoWallpaperSetup setup = VideoWallpaperSetup.Instance();
    private final String[] videos = new String[3];
    private WallpaperService.Engine engine;
    private MediaPlayer player;

    private void start(int timer, boolean slide) throws Exception {
        File dir = new File(app.getFilesDir(), "videos");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "v" + i + ".mp4");
            f.createNewFile();
            videos[i] = f.getPath();
            // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay;
            // ShadowMediaPlayer needs such an entry before it accepts a data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos[i]), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // The timer steps below cycle only through the three .mp4 files, so this file must not
        // join the rotation.
        new File(dir, "notes.txt").createNewFile();
        // The listener keeps the latest player created, so playing() follows the engine if it
        // makes a new player.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        setup.init(app);
        setup.saveVideoPath(videos[0]);
        setup.saveVideoTimer(timer);
        setup.saveVideoChangeType(0);
        setup.saveVideoSlide(slide);
        setup.saveVideoVioce(false);
        // Saved settings are delivered through the main looper and must arrive before the engine
        // is created.
        idle();
        engine = Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataSource playing() {
        return shadowOf(player).getDataSource();
    }

    private static DataSource ds(String path) {
        return DataSource.toDataSource(path);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Test
    public void playsSavedVideoAndFollowsVoiceAndPathChanges() throws Exception {
        start(0, false);
        assertEquals(ds(videos[0]), playing());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // With voice off the volume is 0; saving voice on sets it to 1 on the same player.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);

        setup.saveVideoVioce(true);
        idle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);

        // A path change plays the new file and keeps the volume at 1.
        setup.saveVideoPath(videos[2]);
        idle();
        assertEquals(ds(videos[2]), playing());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);

        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
    }

    @Test
    public void timerAndSlideMoveToNextVideoOfFolder() throws Exception {
        start(5, true);
        // A timer of 5 means one step every 5 s: after 5 s videos[1], and 10 s later two more
        // steps wrap through videos[2] back to videos[0].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ds(videos[1]), playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ds(videos[0]), playing());

        // hidden: the timer stops
        engine.onVisibilityChanged(false);
        // While hidden, 20 s pass without any change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(ds(videos[0]), playing());

        // first offset only records the page; a new page moves on, the same page does not
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(ds(videos[0]), playing());
        // xOffset 0.5 with step 0.5 is a new page, so the next video plays; the same offset again
        // changes nothing.
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(ds(videos[1]), playing());
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(ds(videos[1]), playing());

        // With change type 1 a new page still switches video, so only the move away from videos[1]
        // is checked.
        setup.saveVideoChangeType(1);
        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 0, 0);
        assertNotEquals(ds(videos[1]), playing());
    }
}
