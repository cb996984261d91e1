/*
 * Makes the blocking requests of SyncHttpClient asynchronous by running each get or post on a
 * cached thread pool owned by the client instance. Calls return immediately, and the inherited
 * request, with whatever it does with the handler, runs on a pool thread.
 */
package jzyx.com.statistics.sdk.JZHttp;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient extends SyncHttpClient {
    public final ExecutorService threadPool = Executors.newCachedThreadPool();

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
    public void post(final String url, final Map<String, String> postParams, final ResponseHandler handler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(url, Method.POST, postParams, handler);
            }
        });
    }
}
