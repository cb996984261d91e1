/*
 * Starts a Facebook login asking for the email permission as soon as a proxy is constructed, then,
 * on success, fetches the user's profile through a Graph "me" request and passes the id and names
 * to JZLoginService as either a bind or a login. onCreate replaces the single static proxy and
 * sets the static opType, which every callback reads when it runs rather than when it is
 * registered. The host activity must forward its onActivityResult to the static method here,
 * because that is how the CallbackManager delivers the login result to the registered callback.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.utils.Util;

import java.util.Collections;

import org.json.JSONObject;

public class JZFacebookProxy {

    /**
     * Created in init and read by the static onActivityResult, so login results reach only the
     * proxy that created it.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private final Activity activity;
    /**
     * A later onCreate overwrites both statics, so only the most recent proxy and operation type
     * receive results.
     */
    private static JZFacebookProxy proxy;
    private static String opType;

    /**
     * Read once, when the instance is built, from the JZThirdHelper singleton; this proxy keeps
     * that listener even if the helper's listener changes later.
     */
    private final OnResultListener guestBindResultListener = JZThirdHelper.getInstance().getGuestBindResultListener();


    public JZFacebookProxy(Activity activity) {
        this.activity = activity;
        init();
    }

    public static void onCreate(Activity activity, String type) {
        JZFacebookProxy.proxy = new JZFacebookProxy(activity);
        JZFacebookProxy.opType = type;
    }

    /**
     * Does nothing until onCreate has run at least once.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (proxy != null) {
            proxy.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void init() {
        loginManager = LoginManager.getInstance();
        // The login result comes back only through onActivityResult, after the callback below has
        // been registered.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("email"));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        getFacebookInfo(accessToken);
                        // Only "bind" and "login" close the activity; "quickBind" keeps it open.
                        // The profile request started above runs asynchronously and answers after
                        // this returns.
                        if ("bind".equals(opType) || "login".equals(opType)) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are reported only for "bind"; for other operation types
                        // a cancel is silent and an error is only printed.
                        if ("bind".equals(opType)) {
                            guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_CANCEL, "绑定取消");
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if ("bind".equals(opType)) {
                            guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_FAIL, "网络错误");
                        }
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * 登出facebook
     */
    public static void logout() {
        // Only logs; the Facebook session is ended in getFacebookInfo after each profile fetch
        // instead.
        if (proxy != null) {
            Util.logD("登出facebook... 目前Facebook-SDK还未支持");
        }
    }

    /**
     * 获取Facebook的id,姓名等信息
     *
     * @param token 认证Token
     */
    private void getFacebookInfo(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (response.getError() == null) {
                    Util.logD("object:" + object.toString());
                    // optString returns an empty string for a missing key, so absent id or name
                    // fields reach the server call as empty strings rather than null.
                    String openID = object.optString("id");
                    try {
                        String firstName = object.optString("first_name");
                        String lastName = object.optString("last_name");
                        JZLoginService server = new JZLoginService();
                        // "bind" and "quickBind" go to facebookBind; every other type, including
                        // "login", goes to facebookLogin.
                        if ("bind".equals(opType) || "quickBind".equals(opType)) {
                            server.facebookBind(null, openID, firstName, lastName);
                        } else {
                            server.facebookLogin(null, openID, firstName, lastName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after a successful response even when the server call threw, so the
                    // Facebook access token is cleared after every fetched profile.
                    LoginManager.getInstance().logOut();
                } else {
                    // Errors go to the guest bind listener for bind types, otherwise to the login
                    // listener looked up at this moment.
                    if ("bind".equals(opType) || "quickBind".equals(opType)) {
                        guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_FAIL, response.getError().getErrorMessage());
                    } else {
                        JZThirdHelper.getInstance().getLoginResultListener().onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, response.getError().getErrorMessage());
                    }
                    Util.logD("response.getError():" + response.getError().getErrorMessage());
                }
            }
        });
        Bundle parameters = new Bundle();
        // Email, gender and birthday are requested too, but the callback above reads only id,
        // first_name and last_name.
        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
