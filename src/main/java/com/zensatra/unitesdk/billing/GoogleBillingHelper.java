/*
 * Wraps the Play Billing client in one shared instance that connects, loads in-app product
 * details, launches purchase flows and consumes completed purchases, reporting each outcome to a
 * GoogleBillingListener. init stores the product ids, builds the client once with
 * PurchasesListener attached, then calls connection; a successful setup runs queryPurchasesInApp
 * and then queryInventory. queryInventory fills skuDetailsList, which purchase reads before it
 * falls back to a single-product query. PurchasesListener receives purchase results and, on
 * PURCHASED, reruns queryPurchasesInApp so the purchase gets consumed. The listener must be set
 * before init, because the callbacks call it without a null check.
 */
package com.zensatra.unitesdk.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zensatra.unitesdk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoogleBillingHelper {

    private BillingClient billingClient;
    /**
     * Static, unlike billingClient, and kept after build so later init calls can reach it again.
     */
    private static BillingClient.Builder builder;
    private GoogleBillingListener googleBillingListener;
    /**
     * One instance, created with the helper and passed to the builder; every purchase update from
     * the client arrives here.
     */
    private final PurchasesListener purchasesListener = new PurchasesListener();
    /**
     * Created eagerly at class load. It is also the lock object that init synchronizes on.
     */
    private static final GoogleBillingHelper googleBillingHelper = new GoogleBillingHelper();
    /**
     * Product ids that queryInventory asks for. Each init call replaces the list, and it is
     * static, so the ids are shared by every caller.
     */
    private static List<String> inAppSKUS = new ArrayList<>();
    /**
     * Starts empty, so a purchase made before queryInventory answers always goes through the
     * single-product query path.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    private GoogleBillingHelper() {
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public List<SkuDetails> getSkuDetailsList() {
        return skuDetailsList;
    }

    public void setSkuDetailsList(List<SkuDetails> skuDetailsList) {
        // Replaces the reference outright rather than merging, so the previous cached entries are
        // dropped.
        this.skuDetailsList = skuDetailsList;
    }

    /**
     * 获取单例
     */
    public static GoogleBillingHelper getInstance() {

        return googleBillingHelper;
    }


    /**
     * 设置商品id
     */
    public static void setInAppSKUS(List<String> inAppSKUS) {
        GoogleBillingHelper.inAppSKUS = inAppSKUS;
    }

    /**
     * 设置回调
     */
    public void setGoogleBillingListener(GoogleBillingListener googleBillingListener) {
        this.googleBillingListener = googleBillingListener;
    }

    /**
     * 初始化
     */
    public void init(List<String> inAppSKUS, Context context) {
        // Stored even when the client already exists, so the queryInventory run after connection
        // uses the newest ids.
        setInAppSKUS(inAppSKUS);
        if (billingClient == null) {
            Util.logD("初始化谷歌服务Google Pay");
            synchronized (googleBillingHelper) {
                // Re-checked inside the lock because another thread may have built the client
                // between the outer check and acquiring the lock.
                if (billingClient == null) {
                    builder = BillingClient.newBuilder(context);
                    // The library requires pending purchases to be enabled before build; the
                    // PENDING case in PurchasesListener depends on it.
                    billingClient = builder.setListener(purchasesListener).enablePendingPurchases().build();
                } else {
                    builder.setListener(purchasesListener);
                }
            }
        } else {
            Util.logD("初始化谷歌服务Google Pay，已经初始化");
            builder.setListener(purchasesListener);
        }
        // Runs on every init call, whether the client was just built or already existed.
        synchronized (googleBillingHelper) {
            googleBillingHelper.connection();
        }

    }

    /**
     * 连接谷歌服务
     */
    public void connection() {
        if (billingClient == null) {
            googleBillingListener.onSetupError("连接谷歌服务失败:billingClient==null");
            return;
        }
        // startConnection answers asynchronously, so the setup result reaches the listener later,
        // not before connection returns.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        googleBillingListener.onSetupSuccess();
                        // Purchases left unconsumed from earlier sessions are consumed before
                        // inventory loads; the already-ready branch below only reloads inventory.
                        queryPurchasesInApp();
                        queryInventory();
                        Util.logD("连接谷歌服务成功");
                    } else {
                        Util.logD("连接谷歌服务失败:onSetupFail:code=" + billingResult.getResponseCode() + "| msg" + billingResult.getDebugMessage());
                        googleBillingListener.onSetupFail("连接谷歌服务失败:onSetupFail:code=" + billingResult.getResponseCode() + "| msg" + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Disconnection is reported through onSetupFail, not the listener's
                    // onBillingServiceDisconnected, and nothing reconnects here; a later
                    // connection or queryPurchasesInApp call starts a new connection.
                    googleBillingListener.onSetupFail("连接谷歌服务失败:onBillingServiceDisconnected");
                    Util.logD("连接谷歌服务失败:onBillingServiceDisconnected");
                }
            });
        } else {
            googleBillingListener.onSetupSuccess();
            queryInventory();
            Util.logD("连接谷歌服务成功:billing Client is ready");
        }
    }

    /**
     * 查询产品
     */
    private void queryInventory() {
        if (billingClient == null) {
            googleBillingListener.onQueryError("展示可供购买的商品:billingClient null");
            Util.logD("初始化失败-查询商品失败:billingClient null");
        }
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Every id is queried as INAPP, so subscription products are never returned by this query.
        builder.setSkusList(inAppSKUS).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null list counts as failure. An OK result with an empty list counts as success
                // and empties the cache.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    setSkuDetailsList(skuDetailsList);
                    googleBillingListener.onQuerySuccess(skuDetailsList);
                } else {
                    googleBillingListener.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }


    /**
     * 谷歌支付
     */
    public void purchase(Activity activity, String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        // Cached details from queryInventory are tried first, and an SKU missing from the cache is
        // fetched alone. The outcome arrives through PurchasesListener, not as a return value.
        if (billingClient == null) {
            Util.logE("请初始化 billingClient", null);
            return;
        }
        // When the client is not ready, the purchase fails at once and no reconnection is
        // attempted.
        if (billingClient.isReady()) {
            boolean hasExistSku = false;
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(sku)) {
                    hasExistSku = true;
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(obfuscatedAccountId).setObfuscatedProfileId(obfuscatedProfileId).build();
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                }
            }
            if (!hasExistSku) {
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList.size() > 0) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(obfuscatedAccountId).setObfuscatedProfileId(obfuscatedProfileId).build();
                                // Replaces the whole cache with this one-item result; for example,
                                // with three cached products, a purchase of an uncached fourth
                                // leaves only the fourth cached.
                                setSkuDetailsList(skuDetailsList);
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            } else {
                                // An OK response with no details means the store returned nothing
                                // for this id.
                                googleBillingListener.onPurchaseFail("该商品不存在");
                            }
                        } else {
                            googleBillingListener.onPurchaseFail("支付时候查询商品 code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);
                        }
                    }
                });
            }
        } else {
            googleBillingListener.onPurchaseFail("billingClient is not ready");
        }
    }


    /**
     * 用户侧-购买商品
     */
    private class PurchasesListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Only an OK result with a non-empty list enters the loop. Each purchase is reported
            // on its own, so a list of two purchases produces two callbacks.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && Objects.requireNonNull(list).size() > 0) {
                for (final Purchase purchase : list) {
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            googleBillingListener.onPurchaseSuccess(purchase);
                            Util.logD("处理购买交易商品成功");
                            // Re-reads every owned INAPP purchase and consumes each PURCHASED one,
                            // so the product can be bought again.
                            queryPurchasesInApp();
                            break;
                        case Purchase.PurchaseState.PENDING:
                            Util.logD("购买交易待处理:" + purchase.getOrderId());
                            // Reported as a failure here. Once the purchase turns PURCHASED, the
                            // queryPurchasesInApp run after the next successful connection
                            // consumes it.
                            googleBillingListener.onPurchaseFail("purchase pending");
                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        default:
                            Util.logD("购买交易状态未知:" + purchase.getPurchaseState());
                            googleBillingListener.onPurchaseFail("purchase state unspecified");
                            break;
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                googleBillingListener.onPurchaseCanceled("用户取消支付");
            } else {
                googleBillingListener.onPurchaseFail("responseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                Util.logD("处理购买交易,responseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * 消耗已经支付的商品
     */
    public void queryPurchasesInApp() {
        // Runs on a fresh connection and after each successful purchase update.
        Util.logD("查询已经购买到的商品");
        if (billingClient == null) {
            Util.logE("请初始化 billingClient", null);
            return;
        }
        if (!billingClient.isReady()) {
            // connection's success path calls this method again, so the query runs once the client
            // is ready. If setup fails, only onSetupFail is reported.
            connection();
        } else {
            // A synchronous call that returns the INAPP purchases the Play Store already knows
            // about for this user.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchases = purchasesResult.getPurchasesList();
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        // Only PURCHASED entries are consumed; pending ones stay owned and are
                        // logged below.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Util.logD("开始消费订单");
                            // A purchase with no account identifiers (a promo code, or one started
                            // outside this app's flow) is consumed too, with null ids.
                            AccountIdentifiers ids = purchase.getAccountIdentifiers();
                            consumeAsync(purchase, ids != null ? ids.getObfuscatedAccountId() : null, ids != null ? ids.getObfuscatedProfileId() : null);
                        } else {
                            Util.logD("未支付的订单:" + (purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : null));
                        }
                    }
                } else {
                    Util.logD("无未支付的订单");
                }
            }
        }


    }

    /**
     * 执行消耗
     */
    private void consumeAsync(final Purchase purchase, final String obfuscatedAccountId, final String obfuscatedProfileId) {
        if (billingClient == null) {
            // Reported through onConsumeFail rather than thrown, so the other purchases in
            // queryPurchasesInApp's loop are still attempted.
            googleBillingListener.onConsumeFail("billingClient is null");
            return;
        }
        // Consumption is keyed only by the purchase token.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Hands back the Purchase captured when consumption started, not just the
                    // token the client returns.
                    googleBillingListener.onConsumeSuccess(purchase);
                } else {
                    googleBillingListener.onConsumeFail(billingResult.getResponseCode() + "-" + billingResult.getDebugMessage());
                }
            }
        });
    }


}
