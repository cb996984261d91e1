/*
 * Runs Google Play purchases against a server-side order. initGoogleBillingServer hooks the inner
 * listener into the GoogleBillingHelper singleton and loads the product ids; purchases then
 * creates an order through JZService.recharge, adds the order number and the store price, saves
 * the order in JZOrderStore under both product id and order number, and starts the Play flow with
 * an "orderNo|amount" tag. When Play reports a consumed purchase, the listener rebuilds the order
 * from that tag or from the store, has the server check the purchase token, deletes the stored
 * order on success and reports through the pay result listener. The orderInfo and context fields
 * are shared between these steps, and initGoogleBillingServer must run before purchases or
 * purchases returns early.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.zensatra.unitesdk.billing.GoogleBillingHelper;
import com.zensatra.unitesdk.billing.GoogleBillingListener;
import com.zensatra.unitesdk.billing.JZOrderStore;
import com.zensatra.unitesdk.billing.OrderInfo;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnPayResultListener;
import com.zensatra.unitesdk.model.OrderEntity;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;

/**
 * 说明：谷歌支付
 */
public class JZGoogleBillingProxy {

    private final JZService server;
    /**
     * Taken once from JZThirdHelper in the constructor; both public entry points stop when it is
     * null, and the listener callbacks call it without a check.
     */
    private final OnPayResultListener rechargeListener;
    /* 要购买的商品 */
    private OrderInfo orderInfo;
    /* google支付监听  */
    private final JZGoogleBillingListener googleBillingListener;

    /**
     * Set by both initGoogleBillingServer and purchases, so the order store opened in
     * onConsumeSuccess uses whichever context was set last.
     */
    private Context context;

    public JZService getService() {
        return server;
    }

    public JZGoogleBillingProxy() {
        this.server = new JZService();
        this.rechargeListener = JZThirdHelper.getInstance().getPayResultListener();
        this.googleBillingListener = new JZGoogleBillingListener();
    }

    /**
     * Google play to initialize products
     *
     * @param productIds       product ids
     * @param activityOrAppCtx activity
     */
    public void initGoogleBillingServer(List<String> productIds, Context activityOrAppCtx) {
        if (rechargeListener == null) {
            Util.logE("请初始化 监听接口", null);
            return;
        }
        context = activityOrAppCtx;
        // Registered before init so the setup callbacks reach this proxy's listener.
        GoogleBillingHelper.getInstance().setGoogleBillingListener(googleBillingListener);
        GoogleBillingHelper.getInstance().init(productIds, activityOrAppCtx);
    }

