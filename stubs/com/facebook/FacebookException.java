// Stand-in for the social network SDK's FacebookException (the social network app and service are not available here).
package com.facebook;

/**
 * Error reported to a {@link FacebookCallback}. A result intent carrying the String extra
 * {@link #EXTRA_ERROR} is reported as an error with that text as message.
 */
public class FacebookException extends RuntimeException {

    /** Result-intent extra (String) whose presence turns a login or share result into an error. */
    public static final String EXTRA_ERROR = "error";

    public FacebookException(String message) {
        super(message);
    }
}
