// Stand-in for the social network SDK's LoginResult (the social network app and service are not available here).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Successful login: the token built from the result intent.
 */
public class LoginResult {

    private final AccessToken accessToken;

    /**
     * The SDK's LoginResult also holds granted and denied permissions; this holds only the token.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
