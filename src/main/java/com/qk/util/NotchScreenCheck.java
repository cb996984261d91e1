/*
 * Reads the window's layout attributes, changes only the cutout mode and writes the same object
 * back, so other settings such as the full-screen flag stay as they were.
 */
package com.qk.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the full-screen game window draw into the display cutout. Versions before Android 9 have
 * no cutout API and are left as they are.
 */
public class NotchScreenCheck {

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The new cutout mode takes effect only once the attributes are passed back through
            // setAttributes.
            activity.getWindow().setAttributes(lp);
        }
    }
}
