/*
 * Base activity that bridges Unity and a platform SDK reached through JZThirdHelper. onCreate
 * reads the debug flag from manifest meta-data, starts SDK init, and registers the logout,
 * account-bind and payment listeners. Every SDK outcome becomes a JSON or plain string and goes
 * through callUnityFunc to the Unity object named by setUnityGameObjectName. Messages sent before
 * that name exists are dropped, except the init result, which is held in initState and replayed.
 * The class also offers Facebook sharing and Play in-app review, and forwards activity results to
 * the SDK and the Facebook callback manager.
 */
package com.qk.unity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.zensatra.unitesdk.billing.OrderInfo;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnPayResultListener;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.utils.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JzyxUnityPlayerproxyActivity extends UnityPlayerActivity implements Handler.Callback {

    private static final String TAG = "jzyx.unity.support";

    /**
     * Static flag, reset in onCreate and set true only by the pay listener's successful init;
     * while true, initGooglePay does nothing.
     */
    public static boolean initGooglePayState;
    /**
     * Also gates logging of message parameters in callUnityFunc.
     */
    public static boolean isSdkDebug;
    private String gameObjectName;
    private String mInitMsg = "";
    /**
     * Holds the init outcome only when it arrives before a game object name is set;
     * setUnityGameObjectName replays it and resets it to INIT_DEFAULT.
     */
    private int initState = INIT_DEFAULT;
    private static final int INIT_DEFAULT = 0;
    private static final int INIT_SUCCESS = 1;
    private static final int INIT_FAILED = -1;
    /**
     * The callType codes that callFunctionCustom recognizes; any other value is logged and
     * ignored.
     */
    private static final int CALL_APP_REVIEW = 20;
    private static final int CALL_BIND_ACCOUNT = 19;
    private static final int CALL_CHANGE_LANGUAGE = 18;
    private static final int CALL_INIT_GOOGLE_PAY = 123;
    /**
     * Request code given to the share dialog and matched in onActivityResult to route results to
     * Facebook.
     */
    public static final int SHARE_REQ_COD = 111;
    /**
     * Created on the first share and reused afterwards; onActivityResult only forwards to it when
     * it exists.
     */
    private static CallbackManager fbCallbackMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is static and survives activity recreation in the same process, so it is
        // cleared here to let each new instance initialize billing again.
        initGooglePayState = false;

        //获取SDK调试模式
        isSdkDebug = getSDKDebugState();
        if (isSdkDebug) {
            Log.d(TAG, " SDK调试模式为开启状态");
        } else {
            Log.d(TAG, " SDK调试模式为关闭状态");
        }

        //sdk初始化
        JZThirdHelper.getInstance().initSDK(this,
                getProductCode(),
                getProductKey(),
                "32",
                isZianChecking() ? "tw" : "zh",
                "portrait",
                isSdkDebug,
                new OnResultListener() {
                    @Override
                    public void onResult(Constants code, String message) {
                        // If no game object name exists yet, success is stored in initState;
                        // otherwise onInitSuccess is sent at once with an empty JSON object "{}".
                        if (Constants.JZYX_ACTION_RET_INIT_SUCCESS == code) {
                            JZThirdHelper.getInstance().setChannel("160018");
                            //初始化成功
                            if (TextUtils.isEmpty(gameObjectName)) {
                                initState = INIT_SUCCESS;
                            } else {
                                JSONObject param = new JSONObject();
                                JzyxUnityPlayerproxyActivity.this.callUnityFunc("onInitSuccess", param.toString());
                            }
                        } else {
                            //初始化失败
                            if (TextUtils.isEmpty(gameObjectName)) {
                                // The failure message is kept so a later setUnityGameObjectName
                                // can send it as {"msg": message}.
                                mInitMsg = message;
                                initState = INIT_FAILED;
                            } else {
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("msg", message);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                JzyxUnityPlayerproxyActivity.this.callUnityFunc("onInitFailed", param.toString());
                            }
                        }
                    }
                });
        //注册登出监听
        setLogoutResultListener();
        //注册游戏内绑定账号监听
        setGuestBindResultListener();
        //设置支付结果事件
        setPayResultListener();
    }

    /*
     *登出成功回调监听
     */
    public void setLogoutResultListener() {
        // Only a logout-success code reaches Unity, as the plain string "success"; every other
        // code is dropped.
        JZThirdHelper.getInstance().setLogoutResultListener(new OnResultListener() {
            @Override
            public void onResult(Constants code, String s) {
                if (Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS == code) {
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onLogoutSuccess", "success");
                }
            }
        });

    }

    //游戏内绑定账号监听
    public void setGuestBindResultListener() {
        JZThirdHelper.getInstance().setGuestBindResultListener(new OnResultListener() {
            @Override
            public void onResult(Constants code, String s) {
                // Every bind outcome is forwarded, with the Constants value's toString under
                // bindConstantStr and the SDK message under bindMsg.
                JSONObject param = new JSONObject();
                try {
                    param.put("bindConstantStr", code.toString());
                    param.put("bindMsg", s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JzyxUnityPlayerproxyActivity.this.callUnityFunc("onBindAccount", param.toString());
            }
        });
    }

    public void setPayResultListener() {
        JZThirdHelper.getInstance().setPayResultListener(new OnPayResultListener() {
            @Override
            public void onInitResult(Constants state, String paramString) {
                if (Constants.JZYX_INIT_GOOGLE_PAY_SUCCESS == state) {
                    Log.d(TAG, "google pay 初始化成功，" + paramString);
                    initGooglePayState = true;
                } else {
                    Log.d(TAG, "google pay 初始化失败!!! 无法发起支付，" + paramString);
                }
            }

            @Override
            public void onResult(Constants state, String paramString, OrderInfo orderInfo) {
                // A null orderInfo or paramString is replaced by placeholder text, so Unity always
                // receives all three keys.
                String orderID = (orderInfo == null) ? ("nil orderId") : (orderInfo.getOrderNo());//jzyx游戏平台对应的订单号
                String cpOrderId = (orderInfo == null) ? ("nil cpOrderId") : (orderInfo.getCpOrder());//游戏方的订单号
                if (paramString == null) paramString = "nil paramString";
                JSONObject param = new JSONObject();
                try {
                    param.put("orderId", orderID);
                    param.put("cpOrderId", cpOrderId);
                    param.put("extraParam", paramString);
                } catch (Exception ex) {
                }
                // Success maps to onPaySuccess, waiting to onPayPaying, and cancel to onPayCancel.
                // Any other state, including unknown ones, maps to onPayFailed.
                if (Constants.JZYX_PAYRESULT_SUCCESS == state) {
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onPaySuccess", param.toString());
                } else if (Constants.JZYX_PAYRESULT_WAITTING == state) {
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onPayPaying", param.toString());
                    Log.d(TAG, "onPayPaying paramString : " + paramString);
                } else if (Constants.JZYX_PAYRESULT_CANCEL == state) {
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onPayCancel", param.toString());
                    Log.d(TAG, "onPayCancel paramString : " + paramString);
                } else {
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onPayFailed", param.toString());
                    Log.d(TAG, "onPayFailed paramString : " + paramString);
                }
            }
        });

    }

    /*
     *跳转平台用户登录界面
     */
    public void requestLogin() {
        // On success, userName is always "" and a null userId or token becomes "". Cancel and
        // every other failure both go to onLoginFailed, told apart by msg: "cancel" or the SDK
        // message.
        JZThirdHelper.getInstance().login(new OnResultListener() {
            @Override
            public void onResult(Constants code, String message) {
                if (Constants.JZYX_ACTION_RET_LOGIN_SUCCESS == code) {
                    String userId = JZThirdHelper.getInstance().getUserId();
                    String token = JZThirdHelper.getInstance().getToken();
                    Util.logD("登录成功:userId:" + userId +
                            " device:" + JZThirdHelper.getInstance().getDeviceId());
                    JSONObject param = new JSONObject();
                    try {
                        param.put("userName", "");
                        param.put("userId", userId == null ? "" : userId);
                        param.put("userToken", token == null ? "" : token);
                        param.put("msg", "success");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onLoginSuccess", param.toString());
                } else if (Constants.JZYX_ACTION_RET_LOGIN_CANCEL == code) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("msg", "cancel");
                    } catch (Exception ex) {
                    }
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onLoginFailed", param.toString());
                } else {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("msg", message);
                    } catch (Exception ex) {
                    }
                    JzyxUnityPlayerproxyActivity.this.callUnityFunc("onLoginFailed", param.toString());
                }
            }
        });
    }

    /*
     *平台用户退出
     */
    public void requestLogout() {
        JZThirdHelper.getInstance().logout();
    }

    /*
     *跳转平台用户中心
     */
    public void enterUserCenter() {
        JZThirdHelper.getInstance().openUserCenter();
    }

    //调用自定义函数
    public void callFunctionCustom(int callType, String param) {
        // 123 parses param as a JSON array of product ids, 18 uses param as the language, and 19
        // and 20 ignore param.
        Log.d(TAG, "callFunctionCustom:" + callType);
        if (callType == CALL_INIT_GOOGLE_PAY) {
            initGooglePay(param);
        } else if (callType == CALL_CHANGE_LANGUAGE) {
            changeLanguage(param);
        } else if (callType == CALL_BIND_ACCOUNT) {
            JZThirdHelper.getInstance().bindAccount();
        } else if (callType == CALL_APP_REVIEW) {
            inAppReview();
        }
    }

    //初始化googlePay
    public void initGooglePay(String productIdsJson) {
        // For example, '["gem_1",2]' yields ["gem_1","2"], because each element is converted with
        // toString. A parse error keeps the ids collected so far, possibly none, and the SDK is
        // still called with them.
        if (!initGooglePayState) {
            List<String> productIds = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(productIdsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    productIds.add(jsonArray.get(i).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JZThirdHelper.getInstance().initGooglePay(productIds);
        }
    }

    //切换平台SDK语言
    public void changeLanguage(String language) {
        Log.d(TAG, "切换平台SDK语言：" + language);
        //审核模式下不切换语言
        if (!isZianChecking()) {
            JZThirdHelper.getInstance().setLanguage(language);
        }
    }

    public void inAppReview() {
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // A failed review-flow request is skipped without notice, and the completion of
        // launchReviewFlow is not reported anywhere.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(JzyxUnityPlayerproxyActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The result of the review flow is not used
                });
            }
        });
    }

    /**
     * 发起平台支付请求
     *
     * @param amount      金额
     * @param title       商品的购买标题
     * @param cp_order    游戏内订单号
     * @param serverId    服务器ID
     * @param productId   商品id
     * @param serverName  服务器名（未使用）
     * @param roleId      角色Id
     * @param description 额外参数
     */
    public void requestPay(String amount, String title, String cp_order, String serverId, String productId, String serverName, String roleId, String description) {
        // Map keys follow the SDK's naming, such as product_id, role_id and ext_params, not the
        // method's parameter names.
        Map<String, String> payInfoMap = new HashMap<>();
        payInfoMap.put("amount", amount);//字符串金额
        payInfoMap.put("title", title); // 商品的购买标题
        payInfoMap.put("cp_order", cp_order); // 游戏自生成的订单号
        payInfoMap.put("serverId", serverId); //服务器id
        payInfoMap.put("product_id", productId); //商品Id
        payInfoMap.put("role_id", roleId); //角色id
        payInfoMap.put("ext_params", description); //额外参数
        JZThirdHelper.getInstance().recharge(payInfoMap);
    }

    /*
     * 设置游戏对象名称，用于回调接收
     * @param name 游戏对象名称
     */
    public void setUnityGameObjectName(String name) {

        gameObjectName = name;
        Log.d(TAG, "gameObjectName=" + gameObjectName);

        /*
         * 初始化结果在设置对象名之前已返回时，补发回调
         */
        switch (initState) {
            // Nothing has been recorded yet, so a later init result will be sent directly by the
            // init listener because the name is now set.
            case INIT_DEFAULT:
                break;
            case INIT_SUCCESS:
                JSONObject param = new JSONObject();
                JzyxUnityPlayerproxyActivity.this.callUnityFunc("onInitSuccess", param.toString());
                break;
            case INIT_FAILED:
                JSONObject param1 = new JSONObject();
                try {
                    param1.put("msg", mInitMsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JzyxUnityPlayerproxyActivity.this.callUnityFunc("onInitFailed", param1.toString());
                break;
        }
        // Reset after any replay, so setting the name again does not resend the init result.
        initState = INIT_DEFAULT;
    }

    //获取包中的值
    public String getConfigValue(String param) {
        String ret = "";
        Log.d(TAG, "getConfigValue: " + param);
        try {
            String splitkey = "configValue-";
            // For param "sdk_env" the key is "com.zensatra.configValue-sdk_env". A value
            // "configValue-debug" is returned as "debug". A missing key or missing metadata bundle
            // yields "".
            String key = "com.zensatra." + splitkey + param;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString(key);
            if (ret == null) {
                ret = "";
            }
            ret = ret.replace(splitkey, "");
        } catch (Exception ex) {
            // Any failure, such as a missing package entry, is only logged and leaves ret as "".
            Log.d(TAG, ex.toString());
        }
        return ret;
    }

    public boolean getSDKDebugState() {
        return getConfigValue("sdk_env").equals("debug");
    }

    public boolean isZianChecking(){
        // Review mode is on only when the meta-data value reduces to exactly "1".
        return getConfigValue("zian_checking").equals("1");
    }

    /*
     * 退出游戏
     */
    public void exitGame() {
        Log.d(TAG, "调用了exitGame()");
        // finish is followed by System.exit(0), which ends the whole process rather than just this
        // activity.
        JzyxUnityPlayerproxyActivity.this.finish();
        System.exit(0);
    }

    // call Share Function
    public void callSDKShare(String link, String imgPath, String hashtag) {
        Log.d(TAG, link + imgPath + hashtag);

        // Facebook分享功能
        ShareDialog shareDialog = new ShareDialog(this);
        if (fbCallbackMgr == null) {
            fbCallbackMgr = CallbackManager.Factory.create();
        }
        // The callback is registered on each newly created dialog, with SHARE_REQ_COD as its
        // request code.
        shareDialog.registerCallback(fbCallbackMgr, fbShareCallback, SHARE_REQ_COD);
        // When both link and imgPath are non-empty, two dialogs are shown in turn: a link share
        // and then a photo share. Empty strings skip the matching share.
        if (!link.isEmpty()) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build())
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
        // 存在图片路径
        if (!imgPath.isEmpty()) {
            // decodeFile returns null when the file is missing or cannot be decoded.
            Bitmap image = BitmapFactory.decodeFile(imgPath);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            ShareMediaContent content = new ShareMediaContent.Builder()
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build())
                    .addMedium(photo)
                    .build();

            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * Each outcome sends onShareResult, with callType set to "success", "cancel" or "error" and a
     * matching msg.
     */
    FacebookCallback<Sharer.Result> fbShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Share Success");
            JSONObject param = new JSONObject();
            try {
                param.put("callType", "success");
                param.put("msg", "Share Success");
            } catch (Exception ex) {
            }
            JzyxUnityPlayerproxyActivity.this.callUnityFunc("onShareResult", param.toString());
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "Share Canceled");
            JSONObject param = new JSONObject();
            try {
                param.put("callType", "cancel");
                param.put("msg", "Share Canceled");
            } catch (Exception ex) {
            }
            JzyxUnityPlayerproxyActivity.this.callUnityFunc("onShareResult", param.toString());
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Share Error: %s", error.toString()));
            JSONObject param = new JSONObject();
            try {
                param.put("callType", "error");
                param.put("msg", error.toString());
            } catch (Exception ex) {
            }
            JzyxUnityPlayerproxyActivity.this.callUnityFunc("onShareResult", param.toString());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK first; only SHARE_REQ_COD results also reach Facebook, and
        // only after a share has created the manager.
        JZThirdHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (SHARE_REQ_COD == requestCode) {
            if (fbCallbackMgr != null) {
                //交给Facebook分享回调处理
                fbCallbackMgr.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*
     * 回调unity方法
     * @param name 要调用的方法名
     * @param param 要传递的参数字符串
     */
    public void callUnityFunc(String name, String param) {
        Log.d(TAG, "callUnityFunc funcName = " + name);
        if (isSdkDebug) {
            Log.d(TAG, "callUnityFunc paramStr = " + param);
        }
        // Without a game object name the message is lost, apart from the init result held in
        // initState.
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e(TAG, "gameObject is null, please set gameObject first");
            return;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, name, param);
    }

    /**
     * Subclasses supply the product code and key that onCreate passes to initSDK.
     */
    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports every message as unhandled.
        return false;
    }

}
