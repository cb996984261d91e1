// Stand-in for the mobile services library's ConnectionResult (the mobile services app is not available here).
package com.google.android.gms.common;

/**
 * Availability codes.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
