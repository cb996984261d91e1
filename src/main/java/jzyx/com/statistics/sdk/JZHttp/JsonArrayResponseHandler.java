/*
 * Parses a text body as a JSON array for subclasses, sending a parse error to onFailure instead of
 * the array callback.
 */
package jzyx.com.statistics.sdk.JZHttp;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayResponseHandler extends TextResponseHandler {
    @Override
    public void onSuccess(String body) {
        try {
            onSuccess(new JSONArray(body));
        } catch (JSONException e) {
            onFailure(e);
        }
    }

    public abstract void onSuccess(JSONArray response);
}
