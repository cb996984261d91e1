/*
 * The two HTTP verbs passed to SyncHttpClient.request.
 */
package jzyx.com.statistics.sdk.JZHttp;

public enum Method {
    GET, POST
}
