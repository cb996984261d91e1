/*
 * Abstract base class with empty or constant default bodies, so a caller overrides only the
 * callbacks it needs. GoogleBillingHelper calls these methods for setup, product queries, purchase
 * results and consumption, and it discards every boolean these methods return.
 */
package com.zensatra.unitesdk.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public abstract class GoogleBillingListener {

    /**
     * 连接gp成功
     */
    public void onSetupSuccess() {
    }

    /**
     * 连接gp失败:billingClient为空
     */
    public void onSetupError(String msg) {
    }

    /**
     * 连接gp失败
     */
    public void onSetupFail(String msg) {
    }

    /**
     * 与gp服务断开连接
     */
    public void onBillingServiceDisconnected() {
    }

    /**
     * 支付成功
     */
    public boolean onPurchaseSuccess(Purchase purchase) {
        // Returns true by default. The caller's own override decides what the value means, because
        // GoogleBillingHelper never reads it.
        return true;
    }

    /**
     * 复查订单
     */
    public boolean onRecheck(String sku, Purchase purchase) {
        return false;
    }

    /**
     * 支付取消了
     */
    public boolean onPurchaseCanceled(String msg) {
        return true;
    }

    /**
     * 支付失败
     */
    public boolean onPurchaseFail(String msg) {
        return true;
    }

    /**
     * 消耗成功
     */
    public void onConsumeSuccess(Purchase purchase) {
    }

    /**
     * 消耗失败
     */
    public void onConsumeFail(String msg) {
    }

    /**
     * 展示商品失败
     */
    public void onQueryFail(int responseCode, String msg) {
    }

    /**
     * 展示商品错误
     */
    public void onQueryError(String msg) {
    }

    /**
     * 展示商品信息
     */
    public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
    }

    public void onError(String msg) {
    }

    public void onFail(String msg) {
    }

}
