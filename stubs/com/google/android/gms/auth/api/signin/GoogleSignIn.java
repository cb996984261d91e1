// Stand-in for the mobile services library's GoogleSignIn (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.util.Log;

/**
 * Hands out sign-in clients.
 */
public class GoogleSignIn {

    private static final String TAG = "SignInStandIn";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d(TAG, "getClient: clientId=" + options.idTokenClientId);
        return new GoogleSignInClient(options);
    }
}
