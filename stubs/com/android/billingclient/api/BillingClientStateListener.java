// Stand-in for the in-app billing library's connection listener (the app store's billing service is not available here).
package com.android.billingclient.api;

/** Receives the result of {@link BillingClient#startConnection}. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
