// Stand-in for the in-app billing library's consume listener (the app store's billing service is not available here).
package com.android.billingclient.api;

/** Receives the answer of {@link BillingClient#consumeAsync}. */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
