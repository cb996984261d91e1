/*
 * Lazily made singleton bound to the main Looper whichever thread first asks; volatile plus the
 * second check inside the lock keep racing first callers to one instance.
 */
package com.zensatra.unitesdk.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, for work that must run there.
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
