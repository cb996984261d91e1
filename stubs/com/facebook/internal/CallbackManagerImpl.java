// Stand-in for the social network SDK's CallbackManagerImpl (the social network app and service are not available here).
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Keeps one handler per request code. A result whose intent has the String extra
 * {@link FacebookException#EXTRA_ERROR} goes to onError; otherwise RESULT_OK goes to onSuccess
 * and anything else to onCancel.
 */
public class CallbackManagerImpl implements CallbackManager {

    private static final String TAG = "SocialStandIn";

    /** Request codes used by login and share. Each is 20000 plus the ordinal. */
    public enum RequestCodeOffset {
        Login,
        Share;

        public int toRequestCode() {
            // The base is fixed here, so Login is always 20000 and Share 20001; the SDK instead
            // adds the callback request code offset configured in FacebookSdk.
            return 20000 + ordinal();
        }
    }

    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    /**
     * Registers callback for requestCode, replacing any earlier one; toResult builds the success
     * value from the result intent (which may be null).
     */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback,
            Function<Intent, T> toResult) {
        Log.d(TAG, "registerCallback: requestCode=" + requestCode);
        // Here one handler picks error, success or cancel for every request code, while in the SDK
        // each manager reads its own result from the intent.
        handlers.put(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra(FacebookException.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookException.EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(toResult.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode
                + (handler == null ? " (no callback)" : ""));
        if (handler == null) {
            return false;
        }
        handler.accept(resultCode, data);
        return true;
    }
}
