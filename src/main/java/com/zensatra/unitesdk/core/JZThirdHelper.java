/*
 * Central singleton through which a game drives the SDK. initSDK stores the Activity and app
 * settings that later calls read, so it must run before login, binding, payment or account
 * screens. Login reuses a stored token when the server accepts it and otherwise opens
 * StartActivity. Typed login and guest binding dispatch to the Google or Facebook proxy or to
 * guest login, and onActivityResult routes sign-in results back to the matching proxy. Result
 * listeners are kept in fields so other classes can fetch them through the getters, and recharge
 * builds an OrderInfo and hands it to Google billing.
 */
package com.zensatra.unitesdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.activity.GuestBindShowActivity;
import com.zensatra.unitesdk.activity.StartActivity;
import com.zensatra.unitesdk.activity.UserCenterActivity;
import com.zensatra.unitesdk.billing.OrderInfo;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.MainHandler;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleBillingProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.service.JZLoginService;
import com.zensatra.unitesdk.service.JZService;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.SpUtil;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;
import java.util.Map;

public class JZThirdHelper {
	/**
	 * Set by initSDK and null until then; most entry points log an error and return early while it
	 * is null.
	 */
	public Activity context = null;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance.
	 */
	protected static volatile JZThirdHelper jzyxsdk = null;

	/**
	 * The second null check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	public static JZThirdHelper getInstance() {
        if (jzyxsdk == null) {
			synchronized (JZThirdHelper.class) {
                if (jzyxsdk == null) {
					jzyxsdk = new JZThirdHelper();
				}
			}
		}
		return jzyxsdk;
	}

	/**
	 * Only stored and returned here, for callers that compare click times.
	 */
	private long lastClickTime = 0;
	public boolean isDebug = false;
	private String channel;

	private String gameId;
	private String appId;
	private String appKey;
	private String orientation = "portrait";
	private String sdkVersion = "1.9";
	private OnResultListener initOnResultListener;
	private OnResultListener loginResultListener;
	private OnResultListener logoutResultListener;
	private OnResultListener guestBindResultListener;
	private OnPayResultListener payResultListener;
	private String language;

	/**
	 * Language is not checked for blank. On a missing required value it reports failure and leaves
	 * any earlier state unchanged; on success the listener is called before it is stored.
	 */
	public void initSDK(Activity context, String appId, String appKey,
			String gameId, String language, String orientation, boolean isdebug,
			OnResultListener initOnResultListener) {
		if (context == null || Util.isBlank(appId) || Util.isBlank(appKey)
				|| Util.isBlank(gameId) || Util.isBlank(orientation)) {
			initOnResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL,
					"parameters_missing");
			return;
		}
		this.context = context;
		this.setAppId(appId);
		this.setAppKey(appKey);
		this.setGameId(gameId);
		this.setLanguage(language);
		this.setOrientation(orientation);
		this.setDebug(isdebug);

