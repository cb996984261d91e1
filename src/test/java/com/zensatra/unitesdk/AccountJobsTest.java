/*
 * Tests the SDK's account features against the Harness server: the user center screen and its
 * buttons, binding a guest to Google or Facebook, JZService calls for email codes, registration,
 * password reset and change, login and binding, failure results, and request signing. Steps
 * helpers drive the screens: click presses a view by resource name, opened expects the next
 * started activity of a class, and answer delivers an activity result. call runs a JZService call
 * and returns its result as strings, with [0] the result name and [1] its text. Emails and
 * third-party ids include System.nanoTime, so accounts never clash across tests.
 */
package com.zensatra.unitesdk;

import static com.zensatra.unitesdk.Steps.answer;
import static com.zensatra.unitesdk.Steps.call;
import static com.zensatra.unitesdk.Steps.click;
import static com.zensatra.unitesdk.Steps.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.zensatra.unitesdk.JZHttp.AsyncHttpClient;
import com.zensatra.unitesdk.JZHttp.Method;
import com.zensatra.unitesdk.JZHttp.ResponseHandler;
import com.zensatra.unitesdk.activity.GuestBindShowActivity;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.UserCenterActivity;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZService;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each call opens a new user center, because every button below finishes the one it is on.
     */
    private static UserCenterActivity userCenter(MainActivity game) {
        game.enterUserCenter();
        return opened(game, UserCenterActivity.class);
    }

    private static GuestBindShowActivity bindScreen(MainActivity game) {
        // Custom call 19 opens the guest bind screen in these tests.
        game.callFunctionCustom(19, "");
        return opened(game, GuestBindShowActivity.class);
    }

    private static String bindResult(int count) throws Exception {
        // Counts are cumulative within a test, so count picks out the result of the latest bind
        // attempt.
        Harness.waitFor(() -> Harness.sent("onBindAccount").size() == count);
        return new JSONObject(Harness.sent("onBindAccount").get(count - 1)).getString("bindConstantStr");
    }

    @Test
    public void userCenter_guestNameThenSelectBindBackAndClose() throws Exception {
        MainActivity game = Harness.startGame();
        Steps.guestLogin(game);
        UserCenterActivity center = userCenter(game);
        TextView account = center.findViewById(Util.getResourceId("jzyx_user_center_account", "id"));
        String code = new JZAccountStore(game).getLastLoginCode();
        // A guest is shown as the jzyx_guest_name template filled with the last login code.
        assertEquals(String.format(Util.getText("jzyx_guest_name"), code), account.getText().toString());

        click(center, "jzyx_user_center_select_account");
        assertTrue(center.isFinishing());
        opened(center, StartActivity.class);
        center = userCenter(game);
        click(center, "jzyx_user_center_bind_account");
        assertTrue(center.isFinishing());
        opened(center, GuestBindShowActivity.class);
        center = userCenter(game);
        click(center, "jzyx_user_center_window_back");
        assertTrue(center.isFinishing());
        center = userCenter(game);
        click(center, "jzyx_user_center_window_close");
        assertTrue(center.isFinishing());
        center = userCenter(game);
        center.onBackPressed();
        assertTrue(center.isFinishing());
    }

    @Test
    public void userCenter_nothingWhenLoggedOut_googleAccountShowsGoogleIcon() {
        MainActivity game = Harness.startGame();
        game.enterUserCenter();
        // When logged out, entering the user center starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        List<Constants> results = new CopyOnWriteArrayList<>();
        JZThirdHelper.getInstance().loginWithType("google", (code, msg) -> results.add(code));
        // The Google sign-in result is delivered to the game with a unique id and the display name
        // "Gus".
        answer(game, 10001, Activity.RESULT_OK, Steps.google("g" + System.nanoTime(), "Gus"));
        Harness.waitFor(() -> !results.isEmpty());
        UserCenterActivity center = userCenter(game);
        TextView account = center.findViewById(Util.getResourceId("jzyx_user_center_account", "id"));
        ImageView icon = center.findViewById(Util.getResourceId("jzyx_user_center_img", "id"));
        assertEquals("Gus", account.getText().toString());
        // The icon must have been created from the Google icon drawable resource.
        assertEquals(Util.getResourceId("jzyx_center_google_icon", "drawable"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guestBindsGoogle_sendsBuildSuccess() throws Exception {
        MainActivity game = Harness.startGame();
        String userId = Steps.guestLogin(game).getString("userId");
        GuestBindShowActivity bind = bindScreen(game);
        click(bind, "jzyx_guest_bind_google_btn");
        answer(bind, 10001, Activity.RESULT_OK, Steps.google("g" + System.nanoTime(), "Bo"));
        assertEquals("JZYX_GUEST_BUILD_SUCCESS", bindResult(1));
        assertTrue(bind.isFinishing());
        // Binding keeps the guest's user id, but the current login code is now of type google.
        assertEquals(userId, JZThirdHelper.getInstance().getUserId());
        assertEquals("google", new JZAccountStore(game).getLoginType(JZUser.getLoginCode()));
    }

    @Test
    public void bindCancelOrFailure_sendsCancelOrFail() throws Exception {
        MainActivity game = Harness.startGame();
        String taken = "g" + System.nanoTime();
        // This registers the Google id under its own account first, so binding it to the guest
        // later must fail as already used.
        call(l -> new JZService().thirdLogin(l, taken, "", "google"));
        Steps.guestLogin(game);

        // Close, system back and the back button each send cancel, giving results 1 to 3.
        click(bindScreen(game), "jzyx_guest_bind_dalrevan_close");
        assertEquals("JZYX_GUEST_BUILD_CANCEL", bindResult(1));
        bindScreen(game).onBackPressed();
        assertEquals("JZYX_GUEST_BUILD_CANCEL", bindResult(2));
        click(bindScreen(game), "jzyx_guest_bind_dalrevan_back");
        assertEquals("JZYX_GUEST_BUILD_CANCEL", bindResult(3));

        GuestBindShowActivity bind = bindScreen(game);
        click(bind, "jzyx_guest_bind_facebook_btn");
        int fbLogin = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        // A Facebook result that carries an error extra ends the bind as failed.
        answer(bind, fbLogin, Activity.RESULT_OK, Steps.facebook("f1", "A", "B")
                .putExtra(FacebookException.EXTRA_ERROR, "network"));
        assertEquals("JZYX_GUEST_BUILD_FAIL", bindResult(4));

        bind = bindScreen(game);
        click(bind, "jzyx_guest_bind_google_btn");
        answer(bind, 10001, Activity.RESULT_OK, Steps.google(taken, "Other"));
        assertEquals("JZYX_GUEST_BUILD_FAIL", bindResult(5));
        // Binding the already used id directly fails too, and the user stays logged in as quick.
        assertEquals("JZYX_ACTION_RET_GUEST_BIND_FAIL", call(l -> new JZService().thirdBind(l, taken, "", "google"))[0]);
        assertEquals("quick", JZUser.getType());
    }

    @Test
    public void sdkAndAccountCalls_reachServer() throws Exception {
        MainActivity game = Harness.startGame();
        List<String> queries = new CopyOnWriteArrayList<>();
        // Every request URL is recorded so the end of the test can check that no password or
        // captcha appears in a query string.
        Steps.httpClient(new AsyncHttpClient() {
            @Override
            protected void request(String url, Method method, Map<String, String> params, ResponseHandler handler) {
                queries.add(url);
                super.request(url, method, params, handler);
            }
        });
        JZThirdHelper sdk = JZThirdHelper.getInstance();
        List<Constants> results = new CopyOnWriteArrayList<>();
        sdk.loginWithType("quick", (code, msg) -> results.add(code));
        Harness.waitFor(() -> results.size() == 1);
        assertEquals(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, results.get(0));
        JZStoreToken stored = new JZStoreToken(game);
        assertEquals(stored.getUserId(), sdk.getUserId());
        assertEquals(stored.getToken(), sdk.getToken());
        Field storeToken = JZUser.class.getDeclaredField("storeToken");
        storeToken.setAccessible(true);
        // Clearing JZUser's cached storeToken makes getToken read from JZStoreToken again, and it
        // must still match.
        storeToken.set(null, null);
        assertEquals(stored.getToken(), JZUser.getToken());
        // The device id is 32 lowercase hex characters.
        assertTrue(sdk.getDeviceId().matches("[0-9a-f]{32}"));
        sdk.selectAccount();
        opened(game, StartActivity.class);
        sdk.guestBindWithType("google", (code, msg) -> results.add(code));
        answer(game, 10001, Activity.RESULT_OK, Steps.google("g" + System.nanoTime(), "Di"));
        Harness.waitFor(() -> results.size() == 2);
        assertEquals(Constants.JZYX_GUEST_BUILD_SUCCESS, results.get(1));

        JZService service = new JZService();
        String email = System.nanoTime() + "@mail.test";
        // The order matters: send a code, read it from the server, verify it, register with pw1,
        // reset to pw2, and then pw1 must fail.
        assertEquals("JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS", call(l -> service.smsEmailCodeSend(l, email, "register"))[0]);
        String captcha = Harness.server().lastCaptcha(email);
        assertEquals("JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_SUCCESS", call(l -> service.captchaCodeVerify(l, email, captcha, "register"))[0]);
        assertEquals("JZYX_ACTION_RET_EMAIL_REGIST_SUCCESS", call(l -> service.emailRegister(l, email, "pw1", captcha))[0]);
        assertEquals("JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS", call(l -> service.resetPassword(l, email, captcha, "pw2"))[0]);
        assertEquals("JZYX_ACTION_RET_COMMON_LOGIN_FAIL", call(l -> service.commonLogin(l, email, "pw1"))[0]);
        String[] login = call(l -> service.commonLogin(l, email, "pw2"));
        assertEquals("JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS", login[0]);
        JSONObject info = new JSONObject(login[1]).getJSONObject("data").getJSONObject("userinfo");
        // The token and its expiry come from data.userinfo in the login response and are stored
        // before modifyPassword runs.
        stored.setToken(info.getString("token"), info.getInt("expiretime"));
        assertEquals("JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS", call(l -> service.modifyPassword(l, email, "pw2", "pw3"))[0]);
        assertEquals("JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS", call(l -> service.commonLogin(l, email, "pw3"))[0]);

        // Each guest bind is preceded by a fresh quick login, so results grow to 3 and then 4.
        sdk.loginWithType("quick", (code, msg) -> results.add(code));
        Harness.waitFor(() -> results.size() == 3);
        assertEquals("JZYX_ACTION_RET_GUEST_BIND_SUCCESS", call(l -> service.geustBind(l, "b" + email, "pw"))[0]);
        sdk.loginWithType("quick", (code, msg) -> results.add(code));
        Harness.waitFor(() -> results.size() == 4);
        call(l -> service.smsEmailCodeSend(l, "r" + email, "register"));
        String code = Harness.server().lastCaptcha("r" + email);
        // Registering with binding needs a captcha sent to the new address, so one is sent and
        // read back first.
        assertEquals("JZYX_ACTION_RET_REGIST_BIND_SUCCESS", call(l -> service.guestRegBindCommon(l, "r" + email, "pw", code))[0]);
        // A null client puts the default back before the recorded URLs are checked.
        Steps.httpClient(null);
        for (String query : queries) {
            assertTrue(query, !query.contains("password=") && !query.contains("captcha="));
        }
    }

    @Test
    public void accountCalls_refusedByServerOrOffline_giveFailResults() throws Exception {
        Harness.startGame();
        JZService service = new JZService();
        String email = System.nanoTime() + "@mail.test";
        // An unused email with captcha "1" fails every call, and a refused login returns the
        // server's text as [1].
        assertEquals("JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL", call(l -> service.captchaCodeVerify(l, email, "1", "register"))[0]);
        assertEquals("JZYX_ACTION_RET_EMAIL_REGIST_FAIL", call(l -> service.emailRegister(l, email, "pw", "1"))[0]);
        assertEquals("JZYX_ACTION_RET_RESET_PASSWORD_FAIL", call(l -> service.resetPassword(l, email, "1", "pw"))[0]);
        assertEquals("JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL", call(l -> service.modifyPassword(l, email, "x", "pw"))[0]);
        assertEquals("JZYX_ACTION_RET_GUEST_BIND_FAIL", call(l -> service.geustBind(l, "", "pw"))[0]);
        assertEquals("JZYX_ACTION_RET_REGIST_BIND_FAIL", call(l -> service.guestRegBindCommon(l, email, "pw", "1"))[0]);
        String[] refused = call(l -> service.commonLogin(l, email, "pw"));
        assertArrayEquals(new String[] {"JZYX_ACTION_RET_COMMON_LOGIN_FAIL", "login_code or password error"}, refused);

        Steps.httpClient(new AsyncHttpClient() {
            @Override
            protected void request(String url, Method method, Map<String, String> params, ResponseHandler handler) {
                // Every request fails at once with an IOException and never reaches the server.
                // The finally block restores the default client, so later tests are unaffected.
                handler.onFailure(new IOException("offline"));
            }
        });
        try {
            assertEquals("JZYX_ACTION_RET_COMMON_LOGIN_FAIL", call(l -> service.thirdLogin(l, "u", "", "google"))[0]);
            assertEquals("JZYX_ACTION_RET_GUEST_BIND_FAIL", call(l -> service.thirdBind(l, "u", "", "google"))[0]);
        } finally {
            Steps.httpClient(null);
        }
    }

    @Test
    public void rules_signAndQuery_sortedEncodedSpacesRemovedKeyAppended_otherKeyRefused() throws Exception {
        Harness.startGame();
        // TreeMap orders keys by String comparison, in which uppercase comes before lowercase, so
        // C sorts first.
        Map<String, String> params = new TreeMap<>(Map.of("b", "x y&z", "a", "1", "C", "a/b"));
        // In the query, values are URL-encoded: "/" becomes %2F, a space becomes + and & becomes
        // %26.
        assertEquals("C=a%2Fb&a=1&b=x+y%26z", Util.generateGetString(params));
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("C=a/b&a=1&b=xy&z&key=" + Harness.APP_KEY).getBytes(StandardCharsets.UTF_8));
        // The MD5 digest is read as a positive number and printed as lowercase hex padded to 32
        // digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), Util.sign(params));

        // With a different app key, the server rejects the signature with "sign error".
        JZThirdHelper.getInstance().setAppKey("other");
        String[] refused = call(l -> new JZService().commonLogin(l, "a@mail.test", "pw"));
        assertArrayEquals(new String[] {"JZYX_ACTION_RET_COMMON_LOGIN_FAIL", "sign error"}, refused);
    }
}