    /**
     * try purchase product
     *
     * @param orderInfo   order item data.
     * @param activityCtx activity
     */
    public void purchases(final OrderInfo orderInfo, final Activity activityCtx) {
        Util.logD("开始购买");
        if (rechargeListener == null) {
            Util.logE("请初始化 监听接口", null);
            return;
        }
        // A null billing client means the helper was never initialised.
        if (GoogleBillingHelper.getInstance().getBillingClient() == null) {
            Util.logE("请初始化 谷歌服务", null);
            return;
        }

        context = activityCtx;
        this.orderInfo = orderInfo;
        Util.showLoading();
        server.recharge(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String message) {
                // The loading indicator shown before the request is hidden first, whatever the
                // result.
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == result) {
                    // The success message is JSON parsed into OrderEntity; the server order number
                    // comes from its data object.
                    OrderEntity orderEntity = new Gson().fromJson(message, OrderEntity.class);
                    String orderNo = orderEntity.getData().getOrder_no();
                    orderInfo.setOrderNo(orderNo);
                    JZGoogleBillingProxy.this.orderInfo = orderInfo;
                    for (SkuDetails skuDetails : GoogleBillingHelper.getInstance().getSkuDetailsList()) {
                        if (skuDetails.getSku().equals(orderInfo.getProductId())) {
                            // Original price micros are divided by 1E06 to two decimals, then
                            // multiplied by 1000: for example 1,500,000 gives 1.5 and is stored as
                            // "1500", the price in thousandths of the listed currency.
                            float priceAmountUSD = (float) Util.div(skuDetails.getOriginalPriceAmountMicros(), 1E06, 2);
                            JZGoogleBillingProxy.this.orderInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                            JZGoogleBillingProxy.this.orderInfo.setPriceAmountMicros(String.valueOf((int) (priceAmountUSD * 1000f)));
                        }
                    }
                    // Saved under two keys so onConsumeSuccess can find the order either from the
                    // tag's order number or from the product id alone.
                    JZOrderStore store = new JZOrderStore(activityCtx);
                    store.saveOrder(orderInfo.getProductId(), JZGoogleBillingProxy.this.orderInfo);
                    store.saveOrderWithOrderNo(orderInfo.getOrderNo(), JZGoogleBillingProxy.this.orderInfo);
                    /* 订单号|金额 */
                    String dataTag = JZGoogleBillingProxy.this.orderInfo.getOrderNo() + "|" + JZGoogleBillingProxy.this.orderInfo.getAmount();
                    Util.logD("开始购买商品:" + dataTag);
                    // The tag is the last argument; onConsumeSuccess later reads a value from the
                    // purchase's account identifiers and splits it on "|" expecting exactly two
                    // parts, e.g. "A1|9.99" gives order "A1" and amount 9.99.
                    GoogleBillingHelper.getInstance().purchase(activityCtx, JZGoogleBillingProxy.this.orderInfo.getProductId(), JZGoogleBillingProxy.this.orderInfo.getUserId(), dataTag);
                    GoogleBillingHelper.getInstance().setGoogleBillingListener(googleBillingListener);
                } else {
                    // The failure report carries the order assigned to this.orderInfo at the start
                    // of purchases.
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, message, JZGoogleBillingProxy.this.orderInfo);
                }
            }
        }, orderInfo);
    }


    /**
     * Turns GoogleBillingHelper callbacks into pay listener results, reading and replacing the
     * enclosing proxy's orderInfo field.
     */
    private final class JZGoogleBillingListener extends GoogleBillingListener {


        @Override
        public void onSetupSuccess() {
            Util.logD("初始化成功：onSetupSuccess-listener");
            rechargeListener.onInitResult(Constants.JZYX_INIT_GOOGLE_PAY_SUCCESS, Util.getText("jzyx_init_google_pay_success"));
        }

        /**
         * Product details stay in the helper, which purchases and onConsumeSuccess read through
         * getSkuDetailsList.
         */
        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetails) {
        }

        @Override
        public void onSetupFail(String message) {
            rechargeListener.onInitResult(Constants.JZYX_INIT_GOOGLE_PAY_FAIL, message);
            Util.logE("onSetupFail：" + message, null);
        }

        @Override
        public void onSetupError(String message) {
            rechargeListener.onInitResult(Constants.JZYX_INIT_GOOGLE_PAY_FAIL, message);
            Util.logE("onSetupFail：" + message, null);
            super.onSetupError("onSetupError：" + message);
        }

        @Override
        public void onQueryFail(int responseCode, String message) {
            // When no purchase has started, orderInfo is null and an empty OrderInfo is passed so
            // the listener gets a non-null order.
            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, message, orderInfo != null ? orderInfo : new OrderInfo());
            Util.logD("展示可供购买的商品失败 responseCode：" + responseCode + " message：" + message);
        }

        @Override
        public void onQueryError(String message) {
            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, message, orderInfo != null ? orderInfo : new OrderInfo());
            Util.logD("展示可供购买的商品失败  message：" + message);
        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase) {
            // A purchased state only logs; success is reported later, after consumption and the
            // server token check. A pending state is reported as waiting.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Util.logD("启动购买流程-当前成功订单:" + (purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : null));
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                rechargeListener.onResult(Constants.JZYX_PAYRESULT_WAITTING, "支付成功-支付中", orderInfo != null ? orderInfo : new OrderInfo());
            } else {
                Util.logD("启动购买流程-购买成功 :UNSPECIFIED STATE");
            }
            return super.onPurchaseSuccess(purchase);
        }

        @Override
        public boolean onPurchaseCanceled(String message) {
            Util.logD("用户取消购买");
            rechargeListener.onResult(Constants.JZYX_PAYRESULT_CANCEL, message, orderInfo != null ? orderInfo : new OrderInfo());
            return true;
        }

        @Override
        public boolean onPurchaseFail(String message) {
            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, message, orderInfo != null ? orderInfo : new OrderInfo());
            Util.logE("启动购买流程-购买失败  message：" + message, null);
            return true;
        }

        @Override
        public void onConsumeSuccess(Purchase purchase) {
            // Finds the order in this sequence: the order number from the tag looked up in the
            // store, then an order built from the tag if the store has none, then the order saved
            // under the product id.
            JZOrderStore store = new JZOrderStore(context);
            // Each consumed purchase looks up its own order, never one held from an earlier purchase.
            orderInfo = null;
            if (purchase.getAccountIdentifiers() != null && Util.isNotBlank(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                String purchaseInfo = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                String[] purchaseInfoArray = purchaseInfo.split("\\|");
                // Any tag that does not split into exactly two parts falls through to the product
                // id lookup. A second part that is not a number makes parseFloat throw out of this
                // callback.
                if (purchaseInfoArray.length == 2) {
                    String orderNo = purchaseInfoArray[0];
                    String priceAmount = purchaseInfoArray[1];
                    orderInfo = store.getOrderWithOrderNo(orderNo);
                    if (orderInfo == null) {
                        // An order rebuilt from the tag has no currency, so the price step below
                        // fills it in from the product details.
                        orderInfo = new OrderInfo();
                        orderInfo.setUserId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        orderInfo.setOrderNo(orderNo);
                        orderInfo.setAmount(Float.parseFloat(priceAmount));
                        orderInfo.setProductId(purchase.getSku());
                    }
                } else {
                    orderInfo = null;
                }
            }
            if (orderInfo == null) {
                orderInfo = store.getOrder(purchase.getSku());
            }
            if (orderInfo != null) {
                // Price fields are filled only when the order lacks a currency, using the same
                // micros-to-thousandths conversion as purchases.
                if (orderInfo.getPriceCurrencyCode() == null) {
                    for (SkuDetails skuDetails : GoogleBillingHelper.getInstance().getSkuDetailsList()) {
                        if (skuDetails.getSku().equals(purchase.getSku())) {
                            float priceAmountUSD = (float) Util.div(skuDetails.getOriginalPriceAmountMicros(), 1E06, 2);
                            orderInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                            orderInfo.setPriceAmountMicros(String.valueOf((int) (priceAmountUSD * 1000f)));
                        }
                    }
                }
                // The check answers later, when orderInfo may already hold the next purchase's order.
                final OrderInfo checkedOrder = orderInfo;
                // On a successful check the two stored entries are removed and the pay listener
                // gets success with the checked order; any other result reports failure with that
                // same order.
                server.rechargeCheckToken(new RequestListener() {
                    @Override
                    public void onResult(RequestResult result, String message) {
                        if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == result) {
                            JZOrderStore store = new JZOrderStore(context);
                            store.delOrder(checkedOrder.getProductId());
                            store.delOrder(checkedOrder.getOrderNo());
                            Util.logD("支付成功：" + checkedOrder.getOrderNo() + " sku:" + checkedOrder.getProductId());
                            rechargeListener.onResult(Constants.JZYX_PAYRESULT_SUCCESS, Util.getText("jzyx_pay_success"), checkedOrder);
                        } else {
                            rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, message, checkedOrder);
                        }
                    }
                }, orderInfo, purchase.getPurchaseToken());
                // Logged right after the check request is sent, before the server answers.
                Util.logD("消耗已购买的商品成功");
            } else {
                Util.logD("消耗已购买的商品成功 但无本地订单");
                // With no order from the tag or the store, the consumed purchase is reported as a
                // failure carrying an empty OrderInfo.
                rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, "请联系客服人员", orderInfo != null ? orderInfo : new OrderInfo());
            }

            super.onConsumeSuccess(purchase);
        }

        @Override
        public void onConsumeFail(String message) {
            // A failed consumption is only logged; no pay result is sent to the listener.
            Util.logD("消耗已购买的商品失败  message：" + message);
        }

        @Override
        public boolean onRecheck(String reason, Purchase purchase) {
            return super.onRecheck(reason, purchase);
        }

        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onFail(String message) {
            super.onFail(message);
        }

        @Override
        public void onError(String message) {
            super.onError(message);
        }
    }
}
