// Stand-in for the social network SDK's GraphResponse (the social network app and service are not available here).
package com.facebook;

/**
 * Outcome of a graph request: error is null on success.
 */
public class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
