/*
 * Callbacks for Google billing: the billing setup status and payment results, which carry the
 * OrderInfo built by recharge.
 */
package com.zensatra.unitesdk.core;

import com.zensatra.unitesdk.billing.OrderInfo;
import com.zensatra.unitesdk.common.Constants;

public interface OnPayResultListener {

	/**
	 * 支付初始化回调
	 */
	void onInitResult(Constants code, String msg);

	/**
	 * 支付回调，请在这里处理支付结果返回
	 */
	void onResult(Constants code, String msg, OrderInfo object);
}
