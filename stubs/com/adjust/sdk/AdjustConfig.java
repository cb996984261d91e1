// Stand-in for the attribution SDK's AdjustConfig (the attribution service is not available here).
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Holds the app token, environment and log level it was given, so a test can read them back.
 */
public class AdjustConfig {

    private static final String TAG = "AttributionStandIn";

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private LogLevel logLevel;

    /**
     * The context is ignored here, while the real AdjustConfig keeps it for the SDK.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
        Log.d(TAG, "config: appToken=" + appToken + " environment=" + environment);
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        Log.d(TAG, "config: logLevel=" + logLevel);
    }

    /** Read-back for tests: the app token given to the constructor. */
    public String getAppToken() {
        return appToken;
    }

    /** Read-back for tests: the environment given to the constructor. */
    public String getEnvironment() {
        return environment;
    }

    /** Read-back for tests: the level last set, or null if none was set. */
    public LogLevel getLogLevel() {
        return logLevel;
    }
}
