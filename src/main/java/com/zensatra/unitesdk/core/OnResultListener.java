/*
 * Single callback that reports a Constants result code and a message for init, login, logout and
 * binding.
 */
package com.zensatra.unitesdk.core;

import com.zensatra.unitesdk.common.Constants;

public interface OnResultListener {
	/**
	 * 结果回调，请在这里处理结果返回
	 */
	void onResult(Constants code, String msg);
}
