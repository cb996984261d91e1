/*
 * Login chooser with Google, Facebook and guest ("quick") login. Back and close depend on
 * JZUser.hasLogin: with no logged-in user they report a login cancel to the SDK's login listener.
 * Otherwise back reopens UserCenterActivity and close just finishes. The Google and Facebook
 * buttons start the proxies' "login" flows, and their replies return through onActivityResult,
 * routed by request code. The guest button calls JZLoginService.GuestLogin and then closes the
 * screen.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.service.JZLoginService;
import com.zensatra.unitesdk.service.JZUser;
import com.zensatra.unitesdk.utils.Util;

public class StartActivity extends BaseActivity {

    /**
     * Results with this code go to the Google proxy; every other request code goes to Facebook.
     */
    private static final int GOOGLE_SIGN_IN = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before inflating so the layout text uses the chosen language.
        // BaseActivity's onCreate then resizes the window after the content is set.
        super.initLanguage();
        LayoutInflater inflater = getLayoutInflater();
        View loginView = inflater.inflate(
                Util.getResourceId("jzyx_activity_start", "layout"), null);
        setContentView(loginView);
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        TextView tv = findViewById(Util.getResourceId(
                "jzyx_sdk_title", "id"));
        // Fake bold thickens the title's drawn strokes without needing a bold typeface.
        tv.getPaint().setFakeBoldText(true);

        ImageButton backBtn = findViewById(Util.getResourceId(
                "jzyx_start_window_back", "id"));

        // With no logged-in user there is nothing to go back to, so the arrow is hidden. INVISIBLE
        // keeps its layout space, and this check runs only once, at creation.
        if (!JZUser.hasLogin()) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 返回

                    if (!JZUser.hasLogin()) {
                        // Login state is checked again at tap time. Not logged in means a cancel
                        // goes to the login listener. Logged in means the user center reopens with
                        // an empty bundle, so no fromFlag extra is passed.
                        JZThirdHelper.getInstance().getLoginResultListener()
                                .onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
                                        Util.getText("jzyx_login_cancel"));
                    } else {
                        Intent intent = new Intent(StartActivity.this,
                                UserCenterActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    StartActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        ImageButton closeBtn = findViewById(Util.getResourceId(
                "jzyx_start_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 关闭
                    if (!JZUser.hasLogin()) {
                        JZThirdHelper.getInstance().getLoginResultListener()
                                .onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
                                        Util.getText("jzyx_login_cancel"));
                    }
                    StartActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        Button googleBtn = findViewById(Util.getResourceId(
                "jzyx_start_btn_google", "id"));
        if (googleBtn != null) {
            googleBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // Google login starts only when Play services report SUCCESS. Otherwise a
                    // toast is shown and the chooser stays open.
                    int status = GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(StartActivity.this);
                    if (ConnectionResult.SUCCESS == status) {
                        JZGoogleProxy.loginGoogle(StartActivity.this, "login");
                    } else {
                        Util.showToast(Util.getText("jzyx_not_google_server"));
                    }
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        Button facebookBtn = findViewById(Util.getResourceId(
                "jzyx_start_btn_facebook", "id"));
        if (facebookBtn != null) {
            facebookBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // Hands this activity to the Facebook proxy in "login" mode; the reply is
                    // routed back through onActivityResult.
                    JZFacebookProxy.onCreate(StartActivity.this, "login");

                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        Button quickBtn = findViewById(Util.getResourceId(
                "jzyx_start_btn_quick", "id"));
        if (quickBtn != null) {
            quickBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // Starts a guest login from a new service object, and the screen finishes as
                    // soon as GuestLogin returns.
                    new JZLoginService().GuestLogin();
                    StartActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code other than GOOGLE_SIGN_IN is forwarded to the Facebook proxy.
        if (requestCode == GOOGLE_SIGN_IN) {
            JZGoogleProxy.onActivityResult(requestCode, resultCode, data);

        } else {
            JZFacebookProxy.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: cancel when not logged in, otherwise reopen the user center. The
        // super call is BaseActivity's empty handler.
        super.onBackPressed();
        if (!JZUser.hasLogin()) {
            JZThirdHelper.getInstance().getLoginResultListener()
                    .onResult(Constants.JZYX_ACTION_RET_LOGIN_CANCEL,
                            Util.getText("jzyx_login_cancel"));
        }else {
            Intent intent = new Intent(StartActivity.this, UserCenterActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }

        this.finish();
    }
}
