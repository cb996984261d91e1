/*
 * A title-less loading dialog that shows one centred image spinning in a loop. onCreate builds the
 * image and the rotation from resources looked up by name, and show starts the animation each time
 * the dialog appears.
 */
package com.zensatra.unitesdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JZDialogLoading  extends Dialog{
	Context context = null;
	ImageView vLoading = null;
	Animation anim;
	public JZDialogLoading(Context context) {
		// The style id is resolved by name at runtime through Util.getResourceId.
		super(context,Util.getResourceId("JZDialogLoading","style"));
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(-1);
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getContext(),
				Util.getResourceId("jzyx_rotate_repeat","anim")
				);
		// A linear interpolator keeps the rotation at a constant speed, so the repeating spin does
		// not ease at each cycle.
		anim.setInterpolator(new LinearInterpolator());
		vLoading = new ImageView(context);
		vLoading.setImageResource(Util.getResourceId("jzyx_loading_img","drawable"));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		this.addContentView(vLoading, layoutParams);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the dialog rather than dismissing it, so the same object can be shown again;
		// other keys return false and get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//返回键隐藏对话框
			this.hide();
			return true;
		}
        return false;
	}
	
	public void show() {
		super.show();
		// Dialog runs onCreate on the first show, so vLoading and anim are set by the time
		// startAnimation runs after super.show.
		vLoading.startAnimation(anim);
	}
}
