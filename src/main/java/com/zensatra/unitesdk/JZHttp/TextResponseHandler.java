/*
 * Turns the raw response bytes into text for subclasses: it decodes them as UTF-8, drops one
 * leading byte-order mark, and passes the result to onSuccess(String).
 */
package com.zensatra.unitesdk.JZHttp;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseHandler extends ResponseHandler {

    public static final String UTF8_BOM = "\uFEFF";

    public static String getString(byte[] data) {
        String result = null;
        try {
            // Null data yields null content. The catch is empty because Java always supports
            // UTF-8, so it is not expected to run.
            result = data == null ? null : new String(data, "UTF-8");
            // Strip a leading UTF-8 BOM so JSON parsing does not fail.
            if (result != null && result.startsWith(UTF8_BOM)) {
                result = result.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    @Override
    public void onSuccess(byte[] data) {
        onSuccess(getString(data));
    }

    public abstract void onSuccess(String content);
}
