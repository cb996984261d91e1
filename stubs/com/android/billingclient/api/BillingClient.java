// Stand-in for the in-app billing library's BillingClient (the app store's billing service is not available here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Models the store with a static product catalogue (empty until a test adds products) and the
 * static set of owned, unconsumed purchases. Asynchronous answers are posted on the main looper.
 * A billing flow is unpaid (USER_CANCELED) unless a test called {@link #setNextFlowPaid(boolean)}.
 */
public class BillingClient {

    private static final String TAG = "BillingStandIn";

    private static final Object LOCK = new Object();
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final AtomicInteger ORDER_COUNTER = new AtomicInteger();
    private static boolean nextFlowPaid;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored; the real library binds its billing service through it.
     */
    public static Builder newBuilder(Context context) {
        Log.d(TAG, "newBuilder");
        return new Builder();
    }

    /** Test hook: adds a product to the catalogue, replacing one with the same sku. */
    public static void addProduct(SkuDetails skuDetails) {
        Log.d(TAG, "addProduct " + skuDetails.getSku());
        synchronized (LOCK) {
            CATALOGUE.put(skuDetails.getSku(), skuDetails);
        }
    }

    /** Test hook: makes the next billing flow paid (true) or unpaid (false); it applies once. */
    public static void setNextFlowPaid(boolean paid) {
        Log.d(TAG, "setNextFlowPaid " + paid);
        synchronized (LOCK) {
            nextFlowPaid = paid;
        }
    }

    /** Test hook: clears the catalogue, the owned purchases and the paid flag. */
    public static void reset() {
        Log.d(TAG, "reset");
        synchronized (LOCK) {
            CATALOGUE.clear();
            OWNED.clear();
            nextFlowPaid = false;
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects with OK on the next main-looper turn, whereas the real client can fail or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync type=" + params.getSkuType() + " skus=" + params.getSkusList());
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(notConnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        // Only in-app products are looked up; any other type, such as subscriptions, gets an empty
        // list, unlike the real client.
        if (SkuType.INAPP.equals(params.getSkuType())) {
            synchronized (LOCK) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = CATALOGUE.get(sku);
                    if (details != null && !found.contains(details)) {
                        found.add(details);
                    }
                }
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen appears and the activity is unused. The result comes from the catalogue
     * and the one-shot paid flag, while in the real library the user decides.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails requested = params.getSkuDetails();
        Log.d(TAG, "launchBillingFlow sku=" + (requested == null ? null : requested.getSku()));
        if (!ready) {
            return notConnected();
        }
        if (requested == null) {
            return result(BillingResponseCode.ERROR, "No product given for the billing flow");
        }
        String sku = requested.getSku();
        boolean paid;
        boolean known;
        synchronized (LOCK) {
            paid = nextFlowPaid;
            nextFlowPaid = false;
            known = CATALOGUE.containsKey(sku);
        }
        if (!known) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.ITEM_UNAVAILABLE, "Product not in the catalogue: " + sku), null));
        } else if (!paid) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The flow was not paid"), null));
        } else {
            // As in the store, a flow started with neither obfuscated id gives no account identifiers.
            AccountIdentifiers ids = params.getObfuscatedAccountId() == null && params.getObfuscatedProfileId() == null
                    ? null : new AccountIdentifiers(params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            String orderId = "order-" + ORDER_COUNTER.incrementAndGet();
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), orderId,
                    Purchase.PurchaseState.PURCHASED, ids);
            post(() -> {
                synchronized (LOCK) {
                    OWNED.put(purchase.getPurchaseToken(), purchase);
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.d(TAG, "queryPurchases type=" + skuType);
        if (!ready) {
            return new Purchase.PurchasesResult(notConnected(), null);
        }
        List<Purchase> owned = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (LOCK) {
                owned.addAll(OWNED.values());
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.d(TAG, "consumeAsync token=" + token);
        if (!ready) {
            post(() -> listener.onConsumeResponse(notConnected(), token));
            return;
        }
        post(() -> {
            boolean removed;
            synchronized (LOCK) {
                removed = token != null && OWNED.remove(token) != null;
            }
            if (removed) {
                listener.onConsumeResponse(result(BillingResponseCode.OK, ""), token);
            } else {
                listener.onConsumeResponse(
                        result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token"), token);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * The real client answers SERVICE_DISCONNECTED (-1) when not connected; this stub gives ERROR.
     */
    private static BillingResult notConnected() {
        return result(BillingResponseCode.ERROR, "Not connected: call startConnection first");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() never checks for it, whereas the real build() refuses a client
         * unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }

    /** Response codes. */
    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class SkuType {

        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
