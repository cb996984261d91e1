package com.zensatra.unitesdk.JZHttp;

/**
 * The body reaches this class already decoded as UTF-8 by TextResponseHandler, with a leading BOM
 * removed.
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String content) {
        onSuccess(content);
    }

}
