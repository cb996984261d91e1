// Stand-in for the social network SDK's FacebookCallback (the social network app and service are not available here).
package com.facebook;

/**
 * Receives the outcome of a login or share started for result.
 */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
