// Stand-in for the in-app billing library's purchase listener (the app store's billing service is not available here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the outcome of a billing flow. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