		// The Activity is set to unspecified whatever orientation was passed; the passed value is
		// only kept for getOrientation.
		context.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		initOnResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_SUCCESS, "init_success");
		this.initOnResultListener = initOnResultListener;
		// Runs only after the success callback has returned.
		JZUser.setUser();
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void initGooglePay(List<String> skuList) {
		if (context==null) {Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);return;}
		new JZGoogleBillingProxy().initGoogleBillingServer(skuList,context);
	}
	/**
	 * The listener is stored first so that the login screen and the token check can report through
	 * getLoginResultListener.
	 */
	public void login(final OnResultListener listener) {
		loginResultListener = listener;// 初始化登录回调
		final JZStoreToken token = new JZStoreToken(context);
		if (token.isExpire()) {
			//Token过期，直接打开登录界面
			openLogin();
		} else {
			//Token未过期，使用Token和UserID去服务器校验
			MainHandler.getInstance().post(new Runnable() {
				public void run() {
					JZService service = new JZService();
					final String tokenvalue = token.getToken();
					final String userid = token.getUserId();
					Util.showLoading();
					service.tokenVerify(new RequestListener() {
						public void onResult(RequestResult result, String message) {
							Util.hideLoading();
							if (RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS == result) {
								Util.logD("Token\u6821\u9a8c\u6210\u529f~~~");
								// The server's verify message is passed on to load the player's
								// info.
								new JZLoginService().getPlayInfo(message,true);
								Util.showWelcome();
							} else {
								Util.logD("Token\u6821\u9a8c\u5931\u8d25");
								// A rejected token falls back to the same login screen as an
								// expired one.
								openLogin();
							}
						}
					}, tokenvalue, userid);
				}
			});
		}
	}

	/**
	 * The logout listener must have been set through setLogoutResultListener before this is
	 * called.
	 */
	public void logout() {
		JZUser.logout();
		JZGoogleProxy.loginOut();
		logoutResultListener.onResult(Constants.JZYX_ACTION_RET_LOGOUT_SUCCESS,
				"LOGOUT_SUCCESS");
	}

	/**
	 * Any type other than "google" or "facebook", including "quick", starts guest login.
	 */
	public void loginWithType(String type, OnResultListener loginResultListener) {
		if (context==null) {Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);return;}
		this.loginResultListener = loginResultListener;
		if ("google".equals(type)) {
			int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
			// When Play services are not ready, only a toast is shown and the login listener is
			// not called.
			if (status == ConnectionResult.SUCCESS){
				JZGoogleProxy.loginGoogle(context, "quickLogin");
			}else{
				Util.showToast( Util.getText("jzyx_not_google_server"));
			}
		} else if ("facebook".equals(type)) {
			JZFacebookProxy.onCreate(context, "quickLogin");
		  } else if ("quick".equals(type)) {
			new JZLoginService().GuestLogin();
		  } else {
			new JZLoginService().GuestLogin();
		}
	}

	/**
	 * Types other than "google" and "facebook" do nothing, though the listener is still stored.
	 */
	public void guestBindWithType(String type, OnResultListener guestBindResultListener) {
		if (context==null) {Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);return;}
		this.guestBindResultListener = guestBindResultListener;
		if ("google".equals(type)) {
			int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
			if (status == ConnectionResult.SUCCESS){
				JZGoogleProxy.loginGoogle(context, "quickBind");
			}else{
				Util.showToast( Util.getText("jzyx_not_google_server"));
			}
		} else if ("facebook".equals(type))  {
			JZFacebookProxy.onCreate(context, "quickBind");
		}
	}

	/**
	 * Request codes that match neither Google sign-in nor the Facebook login code are ignored.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		MainHandler.getInstance().post(new Runnable() {
			public void run() {
				if(requestCode == JZGoogleProxy.GOOGLE_SIGN_IN){
					JZGoogleProxy.onActivityResult(requestCode, resultCode, data);
				}else{
					if(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
						JZFacebookProxy.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
		});
	}

	/**
	 * gameId and serverId must be decimal integer strings, and a given amount must be a float string, e.g.
	 * "0.99" becomes 0.99f. The order is built first so that every failure callback below can
	 * carry it.
	 */
	public void recharge(Map<String, String> orderMap) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setAppId(appId);
		// For example a gameId of "1024" becomes 1024; a null or non-numeric value makes parseInt
		// throw a NumberFormatException.
		orderInfo.setGameId( Integer.parseInt(gameId) );
		orderInfo.setUserId( getUserId() );
		// A blank amount is left at 0 here, so the blank check below can report it.
		if (Util.isNotBlank(orderMap.get("amount"))) orderInfo.setAmount( Float.parseFloat( orderMap.get("amount") ) );
		orderInfo.setServerId( Integer.parseInt(orderMap.get("serverId")) );
		orderInfo.setRoleId( orderMap.get("role_id") );
		orderInfo.setProductId( orderMap.get("product_id") );
		// Channel stays null unless setChannel was called.
		orderInfo.setChannel(getInstance().getChannel());
		orderInfo.setTitle(orderMap.get("title"));
		orderInfo.setCpOrder(orderMap.get("cp_order"));
		orderInfo.setExt_params( orderMap.get("ext_params") );
		orderInfo.setSource("google");

		// These checks come after the order is built, so the init and listener failures only log
		// and send no callback.
		if (context==null) {Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);return;}
		if (this.payResultListener==null) {Util.logE("\u8bf7\u521d\u59cb\u5316 payResultListener",null);return;}

		// For example a title of "Gems", an amount of "" and a cp_order of "A1" fail here with an
		// order whose amount is 0.
		if (Util.isBlank(orderMap.get("title")) || Util.isBlank(orderMap.get("amount")) || Util.isBlank(orderMap.get("cp_order"))) {
			Util.logD("recharge-\u7f3a\u5c11\u53c2\u6570 title amount cp_order");
			payResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_recharge_params_error_blank"), orderInfo);
			return;
		}

		if(!JZUser.hasLogin()){
			Util.logD("recharge-\u672a\u767b\u9646");
			payResultListener.onResult(Constants.JZYX_PAYRESULT_FAIL, Util.getText("jzyx_pay_not_login"), orderInfo);
			return;
		}

		// Reached only when initialized, a pay listener is set, the required fields are present
		// and the user is logged in.
		new JZGoogleBillingProxy().purchases(orderInfo, context);
	}

	/**
	 * When no user is logged in, only a debug message is logged.
	 */
	public void openUserCenter() {
		if(JZUser.hasLogin()){
			Intent intent = new Intent(context, UserCenterActivity.class);
			context.startActivity(intent);
		}else{
			Util.logD("\u672a\u767b\u5f55");
		}
	}


	public void selectAccount() {
		if(JZUser.hasLogin()){
			Intent intent=new Intent(context, StartActivity.class);
			context.startActivity(intent);
		}else{
			Util.logD("\u672a\u767b\u5f55");
		}
	}

	/**
	 * Only a logged-in guest ("quick") account is sent to the bind screen; other cases just log.
	 */
	public void bindAccount() {
		if (getContext() == null) {
			Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);
			if (initOnResultListener != null) initOnResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL,
					"init_fail");
			return;
		}
		if(JZUser.hasLogin()){
			if(JZUser.getType().equals("quick")){
				Intent intent = new Intent(context, GuestBindShowActivity.class);
				context.startActivity(intent);
			}else{
				Util.logD("\u975e\u6e38\u5ba2\u8d26\u53f7");
			}
		}else{
			Util.logD("\u672a\u767b\u5f55");
		}
	}

	/**
	 * An empty string stands for "not logged in", and recharge puts it into the order as is.
	 */
	public String getUserId() {
		if(JZUser.hasLogin()){
			return JZUser.getUserId();
		}else{
			return "";
		}
	}

	/**
	 * Reads the token from the stored token rather than from JZUser.
	 */
	public String getToken() {
		if(JZUser.hasLogin()){
			JZStoreToken token=new JZStoreToken(context);
			return token.getToken();
		}else{
			return "";
		}
	}

	public String getDeviceId() {
		if (context==null) {Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);return "";}
		return Util.getUniqueId();
	}

	/**
	 * Shared fallback for login when there is no usable token or verification fails.
	 */
	private void openLogin() {
		if (getContext() == null) {
			Util.logE("\u8bf7\u521d\u59cb\u5316SDK",null);
			if (initOnResultListener != null) initOnResultListener.onResult(Constants.JZYX_ACTION_RET_INIT_FAIL,
					"init_fail");
			return;
		}
		Intent intent=new Intent(context, StartActivity.class);
		context.startActivity(intent);
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getOrientation() {
		return orientation;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setDebug(boolean isdebug) {
		this.isDebug = isdebug;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public long getLastClickTime() {
		return lastClickTime;
	}

	public void setLastClickTime(long lastClickTime) {
		this.lastClickTime = lastClickTime;
	}

	/**
	 * Also persists the value under "jzyx_lang" through SpUtil; initSDK may pass a null or blank
	 * language here.
	 */
	public void setLanguage(String language) {
		this.language = language;
		SpUtil.saveString("jzyx_lang", language);
	}
	public String getLanguage() {
		return language;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public OnResultListener getLoginResultListener() {
		return loginResultListener;
	}

	public void setLoginResultListener(OnResultListener loginResultListener) {
		this.loginResultListener = loginResultListener;
	}

	public OnResultListener getLogoutResultListener() {
		return logoutResultListener;
	}

	public void setLogoutResultListener(OnResultListener logoutResultListener) {
		this.logoutResultListener = logoutResultListener;
	}

	public OnResultListener getGuestBindResultListener() {
		return guestBindResultListener;
	}

	public void setGuestBindResultListener(OnResultListener guestBindResultListener) {
		this.guestBindResultListener = guestBindResultListener;
	}

	public OnPayResultListener getPayResultListener() {
		return payResultListener;
	}

	/**
	 * Must be set before recharge, which otherwise only logs an error and returns.
	 */
	public void setPayResultListener(OnPayResultListener payResultListener) {
		this.payResultListener = payResultListener;
	}

	public Activity getContext() {
		return context;
	}

}
