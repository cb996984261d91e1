/*
 * Tests the splash logo video that plays before Unity takes over. Setup places an empty file at
 * Updates/NativeAssets/logo_gat.mp4 in the app files dir, registers it with ShadowMediaPlayer as
 * 2000 ms long, launches the game and fires the TextureView's surface-ready callback so playback
 * can start. The splash ends only once both the video has finished and CloseLogoView has been
 * called, in either order. Then OnLogoEnd is sent exactly once, the splash view is removed and
 * SplashSupport.mInstance is cleared.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SplashSupportTest {

    private MainActivity game;
    private ViewGroup unityView;

    @Before
    public void startWithUpdatedLogo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Updates/NativeAssets/logo_gat.mp4");
        // mkdirs returns false when the folder already exists, so either result is accepted.
        assertTrue(video.getParentFile().mkdirs() || video.getParentFile().isDirectory());
        assertTrue(video.createNewFile() || video.isFile());
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        game = Harness.launch().get();
        unityView = (ViewGroup) shadowOf(game).getContentView();
        // The texture is found as the first child of the first child of the content view, so setup
        // depends on that layout.
        TextureView texture = (TextureView) ((ViewGroup) unityView.getChildAt(0)).getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 1280);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splash_playsUpdatedVideoAndEndsAfterVideoAndCloseLogoView() {
        // At 2100 ms the video is over, but CloseLogoView has not been called, so the splash is
        // still shown.
        idle(2100);
        assertTrue(Harness.sent("OnLogoEnd").isEmpty());
        assertEquals(1, unityView.getChildCount());

        game.CloseLogoView();
        idle(400);
        // The last message sent to UnityPlayer names the object "Main", the method "OnLogoEnd" and
        // an empty argument.
        String[] last = UnityPlayer.getMessages().get(UnityPlayer.getMessages().size() - 1);
        assertEquals(Arrays.asList("Main", "OnLogoEnd", ""), Arrays.asList(last));
        assertEquals(0, unityView.getChildCount());
        assertNull(SplashSupport.mInstance);
    }

    @Test
    public void closeLogoViewFirst_waitsForTheVideoEnd_andLaterCallsDoNothing() {
        game.CloseLogoView();
        // The close arrives at 1000 ms, while the 2000 ms video still plays, so nothing ends yet.
        idle(1000);
        assertTrue(Harness.sent("OnLogoEnd").isEmpty());
        assertEquals(1, unityView.getChildCount());

        // At 2500 ms in total the video has ended, which completes the pair and sends the end
        // once.
        idle(1500);
        assertEquals(1, Harness.sent("OnLogoEnd").size());
        // A later call finds the splash already gone and sends nothing more.
        game.CloseLogoView();
        idle(400);
        assertEquals(1, Harness.sent("OnLogoEnd").size());
        assertEquals(0, unityView.getChildCount());
    }
}
