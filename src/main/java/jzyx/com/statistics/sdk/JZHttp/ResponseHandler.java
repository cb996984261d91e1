/*
 * Callers subclass it; the statistics SyncHttpClient calls one of its two methods per request.
 */
package jzyx.com.statistics.sdk.JZHttp;

/**
 * Receives the outcome of one request, on the thread that made it.
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(Throwable error);
}
