package com.zensatra.unitesdk.JZHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body reaches this class already decoded as UTF-8 by TextResponseHandler, with a leading BOM
 * removed. Unless a subclass handles the text itself, it is parsed as a JSON object; malformed JSON
 * goes to onFailure.
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String content) {
        try {
            onSuccess(new JSONObject(content));
        } catch (JSONException e) {
            onFailure(e);
        }
    }

    public void onSuccess(JSONObject json) {
    }

}
