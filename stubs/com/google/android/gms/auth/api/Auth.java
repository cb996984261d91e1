// Stand-in for the mobile services library's Auth entry point (the mobile services app is not available here).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Holds the sign-in API.
 */
public class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
