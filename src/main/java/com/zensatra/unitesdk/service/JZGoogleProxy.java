/*
 * Signs the user in with a Google account and passes the account id and display name to
 * JZLoginService as a bind or a login. loginGoogle stores the operation type, then builds a proxy
 * whose constructor reads the server client id string resource, builds the sign-in client, shows a
 * loading bar and starts the sign-in activity. The host activity must forward its onActivityResult
 * to the static method here, which hands the result to the most recently created proxy. A failed
 * sign-in is reported to the login listener with the numeric status code, and loginOut signs out
 * through the last proxy's client.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.utils.JZLoadingBar;
import com.zensatra.unitesdk.utils.Util;

/**
 * google登陆代理类
 */
public class JZGoogleProxy {

    /**
     * Request code for the sign-in activity; onActivityResult ignores results with any other code.
     */
    public static final int GOOGLE_SIGN_IN = 10001;
    private final String clientId;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Replaced by each loginGoogle call, so results and sign-out always go to the latest proxy.
     */
    private static JZGoogleProxy proxy;
    private static String opType;
    private final Activity activity;
    private final JZLoadingBar jzLoadingBar;

    /**
     * Read once from JZThirdHelper when the proxy is built and used only for failed sign-ins.
     */
    private final OnResultListener loginListener = JZThirdHelper.getInstance().getLoginResultListener();


    /**
     * @param mainActivity 需要用到的 activity
     * @param type         登录方式 （登录 or 绑定）
     */
    public static void loginGoogle(Activity mainActivity, String type) {
        // Set before the constructor runs, because the constructor starts sign-in straight away.
        opType = type;
        proxy = new JZGoogleProxy(mainActivity);
    }

    private JZGoogleProxy(Activity activity) {
        this.activity = activity;
        jzLoadingBar = new JZLoadingBar();
        // getIdentifier returns 0 when no "server_client_id" string exists, and getText(0) then
        // throws Resources.NotFoundException.
        int resId = activity.getResources().getIdentifier("server_client_id", "string", activity.getPackageName());
        this.clientId = (String) activity.getText(resId);
        initGoogleSignInClient();
        signIn();
    }

    private void initGoogleSignInClient() {
        // Built once per proxy; since each loginGoogle creates a new proxy, every sign-in uses a
        // fresh client.
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(clientId)
                    .requestProfile()
                    .build();
            this.mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        }
    }


    private void signIn() {
        Util.logD("登录中...");
        // Dismissed as the first step of handleSignInResult, whether the sign-in succeeded or
        // failed.
        jzLoadingBar.showLoadingBar(activity, Util.getText("jzyx_login_doing"));
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    public static void loginOut() {
        if (proxy != null) {
            Util.logD("登出google...");
            proxy.mGoogleSignInClient.signOut();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        jzLoadingBar.dismissLoadingBar();
        if (result.isSuccess()) {
            // Signed in successfully
            Util.logD("google-ok:" + result.isSuccess());
            GoogleSignInAccount account = result.getSignInAccount();
            // A successful result with a null account reports nothing to any listener.
            if (account != null) {
                Util.logD(String.format(" 用户名:%s", account.getDisplayName()) +
                        String.format(" email:%s", account.getEmail()) +
                        String.format(" 头像:%s", account.getPhotoUrl()) +
                        String.format(" Id:%s", account.getId()));
                JZLoginService server = new JZLoginService();
                // "bind" and "login" close the activity before the server call; "quickBind" keeps
                // it open.
                if ("bind".equals(opType) || "login".equals(opType)) {
                    activity.finish();
                }
                // "bind" and "quickBind" go to googleBind; all other types go to googleLogin.
                if ("bind".equals(opType) || "quickBind".equals(opType)) {
                    server.googleBind(null, account.getId(), account.getDisplayName());
                } else {
                    server.googleLogin(null, account.getId(), account.getDisplayName());
                }
            }
        } else {
            // The failure message is the status code as a string.
            loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, String.valueOf(result.getStatus().getStatusCode()));
            Util.logD("GoogleSignInResult:" + result.getStatus());
            Util.logD("handleSignInResult:" + result.getStatus().getStatusMessage());
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Dereferences the static proxy without a check, so loginGoogle must have run before a
            // sign-in result arrives.
            proxy.handleSignInResult(result);
        }
    }
}
