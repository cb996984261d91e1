/*
 * Callback that receives a RequestResult and a data string.
 */
package com.zensatra.unitesdk.common;

public interface RequestListener {
	void onResult(RequestResult action, String data);
}
