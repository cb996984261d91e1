/*
 * The constructor only stores the context and text; each show posts a new Runnable to MainHandler,
 * so the toast is built and shown later on the main thread while show itself returns at once.
 */
package com.zensatra.unitesdk.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short centred toast, shown on the main thread whatever thread asks for it.
 */
public class ToastUtil {

    private final Context context;
    private final String text;

    public ToastUtil(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
