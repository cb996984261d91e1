/*
 * Parses the decoded text body as a JSON array and hands it to the abstract onSuccess; text that
 * is not a valid array goes to onFailure instead.
 */
package com.zensatra.unitesdk.JZHttp;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String content) {
        try {
            JSONArray json = new JSONArray(content);
            onSuccess(json);
        } catch (JSONException e) {
            onFailure(e);
        }
    }

    public abstract void onSuccess(JSONArray json);

}
