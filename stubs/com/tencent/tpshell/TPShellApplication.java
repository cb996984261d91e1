// Stand-in for the app-protection shell's Application base class (the shell is not available
// here): a plain Application.
package com.tencent.tpshell;

import android.app.Application;
import android.util.Log;

public class TPShellApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TPShellStandIn", "application created");
    }
}
