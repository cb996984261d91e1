/*
 * Wraps a single spinner ProgressDialog. showLoadingBar creates it on first use and reconfigures
 * it on every call, and dismissLoadingBar closes it and drops the reference so the next show
 * builds a new one.
 */
package com.zensatra.unitesdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;

/**
 * 加载条
 *
 *
 */
public class JZLoadingBar {
	
	/**
	 * Null until the first show and again after a dismiss.
	 */
	private ProgressDialog mLoadingBar;
	
	/**
	 * 显示加载条
	 * 
	 * @param context 上下文
	 * @param message 显示的文字说明 
	 * 
	 */
	public void showLoadingBar(Context context,String message){
		if(message == null || message.length() == 0){
			message = "";
		}
		// The context is only used when the dialog is created; a call while one exists keeps the
		// earlier context.
		if (mLoadingBar == null) {
			mLoadingBar = new ProgressDialog(context);
		}
		mLoadingBar.getWindow().setGravity(Gravity.CENTER); 
		mLoadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		mLoadingBar.setMessage(message); 
		mLoadingBar.setIndeterminate(false); 
		// With the dialog not cancelable, the key listener's back handling is the way the user
		// closes it.
		mLoadingBar.setCancelable(false); 
		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {  
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                    KeyEvent event) {
            	if(keyCode == KeyEvent.KEYCODE_BACK){
            		dismissLoadingBar();
            		return true;
            	}  
                // The menu key is consumed; any other key is passed on.
                return keyCode == KeyEvent.KEYCODE_MENU;  
            }  
        });
		mLoadingBar.show();
	}
	
	/**
	 * 隐藏加载条
	 * 
	 */
	public void dismissLoadingBar(){
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			// Cleared only when the dialog was showing; a hidden instance is kept and reused.
			mLoadingBar = null;
		}
	}
}
