/*
 * Static helpers that script the SDK tests, built on Robolectric's record of started activities.
 * loginScreen asks the game for login; opened then takes the next started Intent, checks its
 * target class and builds that screen through its lifecycle so its views can be clicked. answer
 * takes the next start-for-result the same way and feeds a result back. Since opened and answer
 * each consume one start, they must be called in the order the starts happen. click, httpClient
 * and call reach into SDK state: the shared last click time, the static HTTP client and a request
 * listener.
 */
package com.zensatra.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.facebook.AccessToken;
import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.zensatra.unitesdk.JZHttp.AsyncHttpClient;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.common.JZHttpService;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.Util;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Steps shared by the SDK tests: Unity's calls, the user's taps and the outside world's answers. */
final class Steps {

    private Steps() {
    }

    static void click(Activity screen, String id) {
        // Resetting the shared last click time first keeps the SDK's tap throttle from dropping a
        // scripted tap that closely follows another.
        JZThirdHelper.getInstance().setLastClickTime(0);
        // The view is found by its resource name through Util.getResourceId.
        screen.findViewById(Util.getResourceId(id, "id")).performClick();
    }

    /** The SDK screen the activity started, built as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Removes the intent from the queue of started activities, so each call consumes one
        // start; a start of another class fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the same intent, so the screen's views and
        // extras are in place as on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static StartActivity loginScreen(MainActivity game) {
        game.requestLogin();
        return opened(game, StartActivity.class);
    }

    /** Unity asks for login on a fresh install and the player taps the guest button. */
    static JSONObject guestLogin(MainActivity game) throws Exception {
        click(loginScreen(game), "jzyx_start_btn_quick");
        return new JSONObject(Harness.awaitSent("onLoginSuccess"));
    }

    static Intent google(String id, String name) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, name);
    }

    static Intent facebook(String id, String first, String last) {
        // The token is t plus the id, so each Facebook user gets its own token.
        return new Intent().putExtra(AccessToken.EXTRA_USER_ID, id).putExtra(AccessToken.EXTRA_TOKEN, "t" + id)
                .putExtra(AccessToken.EXTRA_FIRST_NAME, first).putExtra(AccessToken.EXTRA_LAST_NAME, last);
    }

    /** Answers the sign-in screen the activity started for result. */
    static void answer(Activity from, int expectedRequestCode, int resultCode, Intent data) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expectedRequestCode, started.requestCode);
        // A start for result is also kept in the plain started queue; dropping it here keeps a
        // later opened from picking up the sign-in screen.
        shadowOf(from).getNextStartedActivity();
        // Calls the activity's onActivityResult as if the sign-in screen had answered.
        shadowOf(from).receiveResult(started.intent, resultCode, data);
    }

    /** Puts a client of the test's in place of the SDK's HTTP client; null brings back a plain one. */
    static void httpClient(AsyncHttpClient client) throws Exception {
        Field shared = JZHttpService.class.getDeclaredField("client");
        // The field is private and static, hence setAccessible and a null target.
        shared.setAccessible(true);
        shared.set(null, client);
    }

    /** Runs an SDK request and waits for its result: {result name, data}. */
    static String[] call(Consumer<RequestListener> request) {
        AtomicReference<String[]> result = new AtomicReference<>();
        // The callback keeps the result's enum name and data. The AtomicReference makes the value
        // set on the callback's thread visible to the polling test thread.
        request.accept((action, data) -> result.set(new String[] {action.name(), data}));
        Harness.waitFor(() -> result.get() != null);
        return result.get();
    }
}
