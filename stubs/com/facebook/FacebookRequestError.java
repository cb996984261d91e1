// Stand-in for the social network SDK's FacebookRequestError (the social network app and service are not available here).
package com.facebook;

/**
 * Why a graph request failed.
 */
public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
