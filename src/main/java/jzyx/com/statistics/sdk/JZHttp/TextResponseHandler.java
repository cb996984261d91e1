/*
 * Turns raw response bytes into a UTF-8 string for subclasses, dropping one leading byte order
 * mark.
 */
package jzyx.com.statistics.sdk.JZHttp;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseHandler extends ResponseHandler {
    public static final String UTF8_BOM = "\uFEFF";

    @Override
    public void onSuccess(byte[] bytes) {
        onSuccess(getString(bytes));
    }

    /**
     * Null bytes give a null body, which is still passed on to onSuccess(String). A body of U+FEFF
     * followed by {} yields {}.
     */
    public static String getString(byte[] bytes) {
        try {
            String s = (bytes == null) ? null : new String(bytes, "UTF-8");
            if (s != null && s.startsWith(UTF8_BOM)) {
                return s.substring(1);
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public abstract void onSuccess(String body);
}
