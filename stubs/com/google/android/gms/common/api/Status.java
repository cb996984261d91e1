// Stand-in for the mobile services library's Status (the mobile services app is not available here).
package com.google.android.gms.common.api;

/**
 * A status code with a message. Codes used here: 0 for success and
 * GoogleSignInApi.SIGN_IN_CANCELLED (12501) for a cancelled sign-in or one without an account.
 */
public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
