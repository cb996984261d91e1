// Stand-in for the social network SDK's AccessToken (the social network app and service are not available here).
package com.facebook;

/**
 * Token of a finished login. A login result intent carries it as String extras named by the
 * EXTRA_ constants below; the optional names are what the "me" graph request answers with.
 */
public class AccessToken {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";

    private final String token;
    private final String userId;
    private final String firstName;
    private final String lastName;

    /** Any argument may be null; firstName and lastName are optional. */
    public AccessToken(String token, String userId, String firstName, String lastName) {
        // Only the token, user id and names are kept here; the SDK's AccessToken constructor also
        // needs an application id, permission sets, a source and dates, and carries no names.
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getFirstName() {
        return firstName;
    }

    String getLastName() {
        return lastName;
    }
}
