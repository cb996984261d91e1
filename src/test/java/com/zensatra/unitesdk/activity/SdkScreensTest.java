/*
 * Checks two things: the SDK's screens take their texts from the language set on the JZThirdHelper
 * singleton, and the loading dialog can be shown and hidden. Each test starts the game through
 * Harness first.
 */
package com.zensatra.unitesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.qk.game.Harness;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.JZDialogLoading;
import com.zensatra.unitesdk.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    /**
     * Sets the language before building a new GuestBindShowActivity, so its title shows the text
     * for that language. The language set last stays on the singleton after the call.
     */
    private static String bindScreenTitle(String language) {
        JZThirdHelper.getInstance().setLanguage(language);
        GuestBindShowActivity screen = Robolectric.buildActivity(GuestBindShowActivity.class).setup().get();
        return ((TextView) screen.findViewById(Util.getResourceId("jzyx_sdk_title", "id"))).getText().toString();
    }

    @Test
    public void sdkScreens_followTheSdkLanguage_unknownFallsBackToChinese() {
        Harness.startGame();
        assertEquals("Account", bindScreenTitle("en"));
        assertEquals("帳號", bindScreenTitle("tw"));
        assertEquals("账号", bindScreenTitle("zh"));
        // fr is none of en, tw or zh and gets the same simplified Chinese title as zh.
        assertEquals("账号", bindScreenTitle("fr"));
    }

    @Test
    public void loadingDialog_showsAndHides() {
        Harness.startGame();
        Util.showLoading();
        // showLoading leaves a JZDialogLoading as the latest dialog; hideLoading must hide that
        // same instance.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof JZDialogLoading);
        assertTrue(loading.isShowing());
        Util.hideLoading();
        assertFalse(loading.isShowing());
    }
}
