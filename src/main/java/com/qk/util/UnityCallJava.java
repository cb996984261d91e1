/*
 * Wraps UnitySendMessage with the receiving object fixed, so callers give only the Unity method
 * name and one string parameter.
 */
package com.qk.util;

import com.unity3d.player.UnityPlayer;

/**
 * Messages from the game's Java side to Unity go to the game object "Main".
 */
public class UnityCallJava {

    private static final String GAME_OBJECT = "Main";

    public static void CallUnity(String method, String param) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, param);
    }
}
