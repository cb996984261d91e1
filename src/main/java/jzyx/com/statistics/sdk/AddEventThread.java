/*
 * Builds and sends one signed statistics event as an HTTP GET. The constructor copies device and
 * app identifiers from the JZStatisticsHelper singleton, so initStatistics must have run first.
 * run() then turns the caller's map into a sorted, URL-encoded query string with an MD5 sign and
 * hands it to AsyncHttpClient, ignoring the response. Each instance carries a single event and is
 * run either on its own thread or from a timer, as JZStatisticsHelper.AddEvent decides.
 */
package jzyx.com.statistics.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import jzyx.com.statistics.sdk.JZHttp.AsyncHttpClient;
import jzyx.com.statistics.sdk.JZHttp.JsonObjectResponseHandler;
import jzyx.com.statistics.sdk.util.DateUtil;
import jzyx.com.statistics.sdk.util.Utils;

import org.json.JSONObject;

public class AddEventThread implements Runnable {

    public String url;//请求地址
    /**
     * Caller-supplied event fields. getInputParams removes the keys it maps to fixed parameters,
     * so the caller's map is changed by a send.
     */
    public Map<String, String> map;//请求参数
    public String imei;
    /**
     * Sent as the event parameter. For the generic "event" method it holds the map's event_type
     * value instead.
     */
    public String eventMethod;

    public String device;
    public String os_version;//设备OS版本号
    public String build;
    public String device_type;//设备型号;

    public String androidId;

    public String snCode;//sn码

    public String appId;//游戏id

    public String gameId;

    public String ua;

    public String appVersion;

    public String oaid;

    public JZStatisticsHelper jzStatisticsHelper;

    public AddEventThread(Context context, String eventMethod, Map<String, String> map) {
        if (jzStatisticsHelper == null) {
            jzStatisticsHelper = JZStatisticsHelper.getInstance();
        }
        // A generic "event" call takes its real name from event_type, falling back to an empty
        // string, which is later dropped because blank values are skipped. The map must not be
        // null here, since it is read before any check.
        if ("event".equals(eventMethod)) {
            if (Utils.isNotBlank(map.get("event_type"))) {
                eventMethod = map.get("event_type");
            } else {
                eventMethod = "";
            }
        }
        this.eventMethod = eventMethod;
        this.map = map;
        device = Utils.getUniqueId(context);
        os_version = jzStatisticsHelper.getOs_version();
        build = jzStatisticsHelper.getBuild();
        device_type = jzStatisticsHelper.getDevice_type();
        // The IMEI is looked up once and cached on the helper, so later events reuse it instead of
        // querying the device again.
        String imeiStr = jzStatisticsHelper.getImei();
        if (TextUtils.isEmpty(imeiStr)) {
            imeiStr = Utils.getDeviceImei(context);
            jzStatisticsHelper.setImei(imeiStr);
        }
        this.imei = imeiStr;
        snCode = jzStatisticsHelper.getSnCode();
        appId = jzStatisticsHelper.getAppId();
        gameId = jzStatisticsHelper.getGameId();
        androidId = jzStatisticsHelper.getAndroidId();
        // Resolved at construction, so a change to the jzyx.statistics.url system property affects
        // only events created afterwards.
        url = JZStatisticsHelper.getInstance().getBaseUrl();
        ua = jzStatisticsHelper.getUa();
        appVersion = Utils.getPackVersion(context);
    }

