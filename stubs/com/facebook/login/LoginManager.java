// Stand-in for the social network SDK's LoginManager (the social network app and service are not available here).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Login starts an activity for result (action {@link #ACTION_LOGIN}, request code
 * RequestCodeOffset.Login) on the calling activity. The result intent's extras named by the
 * AccessToken EXTRA_ constants become the token handed to onSuccess.
 */
public class LoginManager {

    private static final String TAG = "SocialStandIn";

    /** Action of the intent started for login. */
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    /** String-list extra of the login intent: the requested read permissions. */
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions: " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        activity.startActivityForResult(intent,
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * A CallbackManager other than CallbackManagerImpl fails at the cast with a
     * ClassCastException, where the SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), callback,
                data -> new LoginResult(new AccessToken(
                        extra(data, AccessToken.EXTRA_TOKEN),
                        extra(data, AccessToken.EXTRA_USER_ID),
                        extra(data, AccessToken.EXTRA_FIRST_NAME),
                        extra(data, AccessToken.EXTRA_LAST_NAME))));
    }

    public void logOut() {
        // Only logs: the SDK's logOut also clears the current access token and profile, which this
        // class does not keep.
        Log.d(TAG, "logOut");
    }

    private static String extra(Intent data, String name) {
        return data == null ? null : data.getStringExtra(name);
    }
}
