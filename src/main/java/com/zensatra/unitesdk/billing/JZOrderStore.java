package com.zensatra.unitesdk.billing;

import android.content.Context;

import com.zensatra.unitesdk.utils.SpUtil;

/**
 * Stores OrderInfo through SpUtil keyed by either product id or order number in one key space,
 * so equal keys overwrite each other, and delOrder removes any key.
 */
public class JZOrderStore {

    private final Context context;

    public JZOrderStore(Context context) {
        this.context = context;
    }

    public void saveOrder(String productId, OrderInfo order) {
        SpUtil.saveObj(context, productId, order);
    }

    public OrderInfo getOrder(String productId) {
        return (OrderInfo) SpUtil.getObj(context, productId);
    }

    public void saveOrderWithOrderNo(String orderNo, OrderInfo order) {
        SpUtil.saveObj(context, orderNo, order);
    }

    public OrderInfo getOrderWithOrderNo(String orderNo) {
        return (OrderInfo) SpUtil.getObj(context, orderNo);
    }

    public void delOrder(String key) {
        SpUtil.remove(context, key);
    }
}
