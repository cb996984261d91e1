// Stand-in for the mobile services library's GoogleSignInClient (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * The sign-in intent (action {@link #ACTION_SIGN_IN}) carries the options it was built from; the
 * caller starts it for result and reads the result with GoogleSignInApi.
 */
public class GoogleSignInClient {

    private static final String TAG = "SignInStandIn";

    /** Action of the sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.stand_in.SIGN_IN";
    /** String extra: the server client id given to requestIdToken (absent if none). */
    public static final String EXTRA_CLIENT_ID = "client_id";
    /** String-list extra: what was requested, among "email", "id" and "profile". */
    public static final String EXTRA_REQUESTED = "requested";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> requested = new ArrayList<>();
        if (options.email) {
            requested.add("email");
        }
        if (options.id) {
            requested.add("id");
        }
        if (options.profile) {
            requested.add("profile");
        }
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (options.idTokenClientId != null) {
            intent.putExtra(EXTRA_CLIENT_ID, options.idTokenClientId);
        }
        intent.putStringArrayListExtra(EXTRA_REQUESTED, requested);
        Log.d(TAG, "getSignInIntent: clientId=" + options.idTokenClientId + " requested=" + requested);
        return intent;
    }

    public void signOut() {
        Log.d(TAG, "signOut");
    }
}
