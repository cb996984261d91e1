/*
 * Drives the game's login, logout and failure paths end to end under Robolectric and checks what
 * reaches Unity. Harness.startGame brings up MainActivity, and Steps plays the player's taps and
 * the sign-in screens' answers. Each check reads the messages recorded per Unity callback name
 * through Harness.sent or awaitSent; awaitSent waits because the SDK answers asynchronously. The
 * token in JZStoreToken, the accounts in JZAccountStore and the JZThirdHelper singleton outlive a
 * single startGame, so a later start in the same test sees what an earlier one saved. A login
 * screen must be opened with requestLogin before its buttons can be clicked.
 */
package com.zensatra.unitesdk;

import static com.zensatra.unitesdk.Steps.answer;
import static com.zensatra.unitesdk.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Facebook's login request code; Steps.answer asserts that the SDK started the Facebook screen
     * with it before feeding back a result.
     */
    private static final int FB_LOGIN = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    @Test
    public void guestLoginFromLoginScreen_sendsOnLoginSuccessAndStoresSession() throws Exception {
        MainActivity game = Harness.startGame();
        // Guest login through the quick button; the returned object is the onLoginSuccess payload
        // sent to Unity.
        JSONObject login = Steps.guestLogin(game);

        JZStoreToken stored = new JZStoreToken(game);
        // A guest account reaches Unity with an empty userName. Its userId and userToken must
        // equal what JZStoreToken saved, so Unity and the local store agree.
        assertEquals("", login.getString("userName"));
        assertEquals("success", login.getString("msg"));
        assertEquals(stored.getUserId(), login.getString("userId"));
        assertEquals(stored.getToken(), login.getString("userToken"));
        assertFalse(stored.isExpire());
        JZAccountStore accounts = new JZAccountStore(game);
        // The account just used is the store's last login code; its entry keeps the same user id
        // and the type quick that the guest button saves.
        Map<String, String> saved = accounts.getInfoForLoginCode(accounts.getLastLoginCode());
        assertEquals(login.getString("userId"), saved.get("user_id"));
        assertEquals("quick", saved.get("type"));
        // The welcome toast is the localized template filled with the login code ext; waitFor is
        // needed because the toast appears after the login answer, not at once.
        String welcome = String.format(Util.getText("jzyx_welcome_content_title"), JZUser.getLoginCodeExt());
        Harness.waitFor(() -> welcome.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedToken_checkedAtServer_expiredOrRefusedOpensLoginScreen() throws Exception {
        // A first start logs in as guest, leaving a token stored for the later starts in this
        // test.
        String userId = Steps.guestLogin(Harness.startGame()).getString("userId");

        MainActivity again = Harness.startGame();
        // With a valid stored token, requestLogin answers onLoginSuccess for the same user and
        // opens no login screen.
        again.requestLogin();
        assertEquals(userId, new JSONObject(Harness.awaitSent("onLoginSuccess")).getString("userId"));
        assertNull(shadowOf(again).getNextStartedActivity());

        JZStoreToken stored = new JZStoreToken(again);
        // Seconds since the epoch, the unit the expiry argument of setToken is given in here.
        // Passing now - 1 expired the token one second ago, so the next start must open the login
        // screen, which Steps.loginScreen asserts.
        int now = (int) (System.currentTimeMillis() / 1000);
        stored.setToken(stored.getToken(), now - 1);
        Steps.loginScreen(Harness.startGame());
        // A token the server never issued, still valid locally for another 3600 s, so only the
        // server check can refuse it. The login screen then opens only after that round trip,
        // hence waitFor.
        stored.setToken("not-issued", now + 3600);
        MainActivity refused = Harness.startGame();
        refused.requestLogin();
        Harness.waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        // No login success is recorded for the refused token.
        assertTrue(Harness.sent("onLoginSuccess").isEmpty());
    }

    @Test
    public void cancelOrServerRefusal_sendsOnLoginFailed() throws Exception {
        MainActivity game = Harness.startGame();
        // Closing the login screen with its close button and then with back each send one cancel
        // message, in that order.
        click(Steps.loginScreen(game), "jzyx_start_window_close");
        Steps.loginScreen(game).onBackPressed();
        assertEquals(List.of("{\"msg\":\"cancel\"}", "{\"msg\":\"cancel\"}"), Harness.sent("onLoginFailed"));

        // Empties the recorded Unity messages so the refusal below is the first onLoginFailed
        // entry.
        UnityPlayer.clearMessages();
        // A wrong app key makes the server refuse the request with sign error. That message goes
        // to Unity and to a toast, and no token is stored.
        JZThirdHelper.getInstance().setAppKey("wrong");
        click(Steps.loginScreen(game), "jzyx_start_btn_quick");
        String msg = new JSONObject(Harness.awaitSent("onLoginFailed")).getString("msg");
        assertEquals("sign error", msg);
        Harness.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new JZStoreToken(game).getToken());

        StartActivity screen = Steps.loginScreen(game);
        click(screen, "jzyx_start_btn_facebook");
        // A Facebook result with an empty user id fails. It is the second onLoginFailed after the
        // sign error, so index 1 holds its message.
        answer(screen, FB_LOGIN, Activity.RESULT_OK, Steps.facebook("", "Fay", "Lee"));
        Harness.waitFor(() -> Harness.sent("onLoginFailed").size() == 2);
        assertEquals("access token has no user id", new JSONObject(Harness.sent("onLoginFailed").get(1)).getString("msg"));
    }

    @Test
    public void googleAndFacebookFromLoginScreen_loginAtServer() throws Exception {
        MainActivity game = Harness.startGame();
        // nanoTime gives new provider user ids on each run, so these ids don't match accounts left
        // from earlier runs.
        String id = String.valueOf(System.nanoTime());
        StartActivity screen = Steps.loginScreen(game);
        click(screen, "jzyx_start_btn_google");
        // 10001 is the request code the SDK starts Google sign-in with, as answer asserts; the
        // display name Gina becomes the login code ext.
        answer(screen, 10001, Activity.RESULT_OK, Steps.google("g" + id, "Gina"));
        JSONObject google = new JSONObject(Harness.awaitSent("onLoginSuccess"));
        // After a successful login the login screen finishes itself.
        assertTrue(screen.isFinishing());
        assertEquals("google", new JZAccountStore(game).getLoginType(JZUser.getLoginCode()));
        assertEquals("Gina", JZUser.getLoginCodeExt());

        // Logs out so the next requestLogin opens the login screen again instead of reusing the
        // Google session.
        game.requestLogout();
        screen = Steps.loginScreen(game);
        click(screen, "jzyx_start_btn_facebook");
        answer(screen, FB_LOGIN, Activity.RESULT_OK, Steps.facebook("f" + id, "Fay", "Lee"));
        Harness.waitFor(() -> Harness.sent("onLoginSuccess").size() == 2);
        JSONObject facebook = new JSONObject(Harness.sent("onLoginSuccess").get(1));
        assertTrue(screen.isFinishing());
        assertEquals("facebook", new JZAccountStore(game).getLoginType(JZUser.getLoginCode()));
        // For Facebook the login code ext is the first and last names joined without a space: Fay
        // and Lee give FayLee.
        assertEquals("FayLee", JZUser.getLoginCodeExt());
        // Different providers give different server user ids, and the stored token follows the
        // latest login.
        assertFalse(google.getString("userId").equals(facebook.getString("userId")));
        assertEquals(new JZStoreToken(game).getToken(), facebook.getString("userToken"));
    }

    @Test
    public void logout_clearsTokenAndUser_sendsOnLogoutSuccess() throws Exception {
        MainActivity game = Harness.startGame();
        Steps.guestLogin(game);
        game.requestLogout();
        assertEquals("success", Harness.awaitSent("onLogoutSuccess"));
        assertEquals("", new JZStoreToken(game).getToken());
        assertFalse(JZUser.hasLogin());
        assertEquals("", JZThirdHelper.getInstance().getUserId());
    }

    @Test
    public void resultsGivenToMainActivity_reachProxiesAndLoginAtServer() {
        MainActivity game = Harness.startGame();
        String id = String.valueOf(System.nanoTime());
        // A thread-safe list, as the callbacks add to it while waitFor polls its size.
        List<Constants> results = new CopyOnWriteArrayList<>();
        // Starts Google sign-in straight from the SDK helper with no login screen. The result
        // therefore goes to MainActivity, which must pass it on to the SDK for the callback to
        // fire.
        JZThirdHelper.getInstance().loginWithType("google", (code, msg) -> results.add(code));
        // A null display name is accepted and the login still succeeds.
        answer(game, 10001, Activity.RESULT_OK, Steps.google("g" + id, null));
        Harness.waitFor(() -> results.size() == 1);
        assertEquals("google", new JZAccountStore(game).getLoginType(JZUser.getLoginCode()));

        JZThirdHelper.getInstance().loginWithType("facebook", (code, msg) -> results.add(code));
        answer(game, FB_LOGIN, Activity.RESULT_OK, Steps.facebook("f" + id, null, null));
        Harness.waitFor(() -> results.size() == 2);
        assertEquals(List.of(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, Constants.JZYX_ACTION_RET_LOGIN_SUCCESS), results);
        assertEquals("facebook", new JZAccountStore(game).getLoginType(JZUser.getLoginCode()));
        // After the second login, the helper's current user id matches the stored one.
        assertEquals(JZThirdHelper.getInstance().getUserId(), new JZStoreToken(game).getUserId());
    }
}
