/*
 * Both get and post end in request, which opens a connection, applies the stored headers, sends a
 * URL-encoded form for POST, waits for the status and buffers the full body before calling the
 * handler on the same thread. The header map is the only shared state, read and written only under
 * the client's own lock. Callers block until the handler has run.
 */
package jzyx.com.statistics.sdk.JZHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs each request on the calling thread. Headers added once go with every later request.
 */
public class SyncHttpClient {

    /**
     * A LinkedHashMap keeps first-insertion order for setting headers; adding a name again swaps
     * its value without moving it.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Takes the lock request uses around its header copy; an add that lands during a copy waits,
     * then counts from the next request.
     */
    public synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void get(String url, ResponseHandler handler) {
        request(url, Method.GET, null, handler);
    }

    public void post(String url, Map<String, String> params, ResponseHandler handler) {
        request(url, Method.POST, params, handler);
    }

    /**
     * A 2xx body goes to onSuccess; any other status or an exception goes to onFailure.
     */
    protected void request(String url, Method method, Map<String, String> params, ResponseHandler handler) {
        byte[] body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The enum constant's name() is the verb, so Method.POST sends POST.
            connection.setRequestMethod(method.name());
            // Held only while headers are copied; connecting and transferring the body run
            // unlocked.
            synchronized (this) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == Method.POST) {
                connection.setDoOutput(true);
                // Overrides any Content-Type given through addHeader, since it is set after them.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // Pairs come in the map's order; with k=a b and n=1 the body is k=a+b&n=1, and
                    // null params send an empty body.
                    out.write(formEncode(params).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request if it hasn't gone yet and blocks for the status code.
            int status = connection.getResponseCode();
            // Status 500, for example, becomes IOException "HTTP 500 from" the URL; only 200
            // through 299 go on to read a body.
            if (status < 200 || status > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Each read fills at most 4096 bytes of the chunk; n counts what arrived, and -1
                // ends the body.
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                body = buffer.toByteArray();
            }
        } catch (Exception e) {
            // Every exception, such as an unknown host, a timeout or a non-HTTP URL failing the
            // cast, ends here; returning skips onSuccess.
            handler.onFailure(e);
            return;
        }
        // Outside the try: if onSuccess throws, the exception goes to the caller and onFailure is
        // not called.
        handler.onSuccess(body);
    }

    /**
     * Builds an application/x-www-form-urlencoded string from params, encoding keys and values as
     * UTF-8; null params give "".
     */
    private static String formEncode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Adds & only once the builder already holds a pair, so no leading separator
                // appears.
                if (sb.length() > 0) sb.append('&');
                // String.valueOf sends a null value as the word null.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
