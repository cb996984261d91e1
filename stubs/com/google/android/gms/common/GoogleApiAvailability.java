// Stand-in for the mobile services library's GoogleApiAvailability (the mobile services app is not available here).
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

/**
 * The stand-in services are always present, so availability is always SUCCESS.
 */
public class GoogleApiAvailability {

    private static final String TAG = "SignInStandIn";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.d(TAG, "isGooglePlayServicesAvailable: " + ConnectionResult.SUCCESS);
        return ConnectionResult.SUCCESS;
    }
}
