/*
 * A single static AssetManager slot; each setAssetManager call overwrites the manager kept before.
 */
package com.qk.util;

import android.content.res.AssetManager;

/**
 * Keeps the APK's AssetManager for the native side's reads.
 */
public class NativeStream {

    private static AssetManager assetManager;

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }
}
