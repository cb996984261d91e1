// Stand-in for the social network SDK's CallbackManager (the social network app and service are not available here).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Routes activity results to the callbacks registered for their request codes.
 */
public interface CallbackManager {

    /** Returns false when no callback is registered for requestCode. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
