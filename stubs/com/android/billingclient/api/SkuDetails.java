// Stand-in for the in-app billing library's SkuDetails (the app store's billing service is not available here).
package com.android.billingclient.api;

/** A product of the stand-in catalogue; tests create these and add them with {@link BillingClient#addProduct}. */
public class SkuDetails {

    private final String sku;
    private final String priceCurrencyCode;
    private final long originalPriceAmountMicros;

    /**
     * Takes the fields directly, where the billing library's SkuDetails parses them from a JSON
     * string and throws JSONException.
     */
    public SkuDetails(String sku, String priceCurrencyCode, long originalPriceAmountMicros) {
        this.sku = sku;
        this.priceCurrencyCode = priceCurrencyCode;
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }
}
