/*
 * Every method opens the same private preferences file and writes with commit, which blocks until
 * the write reaches disk. The context-free methods need JZThirdHelper to hold a context before the
 * first call. Objects are stored as Base64 text of their serialized bytes, so the object given to
 * saveObj and everything it refers to must be Serializable; otherwise saveObj only logs and stores
 * nothing.
 */
package com.zensatra.unitesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zensatra.unitesdk.core.JZThirdHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's preferences. The context-free methods use the SDK's context; objects are stored as
 * Base64 of their Java serialization, in the same preferences.
 */
public class SpUtil {

    private static final String PREFS_NAME = "jzyx_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(JZThirdHelper.getInstance().getContext());
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /**
     * An absent key gives "" rather than null, so a missing value and a stored empty one look the
     * same; getInt likewise reads an absent key as 0.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveObj(Context context, String key, Object obj) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
            out.flush();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            Util.logE("saveObj " + key, e);
        }
    }

    /**
     * Returns null when nothing is stored under the key or it can't be read back.
     */
    public static Object getObj(Context context, String key) {
        // Read with a null default so a missing key is told apart before decoding; a class changed
        // since it was stored fails in readObject and also ends as null.
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            Util.logE("getObj " + key, e);
            return null;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
