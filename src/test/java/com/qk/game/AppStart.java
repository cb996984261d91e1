/*
 * startGame launches MainActivity and names Unity's object; waitFor idles the main looper until
 * onInitSuccess appears, failing after about five seconds, and only then are the recorded messages
 * printed as object.method(payload).
 */
package com.qk.game;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric against the server stand-in, plays Unity's first
 * step and prints every message that reached Unity. Run by the README's start command; the test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Harness.startGame();
        Harness.waitFor(() -> !Harness.sent("onInitSuccess").isEmpty());
        for (String[] message : UnityPlayer.getMessages()) {
            System.out.println("Unity <- " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }
}
