/*
 * Screen that offers to bind the current guest account to Google or Facebook. It takes its result
 * listener from JZThirdHelper when the activity object is constructed. Cancel is reported on
 * close, on the back key, and on the back arrow, except when the fromFlag extra says the screen
 * was opened from the user center; in that case the back arrow reopens UserCenterActivity. The
 * Google and Facebook buttons start the proxies' "bind" flows, and onActivityResult routes the
 * replies back to the right proxy by request code.
 */
package com.zensatra.unitesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.CustomClickListener;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.service.JZFacebookProxy;
import com.zensatra.unitesdk.service.JZGoogleProxy;
import com.zensatra.unitesdk.utils.Util;

public class GuestBindShowActivity extends BaseActivity {

    /**
     * Results with this request code go to the Google proxy; every other code goes to Facebook.
     */
    private static final int GOOGLE_SIGN_IN = 10001;
    /**
     * This is read once, at construction, so it is whichever listener was registered when the
     * system created this activity.
     */
    private final OnResultListener guestBindResultListener;
    /**
     * Stays null unless the launching intent carried a "fromFlag" extra; UserCenterActivity sets
     * it to "UserCenterActivity".
     */
    private String fromFlag = null;

    public GuestBindShowActivity() {
        guestBindResultListener = JZThirdHelper.getInstance()
                .getGuestBindResultListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before inflating so the layout text resolves in the chosen language.
        // super.onCreate, which repeats the locale update and resizes the window, runs after
        // setContentView.
        super.initLanguage();
        LayoutInflater inflater = getLayoutInflater();
        View loginView = inflater.inflate(
                Util.getResourceId("jzyx_activity_guest_bind_show", "layout"),
                null);
        setContentView(loginView);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("fromFlag")) {
               fromFlag = extras.getString("fromFlag");
            }
        }
        initUI();
    }

    private void initUI() {

        ImageButton backBtn = findViewById(Util.getResourceId(
                "jzyx_guest_bind_dalrevan_back", "id"));
        if (backBtn != null) {
            backBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 返回
                    if ("UserCenterActivity".equals(fromFlag)) {
                        Intent intent = new Intent(GuestBindShowActivity.this,
                                UserCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fromFlag", "CommonLoginActivity");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_CANCEL, "取消绑定");
                    }
                    GuestBindShowActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        ImageButton closeBtn = findViewById(Util.getResourceId(
                "jzyx_guest_bind_dalrevan_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // 关闭
                    guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_CANCEL, "取消绑定");
                    GuestBindShowActivity.this.finish();
                }

                @Override
                protected void onFastClick() {
                }
            });
        }

        Button googleBtn = findViewById(Util.getResourceId(
                "jzyx_guest_bind_google_btn", "id"));
        if (googleBtn != null) {
            googleBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // Google sign-in starts only when Play services report SUCCESS. Any other
                    // status just shows a toast and keeps this screen open.
                    int status = GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(GuestBindShowActivity.this);
                    if (ConnectionResult.SUCCESS == status) {
                        JZGoogleProxy
                                .loginGoogle(GuestBindShowActivity.this, "bind");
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
                "jzyx_guest_bind_facebook_btn", "id"));
        if (facebookBtn != null) {
            facebookBtn.setOnClickListener(new CustomClickListener() {

                @Override
                protected void onSingleClick() {
                    // Hands this activity to the Facebook proxy in "bind" mode; the reply comes
                    // back through onActivityResult below.
                    JZFacebookProxy.onCreate(GuestBindShowActivity.this, "bind");

                }

                @Override
                protected void onFastClick() {
                }
            });
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code other than GOOGLE_SIGN_IN, including unrelated ones, is forwarded to
        // the Facebook proxy.
        if (requestCode == GOOGLE_SIGN_IN) {
            JZGoogleProxy.onActivityResult(requestCode, resultCode, data);
        } else {
            JZFacebookProxy.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        // super is BaseActivity's empty handler, so only the cancel report and finish take effect.
        super.onBackPressed();

        guestBindResultListener.onResult(Constants.JZYX_GUEST_BUILD_CANCEL, "取消绑定");
        finish();
    }

}
