// Stand-in for the mobile services library's GoogleSignInOptions (the mobile services app is not available here).
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for. DEFAULT_SIGN_IN asks for nothing; the builder adds each request.
 */
public class GoogleSignInOptions {

    /**
     * Asks for nothing in this stub, unlike the mobile services library, whose default options
     * already request the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(false, false, false, null);

    final boolean email;
    final boolean id;
    final boolean profile;
    final String idTokenClientId;

    private GoogleSignInOptions(boolean email, boolean id, boolean profile, String idTokenClientId) {
        this.email = email;
        this.id = id;
        this.profile = profile;
        this.idTokenClientId = idTokenClientId;
    }

    public static class Builder {

        private boolean email;
        private boolean id;
        private boolean profile;
        private String idTokenClientId;

        public Builder(GoogleSignInOptions base) {
            this.email = base.email;
            this.id = base.id;
            this.profile = base.profile;
            this.idTokenClientId = base.idTokenClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, id, profile, idTokenClientId);
        }
    }
}
