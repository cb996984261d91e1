// Stand-in for the mobile services library's GoogleSignInAccount (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * The signed-in account, read from the String extras of the sign-in result intent named by the
 * EXTRA_ constants below. Only the id is required.
 */
public class GoogleSignInAccount {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null when the result intent had no photo url. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
