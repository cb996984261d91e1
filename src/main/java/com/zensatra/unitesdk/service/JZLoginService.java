/*
 * Runs guest, Google and Facebook sign-in, plus the binding of a guest account to Google or
 * Facebook, through JZService, then turns the server's JSON reply into a stored session. Each
 * public method sends one request with an anonymous RequestListener. On the expected success code,
 * the callback passes the raw reply to getPlayInfo, which parses it and saves the user through
 * JZUser, JZStoreToken and JZAccountStore. getPlayInfo then reports to either the login listener
 * or the guest-bind listener, both taken from the JZThirdHelper singleton. The boolean given to
 * getPlayInfo picks the listener: true for login flows, false for bind flows.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.model.UserInfoEntity;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

public class JZLoginService {

    private final JZService service = new JZService();

    /**
     * Both listeners are read from the JZThirdHelper singleton when this service is constructed,
     * so an instance keeps whatever listener objects the helper returned at that moment.
     */
    private final OnResultListener loginListener = JZThirdHelper.getInstance().getLoginResultListener();

    private final OnResultListener guestBindResultListener = JZThirdHelper.getInstance().getGuestBindResultListener();

    /**
     * 游客登录
     */
    public void GuestLogin() {

        Util.showLoading();

        // The guest request carries Util.getUniqueId() as its final argument, and the callback
        // hides the loading indicator first, whatever the result.
        service.geustLogin(new RequestListener() {

            @Override
            public void onResult(RequestResult result, String message) {

                Util.hideLoading();

                // Success is matched against the guest-specific result code, not the common login
                // code used by the third-party flows. Any other result shows a toast and reports
                // JZYX_ACTION_RET_LOGIN_FAIL with the server message.
                if (RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS == result) {
                    Util.logD("游客登录成功----1");
                    // getPlayInfo runs before showWelcome, so the session is stored and the login
                    // listener notified before the welcome view appears.
                    getPlayInfo(message, true);
                    Util.showWelcome();
                } else {
                    Util.logD("游客登录失败");
                    Util.showToast(message);
                    loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, message);
                }

            }

        }, Util.getUniqueId());
    }

    /**
     * google登录
     */
    public void googleLogin(Activity activity, String uid, String nickname) {

        Util.showLoading();

        // The provider name is the last argument, so the same thirdLogin call serves Google here
        // and Facebook below.
        service.thirdLogin(new RequestListener() {

            @Override
            public void onResult(RequestResult result, String message) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("登录成功");
                    getPlayInfo(message, true);
                    // The activity may be null; when present, it is closed after the session is
                    // saved. A failed third-party login leaves it open and shows a toast without
                    // calling the login listener.
                    if (activity != null)
                        activity.finish();
                    Util.showWelcome();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(message);
                }

            }

        }, uid, nickname, "google");

    }

    /**
     * google绑定
     */
    public void googleBind(Activity activity, String uid, String nickname) {
        Util.showLoading();

        service.thirdBind(new RequestListener() {

            @Override
            public void onResult(RequestResult result, String message) {

                Util.hideLoading();

                if (RequestResult.JZYX_ACTION_RET_GUEST_BIND_SUCCESS == result) {
                    Util.logD("绑定成功");
                    // Passing false routes the outcome to the guest-bind listener instead of the
                    // login listener.
                    getPlayInfo(message, false);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("绑定失败");
                    // A failed bind reports JZYX_GUEST_BUILD_FAIL to the bind listener and shows
                    // no toast, unlike the login flows.
                    guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_FAIL, message);
                }

            }

        }, uid, nickname, "google");
    }

    /**
     * Facebook 登录
     */
    public void facebookLogin(Activity activity, String uid, String firstName, String lastName) {
        // The names are joined with no separator. For example, first name "ab" and last name "cd"
        // send "abcd" as the nickname.
        String nickname = firstName + lastName;
        service.thirdLogin(new RequestListener() {

            @Override
            public void onResult(RequestResult result, String message) {

                if (RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS == result) {
                    Util.logD("登录成功");
                    getPlayInfo(message, true);
                    if (activity != null)
                        activity.finish();
                    Util.showWelcome();
                } else {
                    Util.logD("登录失败");
                    Util.showToast(message);
                }

            }

        }, uid, nickname, "facebook");
    }

    /**
     * Facebook账号绑定
     */
    public void facebookBind(Activity activity, String uid, String firstName, String lastName) {
        Util.showLoading();
        // The names are joined directly, the same way as in facebookLogin.
        String nickname = firstName + lastName;

        service.thirdBind(new RequestListener() {

            @Override
            public void onResult(RequestResult result, String message) {

                Util.hideLoading();

                // The raw result code is logged before the branch, so a failed Facebook bind can
                // be traced in the log.
                Util.logD("facebookBind-RequestResult："+result);

                if (RequestResult.JZYX_ACTION_RET_GUEST_BIND_SUCCESS == result) {
                    Util.logD("绑定成功");
                    getPlayInfo(message, false);
                    if (activity != null) {
                        activity.finish();
                    }
                    Util.showWelcome();
                } else {
                    Util.logD("绑定失败");
                    guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_FAIL, message);
                }

            }

        }, uid, nickname, "facebook");
    }

    /**
     * Parses the reply with Gson into UserInfoEntity and treats a present userinfo block as
     * success. It expects the message to be JSON with a data object.
     */
    public void getPlayInfo(String message, boolean isFirstOperation) {
        Gson gson = new Gson();
        UserInfoEntity entity = gson.fromJson(message, UserInfoEntity.class);

        if (entity.getData().getUserinfo() != null) {
            String loginCode = entity.getData().getUserinfo().getLogin_code();
            String loginCodeExt = entity.getData().getUserinfo().getLogin_code_ext();
            int expireTime = entity.getData().getUserinfo().getExpiretime();
            String token = entity.getData().getUserinfo().getToken();
            String loginType = entity.getData().getUserinfo().getLogin_type();
            String userId = entity.getData().getUserinfo().getUser_id();
            String nickName = entity.getData().getUserinfo().getNickname();

            // The same values go to three stores: JZUser, JZStoreToken and JZAccountStore. The
            // account store receives the expiry as text, so 3600 becomes "3600".
            JZUser user = JZUser.setUser(loginCode, loginCodeExt, expireTime, token, userId, loginType, nickName);

            JZStoreToken jzStoreToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
            jzStoreToken.setToken(token, expireTime);
            jzStoreToken.setUserId(userId);
            jzStoreToken.saveUser(user);

            JZAccountStore accountStore = new JZAccountStore(JZThirdHelper.getInstance().context);
            accountStore.saveUser(loginCode, token, userId, loginType, String.valueOf(expireTime));

            // On success, the full raw message, not the parsed entity, is forwarded to the chosen
            // listener.
            if (isFirstOperation) {//正常登录流程
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_SUCCESS, message);
            } else {//绑定流程
                guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_SUCCESS, message);
            }

        } else {
            // When userinfo is missing, the server's msg field becomes the failure text, sent to
            // the listener chosen by the same flag as on success.
            if (isFirstOperation) {
                loginListener.onResult(Constants.JZYX_ACTION_RET_LOGIN_FAIL, entity.getMsg());
            } else {
                guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_FAIL, entity.getMsg());
            }
        }

    }
}
