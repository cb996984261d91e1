/*
 * Calls the bridge methods Unity would call on MainActivity and checks their effects through
 * Robolectric shadows, counters and the recorded Unity messages. Language and review requests go
 * through callFunctionCustom with a numeric code, login and share start other activities whose
 * intents are replayed or answered through the shadow, and exitGame is caught at System.exit by a
 * temporary SecurityManager.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.facebook.FacebookException;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.Util;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    @Test
    public void languageChange_loginScreenShowsEnglish() {
        MainActivity a = Harness.startGame();
        // Code 18 with "en" switches JZThirdHelper's language; the login screen built afterwards
        // must show it.
        a.callFunctionCustom(18, "en");
        assertEquals("en", JZThirdHelper.getInstance().getLanguage());
        assertEquals("Play as guest", loginScreenGuestText(a));
    }

    @Test
    public void reviewMode_startsInTwAndIgnoresLanguageChange() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Written before startGame so the launch sees zian_checking set to configValue-1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.zensatra.configValue-zian_checking", "configValue-1");
        MainActivity a = Harness.startGame();
        a.callFunctionCustom(18, "en");
        // In this mode code 18 is ignored, so the language and the guest text stay on tw.
        assertEquals("tw", JZThirdHelper.getInstance().getLanguage());
        assertEquals("遊客登入", loginScreenGuestText(a));
    }

    @Test
    public void inAppReview_launchesOneReviewFlow() {
        MainActivity a = Harness.startGame();
        // Counted relative to before, since the launch counter is static across tests.
        int before = ReviewManagerFactory.getLaunchCount();
        a.callFunctionCustom(20, "");
        // Code 20 asks for one review flow; waitFor allows it to complete after the call returns.
        Harness.waitFor(() -> ReviewManagerFactory.getLaunchCount() > before);
        assertEquals(before + 1, ReviewManagerFactory.getLaunchCount());
    }

    @Test
    public void facebookShare_sendsSuccessCancelAndError() throws Exception {
        MainActivity a = Harness.startGame();
        // Result OK with no data is success, CANCELED is cancel, and OK carrying
        // FacebookException.EXTRA_ERROR is error.
        assertEquals("success", share(a, Activity.RESULT_OK, null));
        assertEquals("cancel", share(a, Activity.RESULT_CANCELED, null));
        assertEquals("error", share(a, Activity.RESULT_OK,
                new Intent().putExtra(FacebookException.EXTRA_ERROR, "boom")));
    }

    @Test
    public void exitGame_finishesAndEndsProcessWithZero() {
        MainActivity a = Harness.startGame();
        SecurityManager previous = System.getSecurityManager();
        // Allowing everything but exit turns System.exit into an exception the test can catch,
        // carrying the exit status in its message.
        System.setSecurityManager(new SecurityManager() {
            // This override and the next are empty so every other check passes, including the one
            // for restoring the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.exitGame();
            // Reached only if exitGame returned without calling System.exit.
            fail("process not asked to end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so a failure here can't leave exit blocked for later tests.
            System.setSecurityManager(previous);
        }
        // Since the exit call threw, isFinishing being true shows finish ran before System.exit.
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the login screen as the game would and returns the guest button's text in the current
     * language.
     */
    private static String loginScreenGuestText(MainActivity a) {
        a.requestLogin();
        // requestLogin starts StartActivity by intent; that same intent is replayed to build the
        // screen with its extras.
        Intent started = shadowOf(a).getNextStartedActivity();
        StartActivity s = Robolectric.buildActivity(StartActivity.class, started).setup().get();
        // The id is looked up by resource name through Util.getResourceId.
        Button quick = s.findViewById(Util.getResourceId("jzyx_start_btn_quick", "id"));
        return quick.getText().toString();
    }

    /**
     * Clears Unity's messages first so awaitSent finds this share's result, not an earlier one.
     */
    private static String share(MainActivity a, int resultCode, Intent data) throws Exception {
        UnityPlayer.clearMessages();
        a.callSDKShare("https://example.com/crown", "", "#crown");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The share is started for result with request code 111, and receiveResult delivers the
        // chosen result code and data back to the activity.
        assertEquals(111, started.requestCode);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        // Returns only callType from the JSON payload of onShareResult.
        return new JSONObject(Harness.awaitSent("onShareResult")).getString("callType");
    }
}
