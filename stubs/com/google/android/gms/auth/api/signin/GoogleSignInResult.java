// Stand-in for the mobile services library's GoogleSignInResult (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Outcome of a sign-in: an account on success, otherwise only a failure status.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** Null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
