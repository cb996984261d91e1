/*
 * Keeps one process-wide current user in a static field that the setUser variants replace and
 * logout clears. The static getters and setters read and write that instance directly. Token reads
 * and writes also go through a lazily created JZStoreToken bound to the JZThirdHelper context, so
 * the stored token and the in-memory one are kept in step. The guest flag is a separate static
 * that neither setUser nor logout touches. The class is Serializable so JZStoreToken.saveUser can
 * hand an instance to SpUtil.saveObj.
 */
package com.zensatra.unitesdk.service;

import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关操作
 *	set登录及退出登录
 *	get登录相关数据
 *
 *
 */
public class JZUser implements Serializable {
	
	/**
	 * Fields start as empty strings, so a user built by the no-argument setUser has userId "" and
	 * hasLogin reports it as not logged in.
	 */
	private String userId = "";
	private String nickname = "";
	private String loginCode = "";
	private String token = "";
	private String type = "";
	private String email = "";
	private String loginCodeExt = "";
	private int expiretime = 0;

	/**
	 * Independent of user: it is only changed through setGuester.
	 */
	private static boolean isGuester = false;
	/**
	 * Null before any setUser and after a logout of a logged-in user; every static accessor except
	 * getUser, hasLogin and the guest pair dereferences it, so a setUser call must come first.
	 */
	private static JZUser user = null;
	/**
	 * Assigned in logout(), or by getToken and setToken when nothing assigned it yet.
	 */
	private static JZStoreToken storeToken = null;

	public JZUser() {
	}
	
	private JZUser(JSONObject obj){
	}

	/**
	 * 初始化用户
	 */
	public static JZUser setUser() {
		// Replaces any current user with an empty one, which counts as logged out for hasLogin.
		user = new JZUser();
		return user;
	}
	
	/**
	 * 初始化用户
	 */
	public static JZUser setUser(JSONObject obj) {
		try {
			// A user already logged in with the same id is kept as is; any other id replaces it.
			// If "userid" is missing, the JSONException is logged and the previous user, possibly
			// null, is returned.
			if(!hasLogin(obj.getString("userid"))){
				user = new JZUser(obj);
			}
		} catch (JSONException e) {
			Util.logE("setUser exception", e);
		}
		return user;
	}

	/**
	 * 登录成功，生成玩家数据
	 * 
	 * @param logincode
	 * @param logincodeext
	 * @param expiretime
	 * @param token
	 * @param user_id
	 * @param type
	 * @param nickname
	 */
	public static JZUser setUser(String logincode, String logincodeext, int expiretime, String token,
			String user_id, String type, String nickname) {
		// Always builds a fresh instance with no same-id check, and email stays "". The token is
		// held in memory only here; setToken is what persists it.
		user = new JZUser();
		user.loginCodeExt = logincodeext;
		user.expiretime = expiretime;
		user.loginCode = logincode;
		user.token = token;
		user.userId = user_id;
		user.type = type;
		user.nickname = nickname;
		return user;
	}

	/**
	 * 获取用户实例
	 * @return
	 */
	public static JZUser getUser() {
		return user;
	}

	/**
	 * 获取登录code扩展
	 * 
	 * @return loginCodeExt
	 */
	public static String getLoginCodeExt() {
		return user.loginCodeExt;
	}

	/**
	 * 获取昵称
	 * 
	 * @return nickname
	 */
	public static String getNickname() {
		return user.nickname;
	}

	/**
	 * 设置登录code
	 */
	public static void setLoginCode(String loginCode) {
		user.loginCode = loginCode;
	}

	public int getExpiretime() {
		return expiretime;
	}

	/**
	 * 登出
	 */
	public static void logout() {
		// A new store replaces any cached one, and the stored token is cleared even when nobody is
		// logged in.
		storeToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
		storeToken.cleanToken();
		// A user whose userId is "" is not cleared here.
		if (hasLogin()) {
			user = null;
		}
	}

	/**
	 * 判断是否有变量user_id
	 * 
	 * @return true有user_id，false无user_id
	 */
	public static boolean hasLogin() {
		return user != null && !user.userId.equals("");
	}

	/**
	 * 判断是否有变量user_id
	 * 
	 * @return true相当于user_id，false不等于user_id
	 */
	public static boolean hasLogin(String user_id) {
		// Compares with equals on the stored id, so a null user_id gives false.
		return hasLogin() && user.userId.equals(user_id);
	}
	
	/**
	 * 获取token
	 * 
	 * @return token
	 */
	public static String getToken() {
		// The stored token wins: whatever JZStoreToken returns overwrites user.token, including a
		// token set only in memory by setUser.
		if (storeToken == null) storeToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
		user.token = storeToken.getToken();
		return user.token;
	}
	
	/**
	 * 是否是纯游客
	 */
	public static boolean isGuester() {
		return isGuester;
	}
	
	/***
	 * 设置是否是纯游客
	 * 
	 */
	public static void setGuester(boolean guester){
		isGuester = guester;
	}
	
	/***
	 * 设置user_id
	 * 
	 */
	public static void setUserId(String user_id){
		user.userId = user_id;
	}
	
	/***
	 * 设置token
	 * 
	 */
	public static void setToken(String token, int expiretime){
		// The token goes both to memory and to storage, but expiretime is only stored;
		// user.expiretime keeps its old value.
		user.token = token;
		if (storeToken == null) storeToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
		storeToken.setToken(token, expiretime);
	}
	
	/***
	 * 获取user_id
	 * 
	 * @return user_id
	 * 
	 */
	public static String getUserId(){
		return user.userId;
	}
	
	/***
	 * 获取type
	 * 
	 * @return type
	 * 
	 */
	public static String getType(){
		return user.type;
	}
	
	/***
	 * 获取email
	 * 
	 * @return email
	 * 
	 */
	public static String getEmail(){
		return user.email;
	}
	
	/***
	 * 保存email
	 * 
	 */
	public static void setEmail(String email){
		user.email = email;
	}
	
	/***
	 * 获取LoginCode
	 * 
	 * @return LoginCode
	 * 
	 */
	public static String getLoginCode(){
		return user.loginCode;
	}
}
