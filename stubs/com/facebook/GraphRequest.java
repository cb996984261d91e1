// Stand-in for the social network SDK's GraphRequest (the social network app and service are not available here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The "me" request answers from the access token itself: "id" is the token's user id and
 * "first_name"/"last_name" are the names the token carried. When a comma-separated "fields"
 * parameter is set, only those fields are returned. A token without a user id gives an error
 * response and a null object. The answer is posted on the main looper.
 */
public class GraphRequest {

    private static final String TAG = "SocialStandIn";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        Log.d(TAG, "newMeRequest");
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Returns nothing and sends no network request, unlike the SDK, whose executeAsync sends the
     * request and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        Log.d(TAG, "executeAsync: me, fields=" + parameters.getString("fields"));
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    private void answer() {
        String userId = accessToken == null ? null : accessToken.getUserId();
        if (userId == null || userId.isEmpty()) {
            Log.d(TAG, "me: no user id in access token");
            callback.onCompleted(null,
                    new GraphResponse(new FacebookRequestError("access token has no user id")));
            return;
        }
        Set<String> wanted = null;
        String fields = parameters.getString("fields");
        if (fields != null && !fields.trim().isEmpty()) {
            wanted = new HashSet<>();
            for (String field : fields.split(",")) {
                wanted.add(field.trim());
            }
        }
        JSONObject object = new JSONObject();
        try {
            putField(object, wanted, "id", userId);
            putField(object, wanted, "first_name", accessToken.getFirstName());
            putField(object, wanted, "last_name", accessToken.getLastName());
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
            return;
        }
        Log.d(TAG, "me: " + object);
        callback.onCompleted(object, new GraphResponse(null));
    }

    private static void putField(JSONObject object, Set<String> wanted, String name, String value)
            throws JSONException {
        if (value != null && (wanted == null || wanted.contains(name))) {
            object.put(name, value);
        }
    }
}
