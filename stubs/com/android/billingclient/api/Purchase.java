// Stand-in for the in-app billing library's Purchase (the app store's billing service is not available here).
package com.android.billingclient.api;

import java.util.List;

/** A purchase made through the stand-in billing flow. */
public class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    /**
     * Built directly from its fields, unlike the billing library's Purchase, whose constructor
     * parses a JSON purchase string together with its signature and throws JSONException on bad
     * input.
     */
    Purchase(String sku, String purchaseToken, String orderId, int purchaseState,
            AccountIdentifiers accountIdentifiers) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Purchase states. */
    public static final class PurchaseState {

        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    /** The synchronous answer of {@link BillingClient#queryPurchases}. */
    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
