// Stand-in for the in-app billing library's product query listener (the app store's billing service is not available here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the answer of {@link BillingClient#querySkuDetailsAsync}. */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
