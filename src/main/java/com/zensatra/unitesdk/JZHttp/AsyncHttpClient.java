/*
 * Runs the inherited blocking request on a background thread, so get and post return at once and
 * the handler is driven from a pool thread rather than from the caller's thread.
 */
package com.zensatra.unitesdk.JZHttp;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient extends SyncHttpClient {
    /**
     * A cached pool reuses an idle thread or starts a new one for each call, so concurrent
     * requests run side by side instead of queueing.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void get(final String url, final ResponseHandler handler) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                request(url, Method.GET, null, handler);
            }
        });
    }

    @Override
    public void post(final  String url, final Map<String, String> params, final  ResponseHandler handler) {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                request(url, Method.POST, params, handler);
            }
        });
    }
}
