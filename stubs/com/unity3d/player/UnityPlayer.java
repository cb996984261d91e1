// Stand-in for the Unity engine's player view (the engine is not available here). It is a plain
// FrameLayout that the activity shows; UnitySendMessage keeps every message in order so a caller
// (a test or the start, playing Unity's part) can read what reached the game.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityStandIn";
    private static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[]{gameObject, method, message});
    }

    /**
     * Every message sent so far, each as {gameObject, method, message}.
     */
    public static synchronized List<String[]> getMessages() {
        return new ArrayList<>(messages);
    }

    public static synchronized void clearMessages() {
        messages.clear();
    }
}
