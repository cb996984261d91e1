// Stand-in for the in-app billing library's BillingResult (the app store's billing service is not available here).
package com.android.billingclient.api;

/** A response code with a debug message. */
public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
