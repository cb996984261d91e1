/*
 * Sends SDK requests through one shared AsyncHttpClient, which initHttpClient creates on first
 * use, and prefixes each relative url with BASE_URL. Before each get or post it sets the stored
 * token, when there is one, plus device and version headers on that shared client. get appends the
 * parameters as a query string, while post passes them to the client.
 */
package com.zensatra.unitesdk.common;

import com.zensatra.unitesdk.JZHttp.AsyncHttpClient;
import com.zensatra.unitesdk.JZHttp.ResponseHandler;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

import java.util.Map;

public class JZHttpService {
	private static AsyncHttpClient client;
    /**
     * The jzyx.sdk.baseUrl system property can replace this value. The url given to get or post is
     * appended directly after it.
     */
    private static final String BASE_URL = System.getProperty("jzyx.sdk.baseUrl", "https://open.sdkhost.example/api/");

	public static AsyncHttpClient initHttpClient() {
    	if(client==null) {
    		client = new AsyncHttpClient();
    	}
    	return client;
    }

    public static void get(String url, Map<String,String> parameter, ResponseHandler responseHandler) {
    	initHttpClient();
    	String getUrl = null;
		try {
			if(parameter == null) {
				getUrl = getOauth(url);
			}else {
				getUrl = getOauth(url)+"?"+Util.generateGetString(parameter);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// If building the query fails, the request is still sent, to an empty URL.
			getUrl = "";
		}
		JZStoreToken storeToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
		if(Util.isNotBlank(storeToken.getToken())) {
    		client.addHeader("token", storeToken.getToken());
    	}
    	client.addHeader("os-version", Util.getOSVersion());
		client.addHeader("device", Util.getUniqueId());
    	client.addHeader("device-type", "android");
    	client.addHeader("sdk-version", JZThirdHelper.getInstance().getSdkVersion());
    	client.addHeader("package-version", Util.getPackVersion());
        client.get(getUrl, responseHandler);
    }

    public static void post(String url, Map<String,String> parameter, ResponseHandler responseHandler) {
    	initHttpClient();
        JZStoreToken storeToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
    	if(Util.isNotBlank(storeToken.getToken())) {
    		client.addHeader("token", storeToken.getToken());
    	}
    	client.addHeader("os-version", Util.getOSVersion());
		client.addHeader("device", Util.getUniqueId());
    	client.addHeader("device-type", "android");
    	client.addHeader("sdk-version", JZThirdHelper.getInstance().getSdkVersion());
    	client.addHeader("package-version", Util.getPackVersion());
    	client.post(getOauth(url), parameter, responseHandler);
    }


    private static String getOauth(String url){
		url=BASE_URL+url;
		return url;
    }
}
