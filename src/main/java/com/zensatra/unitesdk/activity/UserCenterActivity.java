/*
 * Account screen for the current user. The layout and the account label depend on JZUser.getType.
 * A "quick" (guest) user gets the guest layout and a formatted guest name. Other users get their
 * extended login code and an icon picked from the login type that JZAccountStore holds for their
 * login code. Back and close just finish. Switch-account signs out of Google and Facebook and
 * opens StartActivity. Bind-account opens GuestBindShowActivity tagged as coming from here, so its
 * back arrow returns to this screen.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.common.JZAccountStore;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.Util;

public class UserCenterActivity extends BaseActivity {

    /**
     * Created in onCreate before initUI, which reads the stored login type from it.
     */
    private JZAccountStore jzAccountStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLanguage();
        LayoutInflater inflater;
        // getType is dereferenced directly, so a user type has to be set before this screen opens.
        if (JZUser.getType().equals("quick")) {
            // 游客登录
            inflater = getLayoutInflater();
            View userCenterView = inflater
                    .inflate(Util.getResourceId(
                            "jzyx_activity_user_center_guest", "layout"), null);
            setContentView(userCenterView);
        } else {
            inflater = getLayoutInflater();
            View userCenterView = inflater
                    .inflate(Util.getResourceId("jzyx_activity_user_center",
                            "layout"), null);
            setContentView(userCenterView);
        }
        super.onCreate(savedInstanceState);
        jzAccountStore = new JZAccountStore(this);
        initUI();
    }

    private void initUI() {
        TextView tv = findViewById(Util.getResourceId(
                "jzyx_sdk_title", "id"));
        tv.getPaint().setFakeBoldText(true);

        // The same account TextView id is looked up in whichever layout was inflated.
        TextView tv_account = findViewById(Util.getResourceId(
                "jzyx_user_center_account", "id"));

        if (JZUser.getType().equals("quick")) {
            // 设置游客名称
            String guestName = String.format(Util.getText("jzyx_guest_name"), JZUser.getLoginCode());
            Util.logD(guestName);
            tv_account.setText(guestName);
        } else {
            tv_account.setText(JZUser.getLoginCodeExt());
            ImageView iv = findViewById(Util.getResourceId(
                    "jzyx_user_center_img", "id"));
            // The stored type is compared with equals, so it has to be non-null. "facebook" and
            // "google" pick their own icons; any other value shows the SDK's own icon.
            String loginType = jzAccountStore.getLoginType(JZUser.getLoginCode());
            if (loginType.equals("facebook")) {
                iv.setImageResource(Util.getResourceId("jzyx_center_facebook_icon", "drawable"));
            } else if(loginType.equals("google")){
                iv.setImageResource(Util.getResourceId("jzyx_center_google_icon", "drawable"));

            } else {
                iv.setImageResource(Util.getResourceId("jzyx_center_jzyx_icon", "drawable"));
            }
        }

        ImageButton backBtn = findViewById(Util.getResourceId(
                "jzyx_user_center_window_back", "id"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 返回
                    UserCenterActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        ImageButton closeBtn = findViewById(Util.getResourceId(
                "jzyx_user_center_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 关闭
                    UserCenterActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        Button selectAccountBtn = findViewById(Util.getResourceId(
                "jzyx_user_center_select_account", "id"));
        if (selectAccountBtn != null) {
            selectAccountBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 选择游戏账号
                    JZGoogleProxy.loginOut();
                    JZFacebookProxy.logout();
                    Intent intent = new Intent(UserCenterActivity.this,
                            StartActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromFlag", "UserCenterActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    UserCenterActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

			// Wired only when the inflated layout has this button. The fromFlag makes
			// GuestBindShowActivity's back arrow return here instead of reporting a cancel.
			Button bindAccountBtn = findViewById(Util.getResourceId("jzyx_user_center_bind_account",
					"id"));
			if(bindAccountBtn != null){
				bindAccountBtn.setOnClickListener(new CustomClickListener() {            	
					@Override
					protected void onSingleClick() {
						Intent intent=new Intent(UserCenterActivity.this,  GuestBindShowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("fromFlag", "UserCenterActivity");
						intent.putExtras(bundle);
						startActivity(intent);
						UserCenterActivity.this.finish();
					}

					@Override
					protected void onFastClick() {
					}
				});
			}
    }

    @Override
    public void onBackPressed() {
        // super is BaseActivity's empty handler, so finish alone closes the screen and no result
        // is reported.
        super.onBackPressed();
        finish();
    }

}
