package jzyx.com.statistics.sdk.JZHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers override onSuccess(String) to handle the raw body, as AddEventThread does. Otherwise the
 * body is parsed as a JSON object and a parse error goes to onFailure.
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String body) {
        try {
            onSuccess(new JSONObject(body));
        } catch (JSONException e) {
            onFailure(e);
        }
    }

    public void onSuccess(JSONObject response) {
    }

}
