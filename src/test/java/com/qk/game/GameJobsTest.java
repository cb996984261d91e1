/*
 * Each test starts the app through Harness and checks what MainActivity and GameApplication leave
 * behind in Adjust, JZStatisticsHelper, JZThirdHelper, the window and the recorded Unity messages.
 * These are static singletons shared across tests, so counters are compared against values read at
 * the start of a test, and Harness clears the message log on every launch. Manifest values are
 * changed by writing into the package's live metaData Bundle before the code that reads them runs
 * again.
 */
package com.qk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.qk.unity.JzyxUnityPlayerproxyActivity;
import com.unity3d.player.UnityPlayer;
import com.zensatra.support.SplashSupport;
import com.zensatra.unitesdk.core.JZThirdHelper;

import java.util.Arrays;
import java.util.Collections;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Returns the live metaData Bundle of the app's package info, so a put here changes what later
     * manifest reads see within this test.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void appStart_configuresAdjustAndStatisticsAndForwardsResumePause() {
        // launch runs the full lifecycle, so Adjust and the statistics helper are configured by
        // the time it returns.
        ActivityController<MainActivity> game = Harness.launch();
        AdjustConfig config = Adjust.getConfig();
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.getEnvironment());
        assertEquals(LogLevel.WARN, config.getLogLevel());
        JZStatisticsHelper statistics = JZStatisticsHelper.getInstance();
        assertEquals("32", statistics.getGameId());
        assertEquals("YOUR_STATISTICS_APP_ID", statistics.getAppId());
        // The OS, build and model fields are compared with android.os.Build at test time, so they
        // follow whatever Robolectric's SDK reports.
        assertEquals("Android " + Build.VERSION.RELEASE, statistics.getOs_version());
        assertEquals("Build/" + Build.ID, statistics.getBuild());
        assertEquals(Build.MODEL, statistics.getDevice_type());
        // Only the device id's length is fixed, at 32 characters.
        assertEquals(32, statistics.getDevice().length());

        // Counts are read first rather than assumed zero, because Adjust's counters are static and
        // earlier lifecycle calls may already have counted.
        int resumed = Adjust.getResumeCount();
        int paused = Adjust.getPauseCount();
        // pause then resume must each reach Adjust exactly once.
        game.pause().resume();
        assertEquals(paused + 1, Adjust.getPauseCount());
        assertEquals(resumed + 1, Adjust.getResumeCount());
    }

    @Test
    public void gameStart_showsUnityAndKeepsInitResultUntilUnityNamesItsObject() {
        MainActivity game = Harness.launch().get();
        WindowManager.LayoutParams window = game.getWindow().getAttributes();
        // Full-screen is one bit of the flags, so it is tested with a mask; the cutout mode is the
        // same value NotchScreenCheck sets.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertTrue(shadowOf(game).getContentView() instanceof UnityPlayer);
        assertNotNull(SplashSupport.mInstance);
        // The channel comes from configuration, and the app id and key must match the activity's
        // product code and key.
        assertEquals("160018", JZThirdHelper.getInstance().getChannel());
        assertEquals(game.getProductCode(), JZThirdHelper.getInstance().getAppId());
        assertEquals(game.getProductKey(), JZThirdHelper.getInstance().getAppKey());
        // Nothing may reach Unity before it names its receiving object; the init result is held
        // until then.
        assertTrue(UnityPlayer.getMessages().isEmpty());

        // Naming the object releases the held onInitSuccess, with payload {}, to SDKListener.
        game.setUnityGameObjectName("SDKListener");
        assertEquals(Collections.singletonList("{}"), Harness.sent("onInitSuccess"));
        assertEquals("SDKListener", UnityPlayer.getMessages().get(0)[0]);
        // A second name must not replay the result, so the count stays at one.
        game.setUnityGameObjectName("Other");
        assertEquals(1, Harness.sent("onInitSuccess").size());
    }

    @Test
    public void secondLaunchIntoTheTask_finishesAtOnce() {
        // Cleared first so the final assert proves this launch made no SplashSupport instance.
        SplashSupport.mInstance = null;
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        // Not the task root, so create is expected to finish the activity at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertNull(SplashSupport.mInstance);
    }

    @Test
    public void permissions_checkRequestReportAndOpenSettings() {
        MainActivity game = Harness.startGame();
        // checkSelfPermission follows the shadow application's grants, so granting there flips
        // CAMERA to PERMISSION_GRANTED.
        assertEquals(PackageManager.PERMISSION_DENIED, game.checkSelfPermission(Manifest.permission.CAMERA));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, game.checkSelfPermission(Manifest.permission.CAMERA));
        assertFalse(game.canShowRequestPermissionRationale(Manifest.permission.CAMERA));

        game.requestPermission(Manifest.permission.CAMERA, 5);
        // requestPermission must pass the request code through unchanged.
        assertEquals(5, shadowOf(game).getLastRequestedPermission().requestCode);
        // A granted result reaches the Main object as JSON whose grantResult 0 is
        // PERMISSION_GRANTED.
        game.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        String[] message = UnityPlayer.getMessages().get(UnityPlayer.getMessages().size() - 1);
        assertEquals(Arrays.asList("Main", "OnPermissionResult", "{\"requestCode\":5,\"grantResult\":0}"), Arrays.asList(message));
        // Empty arrays still produce a message, with grantResult -1, the value of
        // PERMISSION_DENIED; it is the second OnPermissionResult, hence index 1.
        game.onRequestPermissionsResult(6, new String[0], new int[0]);
        assertEquals("{\"requestCode\":6,\"grantResult\":-1}", Harness.sent("OnPermissionResult").get(1));

        game.openApplicationSettings();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is package: followed by the app's package name, which opens that app's details
        // screen.
        assertEquals("package:com.dalrevan.crown.agat", settings.getDataString());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void locale_languageTagAndCountry() {
        // With qualifiers ja-rJP the language is ja, the tag joins language and region with a
        // hyphen, and the country is the region code.
        MainActivity game = Harness.startGame();
        assertEquals("ja", game.getLanguage());
        assertEquals("ja-JP", game.getLanguageTag());
        assertEquals("JP", game.getCountry());
    }

    @Test
    public void configValues_strippedFromTheManifest() {
        MainActivity game = Harness.startGame();
        // Values are stored with a prefix, as the "configValue-debug" in the debug test shows, and
        // read back without it; a missing key gives "" instead of null.
        assertEquals("release", game.getConfigValue("sdk_env"));
        assertEquals("0", game.getConfigValue("zian_checking"));
        assertEquals("", game.getConfigValue("missing"));
        // With sdk_env release and zian_checking 0, both switches read false.
        assertFalse(game.getSDKDebugState());
        assertFalse(game.isZianChecking());
    }

    @Test
    public void debugEnvironment_turnsOnSdkDebugAndAdjustSandbox() {
        // Writes the prefixed key and value straight into the manifest Bundle, then reruns the
        // application's onCreate so Adjust is configured again, now with the sandbox environment.
        metaData().putString("com.zensatra.configValue-sdk_env", "configValue-debug");
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.getConfig().getEnvironment());
        // The activity launched afterwards sees debug too and passes it on to the proxy activity's
        // static flag and to JZThirdHelper.
        MainActivity game = Harness.startGame();
        assertTrue(game.getSDKDebugState());
        assertTrue(JzyxUnityPlayerproxyActivity.isSdkDebug);
        assertTrue(JZThirdHelper.getInstance().isDebug());

        // A value lacking the configValue- prefix must not count as debug, neither through
        // isSDKDebug nor by reading back as debug.
        metaData().putString("com.zensatra.configValue-sdk_env", "debugger");
        assertFalse(app.isSDKDebug());
        assertNotEquals("debug", game.getConfigValue("sdk_env"));
    }
}
