/*
 * Persists the login token, its expiry, the user id and a serialized JZUser under fixed keys
 * through SpUtil, holding only a context. isExpire treats a blank token as expired and otherwise
 * compares the stored expiry, in seconds, with the current time.
 */
package com.zensatra.unitesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensatra.unitesdk.service.JZUser;

@SuppressLint("WrongConstant")
public class JZStoreToken {
	
	private static final String PREFS_NAME = "JZUserToken";
	private static final String TOKEN_FIELD_NAME = "JZToken";
    private static final String EXPIRE_FIELD_NAME = "JZToken_expire";
    private static final String USER_ID_NAME = "JZUser_id";
    private static final String USER_INFO = "JZUser";
    
	private Context context = null;
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public JZStoreToken(Context context) {
		this.context = context;
	}
	
    /**
     * 保存用户信息
     * @param user
     */

	public void saveUser(JZUser user) {
		SpUtil.saveObj(context, USER_INFO, user);
	}
	/**
     * 获取用户信息
     */
	public JZUser getUser() {
		return (JZUser) SpUtil.getObj(context, USER_INFO);
	}
    
    /**
     * 保存用户的user_id
     * 
     * @param userId
     */
	public void setUserId(String userId) {
		SpUtil.saveString(USER_ID_NAME, userId);
	}
    
    /**
     * 获取用户的user_id
     * 
     * @return user_id
     */
	public String getUserId() {
		return SpUtil.getString(USER_ID_NAME);
	}
    
    /**
     * 保存token
     * 
     * @param token
     */
	public void setToken(String token, int expire) {
		SpUtil.saveString(TOKEN_FIELD_NAME, token);
		SpUtil.saveInt(EXPIRE_FIELD_NAME, expire);
	}

	/**
	 * 获取token
	 * 
	 * @return token
	 */
	public String getToken() {
		return SpUtil.getString(TOKEN_FIELD_NAME);
	}
	
	/**
     * 获取token过期时间
     * 
     * @return token_expire
     */
	public int getTokenExpire() {
		return SpUtil.getInt(EXPIRE_FIELD_NAME);
	}
	
	/**
	 * 清除token
	 */
	public void cleanToken() {
		// Only the token and its expiry are removed; the stored user id and saved user stay.
		SpUtil.remove(context, TOKEN_FIELD_NAME);
		SpUtil.remove(context, EXPIRE_FIELD_NAME);
	}
	
	/**
	 * 判断token是否过期 true过期,false未过期
	 */
	public boolean isExpire() {
		// A blank token counts as expired whatever the stored expiry is.
		if (Util.isBlank(getToken())) {
			return true;
		}
		// Converts milliseconds to seconds, so the stored expiry must be a Unix time in seconds;
		// with expiry 1000 and now 1001 it is expired, and at exactly 1000 it is not.
		long currtime = System.currentTimeMillis() / 1000;
		return currtime > getTokenExpire();
	}
}