    /**
     * Returns null for a null or empty map, or if UTF-8 encoding fails. Otherwise it returns the
     * query string ending in sign=.
     */
    public String getInputParams(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();

        if (map == null || map.size() == 0) {
            return null;
        }
        // TreeMap keeps keys in ascending order, so the query and the signed string list
        // parameters in one fixed order, e.g. amount, appid, channel.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("game_id", gameId);
        params.put("device", device);
        params.put("device_type", device_type);
        params.put("os_version", os_version);
        params.put("imei", imei);
        // android_id and sdk_version are read from the singleton when the string is built, not
        // from the fields copied in the constructor.
        params.put("android_id", JZStatisticsHelper.getInstance().getAndroidId());
        params.put("sn_code", snCode);
        params.put("sdk_version", JZStatisticsHelper.getInstance().getSdkVersion());
        params.put("event", eventMethod);
        params.put("ua", ua);
        // Stamped when the string is built, which for an active event is about one second after
        // AddEvent was called.
        params.put("log_time", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("app_version", appVersion);

        // Each known key is copied into the fixed set and removed, so it does not also land in
        // ext_params. For example, channel_uid is sent as userid and channel_id as channel.
        if (Utils.isNotBlank(map.get("order_no"))) {
            params.put("order_no", map.get("order_no"));
            map.remove("order_no");
        }
        if (Utils.isNotBlank(map.get("amount"))) {
            params.put("amount", map.get("amount"));
            map.remove("amount");
        }
        if (Utils.isNotBlank(map.get("level"))) {
            params.put("level", map.get("level"));
            map.remove("level");
        }
        if (Utils.isNotBlank(map.get("channel_uid"))) {
            params.put("userid", map.get("channel_uid"));
            map.remove("channel_uid");
        }
        if (Utils.isNotBlank(map.get("channel_id"))) {
            params.put("channel", map.get("channel_id"));
            map.remove("channel_id");
        }
        // Checked after channel_id, so when both are present the value of channel wins.
        if (Utils.isNotBlank(map.get("channel"))) {
            params.put("channel", map.get("channel"));
            map.remove("channel");
        }
        if (Utils.isNotBlank(map.get("char_id"))) {
            params.put("char_id", map.get("char_id"));
            map.remove("char_id");
        }
        if (Utils.isNotBlank(map.get("server_id"))) {
            params.put("server_id", map.get("server_id"));
            map.remove("server_id");
        }
        // Leftover keys are sent twice: once together as a JSON object in ext_params and once each
        // as top-level parameters. For example, {order_no=A1, foo=x} gives order_no=A1,
        // ext_params={"foo":"x"} and foo=x. A leftover key with a fixed name such as appid
        // overwrites that fixed value.
        if (map.size() > 0) {
            params.put("ext_params", new JSONObject(map).toString());
        }
        params.putAll(map);
        // Only activation events have their full parameter map written to the debug log.
        if ("active".equals(eventMethod)) {
            Utils.logD(params.toString());
        }

        StringBuilder sbSign = new StringBuilder();

        // Blank values are left out of both strings, so they are neither sent nor signed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (Utils.isNotBlank(value)) {
                try {
                    // The query carries URL-encoded values, while the signed string below is built
                    // from the raw, unencoded values.
                    stringBuilder.append(key)
                            .append("=")
                            .append(URLEncoder.encode(value, "utf-8"))
                            .append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
                sbSign.append(key)
                        .append("=")
                        .append(value)
                        .append("&");
            }
        }
        // The sign is the MD5 of each kept pair in key order, each followed by &, then key= and
        // the app key, e.g. amount=6&appid=7&key=K. The query already ends in &, so appending
        // sign= needs no separator.
        String sign = Utils.StringToMd5(sbSign.append("key=")
                .append(JZStatisticsHelper.getInstance().getAppKey())
                .toString());
        return stringBuilder + "sign=" + sign;
    }

    @Override
    public void run() {
        // A null map is logged and dropped. An empty one is caught below through the null result
        // of getInputParams.
        if (map == null) {
            Log.e(AddEventThread.class.getName(), "无请求参数，请检查");
            return;
        }
        String inputParams = getInputParams(map);
        if (inputParams == null) {
            Log.e(AddEventThread.class.getName(), "无请求参数，请检查");
            return;
        }
        // A new client, with its own thread pool, is made per event. get returns at once and the
        // request runs on a pool thread.
        AsyncHttpClient client = new AsyncHttpClient();
        // Both callbacks are empty, so the outcome is discarded and a failed event is neither
        // retried nor stored.
        client.get(this.url + "?" + inputParams, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailure(Throwable error) {
            }

        });
    }
}
