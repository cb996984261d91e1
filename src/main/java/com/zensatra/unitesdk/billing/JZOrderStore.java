package com.zensatra.unitesdk.billing;

import android.content.Context;

import com.zensatra.unitesdk.utils.SpUtil;

/**
 * Stores OrderInfo through SpUtil keyed by either purchase token or order number in one key space,
 * so equal keys overwrite each other, and delOrder removes any key.
 */
public class JZOrderStore {

    private final Context context;

    public JZOrderStore(Context context) {
        this.context = context;
    }

    public void saveOrder(String token, OrderInfo order) {
        SpUtil.saveObj(context, token, order);
    }

    public OrderInfo getOrder(String purchaseToken) {
        return (OrderInfo) SpUtil.getObj(context, purchaseToken);
    }

    public void saveOrderWithOrderNo(String orderNo, OrderInfo order) {
        SpUtil.saveObj(context, orderNo, order);
    }

    public OrderInfo getOrderWithOrderNo(String orderNo) {
        return (OrderInfo) SpUtil.getObj(context, orderNo);
    }

    public void delOrder(String orderNo) {
        SpUtil.remove(context, orderNo);
    }
}
