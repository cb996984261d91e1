/*
 * Holds the process-wide statistics state that every AddEventThread reads: identifiers, device
 * description, app key, endpoint and debug flag. initStatistics fills most fields from the Context
 * and Build and must run before AddEvent, since events copy these values when they are
 * constructed. AddEvent then sends each event off the caller's thread, delaying activation events
 * by one second.
 */
package jzyx.com.statistics.sdk;

import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jzyx.com.statistics.sdk.db.EventInfoDao;
import jzyx.com.statistics.sdk.util.Utils;

/**
 * @Description: SDK数据统计工具类
 */
public class JZStatisticsHelper {

    public Context context;
    public String imei;//用户IMEI

    public String oaid = "";//用户oaid

    public String appId;//游戏id

    public String snCode;//sn码

    public String gameId;

    public String mac;//手机MAC地址


    public String device;

    /**
     * Used as the final key= entry of each event's MD5 sign. Events built before setAppKey is
     * called are signed with this default.
     */
    public String appKey = "YOUR_APP_KEY";

    public String os_version;//设备OS版本号
    public String build;
    public String device_type;//设备型号;

    public String androidId;

    /**
     * Static, so setIsDebug on any instance changes it for the whole process.
     */
    public static boolean isDebug = true;//debug调试模式

    public static JZStatisticsHelper instance;

    public EventInfoDao eventInfoDao;

    public String ua;//userAgent


    public String sdkVersion = "1.1.7";

    /**
     * Creates the single instance on first call. Its fields stay null until initStatistics runs.
     */
    public static JZStatisticsHelper getInstance() {
        if (instance == null) {
            instance = new JZStatisticsHelper();
        }
        return instance;
    }

    /**
     * Leaves imei unset, since AddEventThread fills and caches it on first use. ua comes from the
     * http.agent system property.
     */
    public void initStatistics(final Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
        this.appId = Utils.getAppId(context);
        this.snCode = Utils.getSnCode();
        this.device = Utils.getUniqueId(context);
        this.os_version = "Android " + Build.VERSION.RELEASE;
        this.build = "Build/" + Build.ID;
        this.device_type = Build.MODEL;
        this.androidId = Utils.getAndroid(context);
        this.eventInfoDao = new EventInfoDao(context);
        this.ua = System.getProperty("http.agent");
    }

    //关闭数字统计
    public void closeStatistics(Context context) {

    }


    //是否开启日志信息
    public void setIsDebug(boolean isDebug) {
        JZStatisticsHelper.isDebug = isDebug;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public void AddEvent(final Context context, final String eventMethod, final Map<String, String> map) {
        // Activation events run one second later on a Timer thread. The task cancels its own
        // timer, so that thread ends after this single run.
        if ("active".equals(eventMethod)) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    new AddEventThread(context, eventMethod, map).run();
                }
            }, 1000);
        } else {
            // Every other event gets a fresh thread, so events are sent in no guaranteed order.
            new Thread(new AddEventThread(context, eventMethod, map)).start();
        }
    }

    public void initBunEntry(Context context) {
    }

    public String getBaseUrl() {
        // A jzyx.statistics.url system property overrides the endpoint. Without it, API level 23
        // (M) and below get the plain http address and newer releases get the https one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return System.getProperty("jzyx.statistics.url", "http://collector.example/ad/api/mark");
        }
        return System.getProperty("jzyx.statistics.url", "https://collector.example/ad/api/mark");
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImei() {
        return imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getSnCode() {
        return snCode;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Ignores the mac field set by setMac and asks Utils on each call.
     */
    public String getMac() {
        return Utils.getNewMac();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUniqueId() {
        return device;
    }

    /**
     * Asks Utils on each call using the stored Context, so initStatistics must have set context
     * first.
     */
    public String getUniqueIdOrg(){
        return Utils.getUniqueIdOrg(context);
    }

    public String getOs_version() {
        return os_version;
    }

    public String getBuild() {
        return build;
    }

    public String getDevice_type() {
        return device_type;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public EventInfoDao getEventInfoDao() {
        return eventInfoDao;
    }

    public void setEventInfoDao(EventInfoDao eventInfoDao) {
        this.eventInfoDao = eventInfoDao;
    }

    public String getDevice() {
        return device;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
