// Stand-in for the mobile services library's GoogleSignInApi (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.Status;

/**
 * Reads a sign-in result intent. It succeeds when the intent is non-null and has the String extra
 * GoogleSignInAccount.EXTRA_ID; otherwise the result fails with status code
 * {@link #SIGN_IN_CANCELLED}. A success has status code 0.
 */
public class GoogleSignInApi {

    private static final String TAG = "SignInStandIn";

    /** Status code of a sign-in that was cancelled or returned no account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
        if (id == null) {
            String message = data == null ? "sign-in cancelled: no result data"
                    : "sign-in cancelled: no account in result";
            Log.d(TAG, "getSignInResultFromIntent: " + message);
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, message));
        }
        String photo = data.getStringExtra(GoogleSignInAccount.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME),
                photo == null ? null : Uri.parse(photo));
        Log.d(TAG, "getSignInResultFromIntent: signed in id=" + id);
        return new GoogleSignInResult(account, new Status(0, "SUCCESS"));
    }
}
