package jzyx.com.statistics.sdk.JZHttp;

/**
 * Callers override onSuccess(String) to handle the raw body, as AddEventThread does.
 */
public abstract class JsonObjectResponseHandler extends TextResponseHandler {

    @Override
    public void onSuccess(String body) {
        onSuccess(body);
    }

}
