/*
 * Base for the SDK's windowed screens. On create it sets the app locale from the language held by
 * JZThirdHelper, then turns the window into a centered box sized from the screen. It also pins the
 * font scale to 1 on every resource lookup, and ignores the back key unless a subclass overrides
 * that. The subclasses shown call initLanguage before inflating their layout and call
 * super.onCreate after setContentView.
 */
package com.zensatra.unitesdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.zensatra.unitesdk.core.JZThirdHelper;

import java.util.Locale;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration(); // 获得设置对象
        config.locale = getLanguage();
        Resources resources = getResources(); // 获得res资源对象
        resources.updateConfiguration(config, resources.getDisplayMetrics()); // 更改程序语言

        reSizeActivity();
    }

    /**
     * This is the same locale switch that onCreate does. It is exposed so subclasses can apply it
     * before inflating, so that the layout's strings resolve in the chosen language.
     */
    protected void initLanguage() {
        Configuration config = getResources().getConfiguration(); // 获得设置对象
        config.locale = getLanguage();
        Resources resources = getResources(); // 获得res资源对象
        resources.updateConfiguration(config, resources.getDisplayMetrics()); // 更改程序语言
    }

    /**
     * Maps the helper's code: "tw" gives traditional Chinese and "en" gives English. "zh", null or
     * any other code falls back to Locale.CHINESE.
     */
    private Locale getLanguage() {

        String language = JZThirdHelper.getInstance().getLanguage();

        if("tw".equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if("en".equals(language)) {
            return Locale.ENGLISH;
        }
        if("zh".equals(language)) {
            return Locale.CHINESE;
        }

        return Locale.CHINESE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void reSizeActivity() {
        getWindow().setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams windowLP = getWindow().getAttributes();

        // Landscape sizes from the screen height, portrait from the width. Example: a 1920x1080
        // landscape screen gives a width of 896 (1080*0.83 = 896.4, truncated) and a height of 838
        // (896*0.936 = 838.6, truncated).
        if("landscape".equals(JZThirdHelper.getInstance().getOrientation())) {
            windowLP.width = (int)(height*0.83);
            windowLP.height = (int)(windowLP.width * 0.936);
        }else {
            windowLP.width = (int)(width * 0.83);
            windowLP.height = (int)(windowLP.width*0.936);
        }
        getWindow().setAttributes(windowLP);
    }

    /*
     * 禁止字体随系统字体大小设置改变
     */
    @Override
    public Resources getResources()
    {
        // Every resource lookup goes through here, including the ones in onCreate and
        // initLanguage. The shared Configuration is changed in place and pushed back, so the
        // locale updates also carry fontScale 1.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration,
                    resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Subclasses that need back handling override this, and calling super from them does nothing.
     */
    @Override
    public void onBackPressed() {
        // 当点击了返回按钮后 不做任何操作
    }
}
