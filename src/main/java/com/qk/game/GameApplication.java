/*
 * Starts the app's analytics when the process starts. attachBaseContext hands the base context to
 * the statistics helper first. onCreate then picks the Adjust sandbox or production environment
 * from a manifest meta-data entry, initializes statistics and Adjust, and registers lifecycle
 * callbacks so Adjust sees each activity resume and pause. onTerminate closes statistics.
 */
package com.qk.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.tencent.tpshell.TPShellApplication;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

public class GameApplication extends TPShellApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Production is the default, and only a meta-data value that reduces to exactly "debug"
        // switches to sandbox.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (isSDKDebug()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setLogLevel(LogLevel.WARN);
        JZStatisticsHelper.getInstance().initStatistics(this, "32");
        JZStatisticsHelper.getInstance().setAppId("YOUR_STATISTICS_APP_ID");
        // The config is fully set up, including its log level, before it is handed to Adjust.
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Reads "com.zensatra.configValue-sdk_env" and strips "configValue-", so "configValue-debug"
     * becomes "debug" and returns true. A missing key gives "". Any exception, such as an absent
     * meta-data bundle, is swallowed and also leaves "", which returns false.
     */
    public boolean isSDKDebug() {
        String gameEnvironment = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            gameEnvironment = appInfo.metaData.getString("com.zensatra.configValue-sdk_env");
            if (gameEnvironment == null) {
                gameEnvironment = "";
            }
            gameEnvironment = gameEnvironment.replace("configValue-", "");
        }catch (Exception ex){}
        return gameEnvironment.equals("debug");
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The statistics helper gets the base context here, before onCreate runs.
        JZStatisticsHelper.getInstance().initBunEntry(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        JZStatisticsHelper.getInstance().closeStatistics(this);
    }

    /**
     * Only resume and pause are forwarded, which lets Adjust track session start and end; the
     * other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }
    }
}
