/*
 * Game activity on top of the Unity proxy activity. onCreate drops duplicate instances that are
 * not the task root, goes fullscreen, and initializes the asset, splash, analytics, notch and
 * other helpers. The remaining public methods give the game side device locale, runtime permission
 * handling and a settings shortcut. They also post splash and edit-box work to the UI thread.
 * Permission outcomes are sent back to Unity as JSON through UnityCallJava.
 */
package com.qk.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.zensatra.support.EditBoxSupport;
import com.zensatra.support.SplashSupport;
import com.qk.unity.JzyxUnityPlayerproxyActivity;
import com.qk.util.EventAnalytics;
import com.qk.util.FacebookAnalytics;
import com.qk.util.LbUtil;
import com.qk.util.NativeStream;
import com.qk.util.NotchScreenCheck;
import com.qk.util.QiYuUtil;
import com.qk.util.UnityCallJava;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class MainActivity extends JzyxUnityPlayerproxyActivity {
    @Override
    public String getProductCode() {
        return  "oversea_default";
    }
    @Override
    public String getProductKey() { return  "oversea_default"; }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A second instance launched into an existing task still calls super.onCreate, as Android
        // requires, and then finishes at once so the running game is kept.
        if (!isTaskRoot()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Window features must be requested before any content view is set, so both window
        // settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        NativeStream.setAssetManager(getAssets());
        // mUnityPlayer is only available once super.onCreate has run, so the splash setup must
        // follow it.
        SplashSupport.Create(this, mUnityPlayer);
        EventAnalytics.init(this);
        FacebookAnalytics.init(this);
        NotchScreenCheck.init(this);
        QiYuUtil.init(this);
        LbUtil.init(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Any open edit box is closed when the activity pauses, so it does not outlive the visible
        // game.
        EditBoxSupport.CloseEditBox();
    }

    /**
     * Routed through ActivityCompat, which also handles platform levels without runtime
     * permissions.
     */
    @Override
    public int checkSelfPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission);
    }

    public boolean canShowRequestPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * Always asks for a single permission; the answer arrives later in onRequestPermissionsResult
     * under the same requestCode.
     */
    public void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Only the first grant result is reported, matching requestPermission, which always asks for a
     * single permission. Unity receives, for example, {"requestCode":5,"grantResult":0}, where 0
     * is granted and -1 is denied. An interrupted request, which gives empty arrays, is reported
     * as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JSONStringer jsonStringer = new JSONStringer();

        try {
            jsonStringer.object();
            jsonStringer.key("requestCode");
            jsonStringer.value(requestCode);
            jsonStringer.key("grantResult");
            jsonStringer.value(grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
            jsonStringer.endObject();
            UnityCallJava.CallUnity("OnPermissionResult",jsonStringer.toString());

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can change permissions
     * by hand.
     */
    public void openApplicationSettings(){
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Uses the JVM default locale, while getLanguageTag reads the resources configuration locale,
     * so the two can disagree.
     */
    public String getLanguage(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
        //返回语言代码 zh表示中文
    }

    public String getLanguageTag(){
        // toLanguageTag needs API level 21 or higher; older devices get "".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getConfiguration().locale.
                    toLanguageTag();
        }
        return "";
    }

    public String getCountry(){
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country;
        //返回地区代码 CN表示中国
    }

    /**
     * runOnUiThread runs the task at once if already on the UI thread and queues it otherwise. The
     * null check skips the call when no splash instance exists.
     */
    public void CloseLogoView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SplashSupport.mInstance!=null){
                    SplashSupport.mInstance.CSharpEnd();
                }
            }
        });
    }

    /**
     * The JSON string is passed through unparsed; EditBoxSupport interprets it on the UI thread.
     */
    public void ShowEditBoxDialog(final String jsonString){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.ShowEditBox(MainActivity.this,mUnityPlayer,jsonString);
            }
        });
    }

    public void CloseEditBoxDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.CloseEditBox();
            }
        });
    }

    /**
     * Posted to the UI thread like the other edit-box calls, so updates run in the order they were
     * requested.
     */
    public void SetEditBoxString(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.SetString(text);
            }
        });
    }
}
