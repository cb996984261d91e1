/*
 * server() starts SdkServerStandIn once per JVM and publishes its URLs as the system properties
 * jzyx.sdk.baseUrl and jzyx.statistics.url; launch calls it first so they are in place before the
 * activity is built. The other helpers build on launch: startGame adds naming Unity's object, and
 * sent, waitFor and awaitSent read the UnityPlayer message log, where each message is an array of
 * object, method and payload.
 */
package com.qk.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zensatra.standin.SdkServerStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the world around the app: the server stand-in (started once, with the app's two URL
 * settings pointed at it) and Unity's side of the bridge.
 */
public final class Harness {

    /** The keys the app signs with: the bridge's product key and the statistics SDK's key. */
    public static final String APP_KEY = "oversea_default";
    public static final String STATISTICS_KEY = "YOUR_APP_KEY";

    /**
     * Null until the first server() call; the synchronized getter keeps two test threads from
     * starting two servers.
     */
    private static SdkServerStandIn server;

    private Harness() {
    }

    public static synchronized SdkServerStandIn server() {
        if (server == null) {
            server = new SdkServerStandIn(APP_KEY, STATISTICS_KEY);
            // start() runs once, here, and its return value becomes the base URL property.
            System.setProperty("jzyx.sdk.baseUrl", server.start());
            System.setProperty("jzyx.statistics.url", server.collectorUrl());
        }
        return server;
    }

    /** Starts the launcher activity as Android would, with no Unity messages left from before. */
    public static ActivityController<MainActivity> launch() {
        server();
        UnityPlayer.clearMessages();
        // setup runs create, start, post-create, resume and visible in order, as a real launch
        // would.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the game and plays Unity's first step. */
    public static MainActivity startGame() {
        MainActivity activity = launch().get();
        activity.setUnityGameObjectName("SDKListener");
        return activity;
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of idle plus a 10 ms sleep give the five-second limit; sleeping lets
        // background threads such as HTTP requests make progress between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the runner can still see it; the loop keeps
                // going.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs tasks posted after the final check, and the assert fails the test if
        // the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The payloads of every message that reached Unity with this method name, in order. */
    public static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[1].equals(method)) {
                payloads.add(message[2]);
            }
        }
        return payloads;
    }

    /** Waits for the first message with this method name and returns its payload. */
    public static String awaitSent(String method) {
        waitFor(() -> !sent(method).isEmpty());
        return sent(method).get(0);
    }
}
