/*
 * Wraps the SDK's account, email-verification and payment calls to a backend. Every public method
 * builds a string map of request fields, adds an app id (from JZThirdHelper, or from the order for
 * payments), appends a "sign" value computed by Util.sign over the fields already present, and
 * sends the map with JZHttpService.get or post to one of the relative paths held in the constants
 * below. Each response handler parses the JSON body, treats code 1 as success and anything else as
 * failure, and reports one RequestResult constant plus a string to the caller's RequestListener.
 * The class keeps no state between calls, only path constants, so one instance can serve every
 * request in any order.
 */
package com.zensatra.unitesdk.service;

import com.zensatra.unitesdk.JZHttp.JsonObjectResponseHandler;
import com.zensatra.unitesdk.billing.OrderInfo;
import com.zensatra.unitesdk.common.JZHttpService;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JZService {


    /**
     * 游客登录
     */
    private static final String GUEST_LOGIN = "player/gLogin";
    /**
     * 正常账号登录
     */
    private static final String COMMON_LOGIN = "player/login";
    /**
     * 邮箱验证码发送
     */
    private static final String SMS_EMAIL_CAP_SEND = "ems/send";
    /**
     * 校验Token
     */
    private static final String TOKEN_VERIFY = "token/check";
    /**
     * 注册
     */
    private static final String EMAIL_REGISTER = "player/register";
    /**
     * 重设密码，找回密码并重设密码
     */
    private static final String RESET_PASSWORD = "player/forgotPwd";
    /**
     * 正常修改密码
     */
    private static final String MODIFY_PASSWORD = "player/resetPwd";
    /**
     * 邮箱验证码校验
     */
    private static final String RESETPWD_CAP_VERIFY = "ems/check";
    /**
     * 游客绑定正常账号
     */
    private static final String GUEST_BIND = "player/bindFormal";
    /**
     * 游客注册并绑定
     */
    private static final String COMMON_REGIST_BIND = "player/bindRegister";
    /**
     * 第三方登录
     */
    private static final String THIRD_LOGIN = "player/thirdLogin";
    /**
     * 第三方绑定
     */
    private static final String THIRD_BIND = "player/bindThird";
    /**
     * 充值
     */
    private static final String RECHARGE = "pay/recharge";
    /**
     * 校验订单信息
     */
    private static final String RECHARGE_CHECK_TOKEN = "pay/orderCheck";

    /**
     * 游客登录
     *
     * @param lis    监听回调
     * @param device 唯一设备码
     */
    public void geustLogin(
            final RequestListener lis,
            String device) {
        // A HashMap does not keep insertion order, so Util.sign and the HTTP layer receive the
        // fields in hash order rather than in the order they are put here.
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("device", device);
        // sign is put last so that it is computed over appid and device only; a field added after
        // this line would be sent but not covered by the signature.
        params.put("sign", Util.sign(params));
        // The whole map is logged, including the freshly computed sign.
        Util.logD("geustLogin-params:" + params.toString());
        // Guest login goes out as a GET, so the fields travel in the query string rather than in a
        // request body.
        JZHttpService.get(GUEST_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when code is missing or not numeric, which lands
                    // in the catch below instead of reaching the listener as a success.
                    int code = jsonObject.getInt("code");
                    // msg is read before code is tested, so a body such as {"code":1} with no msg
                    // field still throws and is reported as a parse failure, not a success.
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // On success the listener gets the whole raw JSON text, not msg, so it
                        // must parse the response itself to read any returned fields.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS, response);
                    } else {
                        // Failure passes only the decoded server message; for example
                        // {"code":2,"msg":"..."} ends here with msg after Util.utfDecode.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, msg);
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is reported with a localized text looked up by
                    // resource key, so the listener never sees the exception itself.
                    lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport-level failure: the Throwable is dropped and the listener gets the
                // generic request-failed text under the same FAIL constant used for server
                // rejections.
                lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 正常登录
     *
     * @param lis       监听回调
     * @param loginCode 登录账号
     * @param password  密码
     */
    public void commonLogin(final RequestListener lis,
                            String loginCode,
                            String password) {
        Map<String, String> params = new HashMap<>();
        params.put("login_code", loginCode);
        // The value sent under password is Util.getMd5's result, and because sign is computed
        // afterwards the signature covers that transformed value rather than the argument.
        params.put("password", Util.getMd5(password));
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("sign", Util.sign(params));
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        Util.logD(logParams.toString());
        // Account login is a POST, unlike guest login, so the fields go in the request body.
        JZHttpService.post(COMMON_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 邮箱验证码发送
     *
     * @param lis   监听回调
     * @param email 邮箱号
     * @param event 事件
     */
    public void smsEmailCodeSend(final RequestListener lis, String email, String event) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("email", email);
        params.put("event", event);
        // The signature covers appid, email and event; no device or account field is sent with
        // this request.
        params.put("sign", Util.sign(params));
        JZHttpService.get(SMS_EMAIL_CAP_SEND, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    // Three outcomes instead of two: code 1 is sent, code 0 maps to SENDING, and
                    // any other code fails. All three pass the raw response, so the listener must
                    // parse it to read the server's message.
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS, response);
                    } else if (code == 0) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, response);
                    }
                } catch (JSONException e) {
                    // Only parsing errors and transport errors use the localized texts here;
                    // server-side failures at 190 still pass the raw body.
                    lis.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 正常修改密码
     *
     * @param lis         监听回调
     * @param account     未使用
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public void modifyPassword(final RequestListener lis, String account, String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        // Both passwords go through Util.getMd5 before signing; the account argument is never
        // placed in the map, so the server receives only appid and the two transformed passwords.
        params.put("old_password", Util.getMd5(oldPassword));
        params.put("password", Util.getMd5(newPassword));
        params.put("sign", Util.sign(params));
        JZHttpService.post(MODIFY_PASSWORD, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // Success hands back the raw response, failure the decoded msg, matching
                        // the login methods.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 校验Token
     *
     * @param lis       监听回调
     * @param token     登录Token
     * @param loginCode 未使用
     */
    public void tokenVerify(final RequestListener lis, String token, String loginCode) {
        Map<String, String> params = new HashMap<>();
        // token is the only caller-supplied field; loginCode is not sent, so the verification
        // depends on the token and appid alone.
        params.put("token", token);
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("sign", Util.sign(params));
        // Token checks use GET, so the token appears in the query string.
        JZHttpService.get(TOKEN_VERIFY, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, msg);
                    }
                } catch (JSONException e) {
                    // Unlike most handlers here, the parse exception is also printed before the
                    // listener is told.
                    e.printStackTrace();
                    lis.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The transport error is printed as well, then mapped to the generic
                // request-failed text.
                error.printStackTrace();
                lis.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 邮箱注册
     *
     * @param lis         监听回调
     * @param loginCode   用户名（邮箱）
     * @param password    密码
     * @param captchaCode 验证码
     */
    public void emailRegister(final RequestListener lis, String loginCode, String password, String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("login_code", loginCode);
        params.put("password", Util.getMd5(password));
        params.put("captcha", captchaCode);
        // A device id from Util.getUniqueId is added alongside the email fields, and since it is
        // put before sign it is part of the signed data.
        params.put("device", Util.getUniqueId());
        params.put("sign", Util.sign(params));
        // Registration is sent as a POST with the hashed password, captcha and device id in the
        // body.
        JZHttpService.post(EMAIL_REGISTER, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 找回密码接口
     *
     * @param lis       监听回调
     * @param loginCode 用户名（邮箱）
     * @param captcha   验证码
     * @param password  新密码
     */
    public void resetPassword(final RequestListener lis,
                              String loginCode,
                              String captcha,
                              String password) {
        Map<String, String> params = new HashMap<>();
        params.put("login_code", loginCode);
        params.put("captcha", captcha);
        // The new password is transformed by Util.getMd5 here just as at login, so a later
        // commonLogin with the same plain password sends the same value.
        params.put("password", Util.getMd5(password));
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("sign", Util.sign(params));
        JZHttpService.post(RESET_PASSWORD, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // Unlike the other methods, success passes the decoded msg instead of the
                        // raw response, so the listener receives a display message, not JSON.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS, msg);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 邮箱验证码校验
     *
     * @param lis     监听回调
     * @param email   邮箱
     * @param captcha 验证码
     * @param event   事件
     */
    public void captchaCodeVerify(final RequestListener lis,
                                  String email,
                                  String captcha,
                                  String event) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("email", email);
        params.put("captcha", captcha);
        params.put("event", event);
        // The signature covers appid, email, captcha and event in whatever order Util.sign
        // imposes.
        params.put("sign", Util.sign(params));
        // Checking a captcha uses POST, while smsEmailCodeSend uses GET for sending one.
        JZHttpService.post(RESETPWD_CAP_VERIFY, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // The result constants say PASSWORD_CODE_VERIFY whatever event value was
                        // passed, so listeners distinguish the purpose by their own context.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 游客绑定正常账号
     *
     * @param lis       监听回调
     * @param loginCode 用户账号
     * @param password  密码
     */
    public void geustBind(final RequestListener lis, String loginCode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("login_code", loginCode);
        // Binding sends the account and transformed password but no device id, unlike
        // guestRegBindCommon below.
        params.put("password", Util.getMd5(password));
        params.put("sign", Util.sign(params));
        JZHttpService.post(GUEST_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    // Code 1 means the bind succeeded and the raw response is returned; any other
                    // code passes the decoded message.
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 游客注册正常账号并绑定
     *
     * @param lis         监听回调
     * @param loginCode   用户账号
     * @param password    密码
     * @param captchaCode 验证码
     */
    public void guestRegBindCommon(final RequestListener lis,
                                   String loginCode,
                                   String password,
                                   String captchaCode) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("login_code", loginCode);
        params.put("password", Util.getMd5(password));
        params.put("captcha", captchaCode);
        // Register-and-bind carries the same fields as emailRegister, including the device id, but
        // posts to a different path.
        params.put("device", Util.getUniqueId());
        params.put("sign", Util.sign(params));
        JZHttpService.post(COMMON_REGIST_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // Results use the REGIST_BIND constants, separate from both plain
                        // registration and plain binding.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 第三方登录该接口用于平台第三方账号的登录
     *
     * @param lis      监听回调
     * @param uid      三方平台唯一ID
     * @param nickname 三方平台昵称
     * @param type     第三方平台类型
     */
    public void thirdLogin(final RequestListener lis,
                           String uid,
                           String nickname,
                           String type) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("type", type);
        // The third-party uid, nickname and type are all signed together with appid.
        params.put("sign", Util.sign(params));
        // Third-party login is a GET, so uid and nickname travel in the query string.
        JZHttpService.get(THIRD_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // Third-party login reuses the COMMON_LOGIN result constants, so a
                        // listener cannot tell it apart from account login by result code alone.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * 第三方绑定
     *
     * @param lis      监听回调
     * @param uid      第三方平台唯一ID
     * @param nickname 第三方平台昵称
     * @param type     第三方平台类型
     */
    public void thirdBind(final RequestListener lis,
                          String uid,
                          String nickname,
                          String type) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", JZThirdHelper.getInstance().getAppId());
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("type", type);
        // Same fields and signing as thirdLogin; only the path differs.
        params.put("sign", Util.sign(params));
        JZHttpService.get(THIRD_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Util.logD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    msg = Util.utfDecode(msg);
                    if (code == 1) {
                        // Third-party binding reports through the GUEST_BIND constants, the same
                        // ones geustBind uses.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_SUCCESS, response);
                    } else {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, msg);
                    }
                } catch (JSONException e) {
                    // As in tokenVerify, the parse exception is printed before the failure is
                    // reported.
                    e.printStackTrace();
                    lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                lis.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }


    /**
     * 充值 下单
     *
     * @param lis       回调
     * @param orderInfo 订单信息
     */
    public void recharge(final RequestListener lis, OrderInfo orderInfo) {
        // A raw Map is used here, so the compiler does not restrict keys or values to String; each
        // value's type is whatever the put supplies.
        Map params = new HashMap<>();
        // The app id comes from the order rather than from JZThirdHelper, so orderInfo must carry
        // it before this call.
        params.put("appid", orderInfo.getAppId());
        params.put("channel", orderInfo.getChannel());
        params.put("source", orderInfo.getSource());
        // Concatenating with "" turns each numeric field into its decimal text, e.g. amount 600 is
        // sent as "600".
        params.put("game_id", "" + orderInfo.getGameId());
        params.put("userid", orderInfo.getUserId());
        params.put("role_id", "" + orderInfo.getRoleId());
        params.put("product_id", "" + orderInfo.getProductId());//产品ID
        params.put("amount", "" + orderInfo.getAmount());
        params.put("server_id", "" + orderInfo.getServerId());
        params.put("cp_order", orderInfo.getCpOrder());
        // ext_params is sent only when not blank, so the signature covers it only in that case and
        // an empty value is omitted rather than sent empty.
        if (Util.isNotBlank(orderInfo.getExt_params()))
            params.put("ext_params", orderInfo.getExt_params());
        // sign comes after every optional field so it covers exactly the fields that are sent.
        params.put("sign", Util.sign(params));
        JZHttpService.post(RECHARGE, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The raw order response is logged before parsing, so it is recorded even when
                    // parsing fails.
                    Util.logD("下单返回:" + response);
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");
                    // msg is read only on the failure branch, so a success body needs just a
                    // numeric code; the listener gets the whole response, which holds any order
                    // data.
                    if (code == 1) {
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, response);
                    } else {
                        Util.logD("解析失败");
                        // A failure body without msg throws here and is reported through the catch
                        // with the parse-error text instead of a server message.
                        String msg = responseJson.getString("msg");
                        msg = Util.utfDecode(msg);
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

    /**
     * @param lis        回调
     * @param orderInfo  订单信息
     * @param orderToken 订单 Token
     */
    public void rechargeCheckToken(final RequestListener lis, OrderInfo orderInfo, String orderToken) {
        Map params = new HashMap<>();
        // order_no and the other identifiers are read from the same OrderInfo, so it must already
        // hold the order number when this is called.
        params.put("order_no", orderInfo.getOrderNo());
        params.put("appid", orderInfo.getAppId());

        params.put("userid", orderInfo.getUserId());
        params.put("role_id", "" + orderInfo.getRoleId());
        // product_id is put with whatever value getProductId returns, without the "" conversion
        // used for the other numeric fields here.
        params.put("product_id", orderInfo.getProductId());//产品ID
        params.put("amount", "" + orderInfo.getAmount());
        params.put("server_id", "" + orderInfo.getServerId());

        // "" + converts a null orderToken to the text "null", which is then sent and signed.
        params.put("order_token", "" + orderToken);
        params.put("channel", "" + orderInfo.getChannel());
        params.put("source", "" + orderInfo.getSource());
        // Currency code and price amount micros are sent alongside amount, all included in the
        // signature.
        params.put("currency_code", "" + orderInfo.getPriceCurrencyCode());
        params.put("locale_amount", "" + orderInfo.getPriceAmountMicros());
        params.put("sign", Util.sign(params));
        // The full signed parameter map, including order_token, is logged before sending.
        Util.logD("rechargeCheckToken:" + params);
        JZHttpService.post(RECHARGE_CHECK_TOKEN, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    Util.logD("支付返回:" + response);
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");
                    if (code == 1) {
                        // Verification success reuses the RECHARGE_SUCCESS constant from recharge,
                        // so a listener tells placement and verification apart only by which call
                        // it made.
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, response);
                    } else {
                        String msg = responseJson.getString("msg");
                        msg = Util.utfDecode(msg);
                        // Server-side rejection is logged with its decoded message before the
                        // listener receives the same text.
                        Util.logD("支付服务端校验失败:" + msg);
                        lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, msg);
                    }
                } catch (JSONException e) {
                    lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport failure gives the generic request-failed text under RECHARGE_FAIL, the
                // same constant used for server rejection and parse errors.
                lis.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_request_fail"));
            }
        });
    }

}
