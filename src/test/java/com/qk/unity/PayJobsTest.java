/*
 * Exercises the Unity-facing Google Pay path end to end: MainActivity requests go through the SDK
 * to a test BillingClient, and Harness records every message sent back to Unity by method name.
 * Setup clears the billing client's catalogue and the GoogleBillingHelper cache, which are static
 * and shared across tests, and offers only gem1 and gem2. The tests check that init caches only
 * known products once, and that each pay request gets its own JZ order. An unpaid flow reports
 * cancel and keeps the order, while a paid one is consumed, removed from the order store and
 * reported as success. Blank fields and a logged-out user fail early.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.qk.game.Harness;
import com.qk.game.MainActivity;
import com.zensatra.unitesdk.billing.GoogleBillingHelper;
import com.zensatra.unitesdk.billing.JZOrderStore;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnPayResultListener;
import com.zensatra.unitesdk.service.JZUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void setUp() {
        // Without both resets, products or cached SKU details left by an earlier test would change
        // what init loads here.
        BillingClient.reset();
        GoogleBillingHelper.getInstance().setSkuDetailsList(new ArrayList<>());
        // Only these two ids exist as products, so any other id passed to init has nothing to
        // match.
        BillingClient.addProduct(new SkuDetails("gem1", "USD", 990000));
        BillingClient.addProduct(new SkuDetails("gem2", "USD", 1990000));
    }

    @Test
    public void googlePayInit_loadsProductsAndIsSkippedOnceDone() {
        MainActivity a = Harness.startGame();
        // In this test, custom call 123 starts Google Pay init. The list mixes a real product with
        // an id that has no product.
        a.callFunctionCustom(123, "[\"gem1\",\"unknown\"]");
        // Waiting on the exact list proves the unknown id is dropped rather than cached.
        Harness.waitFor(() -> JzyxUnityPlayerproxyActivity.initGooglePayState && skus().equals(List.of("gem1")));
        // The state flag is already set, so a second init must leave the cached list as gem1 and
        // not replace it with gem2.
        a.callFunctionCustom(123, "[\"gem2\"]");
        Harness.waitFor(() -> true);
        assertEquals(List.of("gem1"), skus());
    }

    @Test
    public void pay_unpaidCancelsThenPaidIsConsumedCheckedAndSucceeds() throws Exception {
        MainActivity a = readyToPay("[\"gem1\"]");
        // The next flow was not marked paid, so it ends unpaid. This is reported as onPayCancel,
        // while the order stays in JZOrderStore under its JZ number with cp-1 attached.
        a.requestPay("0.99", "Gems", "cp-1", "1", "gem1", "S1", "r1", "ext");
        JSONObject cancel = new JSONObject(Harness.awaitSent("onPayCancel"));
        // Order numbers are "JZ" followed by digits only.
        assertTrue(cancel.getString("orderId").matches("JZ\\d+"));
        assertEquals("cp-1", cancel.getString("cpOrderId"));
        assertEquals("cp-1", new JZOrderStore(a).getOrderWithOrderNo(cancel.getString("orderId")).getCpOrder());

        // This only affects the next purchase flow, so it is set again before every paid purchase
        // below.
        BillingClient.setNextFlowPaid(true);
        a.requestPay("0.99", "Gems", "cp-2", "1", "gem1", "S1", "r1", "ext");
        JSONObject paid = new JSONObject(Harness.awaitSent("onPaySuccess"));
        assertTrue(paid.getString("orderId").matches("JZ\\d+"));
        // A new request gets a fresh order number even for the same product.
        assertNotEquals(cancel.getString("orderId"), paid.getString("orderId"));
        assertEquals("cp-2", paid.getString("cpOrderId"));
        assertEquals("Payment successful", paid.getString("extraParam"));
        // After success the stored order is gone and no INAPP purchase remains, so the purchase
        // was consumed as well as reported.
        assertNull(new JZOrderStore(a).getOrderWithOrderNo(paid.getString("orderId")));
        assertTrue(GoogleBillingHelper.getInstance().getBillingClient()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        // Neither the cancelled nor the paid flow may also be reported as a failure.
        assertTrue(Harness.sent("onPayFailed").isEmpty());

        // A purchase made outside the game's flow carries no order of its own.
        BillingClient.setNextFlowPaid(true);
        // Null user id and payload mean the purchase cannot be tied to a stored order.
        GoogleBillingHelper.getInstance().purchase(a, "gem1", null, null);
        JSONObject unknown = new JSONObject(Harness.awaitSent("onPayFailed"));
        // The failure must carry no cpOrderId, since there is no order to take one from.
        assertNull(unknown.optString("cpOrderId", null));
        // The count is still one, so the purchase with no order was not also reported as a
        // success.
        assertEquals(1, Harness.sent("onPaySuccess").size());
    }

    @Test
    public void purchasesConsumedTogether_eachReportsItsOwnOrder() throws Exception {
        MainActivity a = readyToPay("[\"gem1\",\"gem2\"]");
        a.requestPay("0.99", "Gems", "cp-1", "1", "gem1", "S1", "r1", "ext");
        // Both requests end unpaid, leaving two pending orders whose numbers are read back from
        // the cancel messages.
        Harness.waitFor(() -> Harness.sent("onPayCancel").size() == 1);
        a.requestPay("1.99", "Gems", "cp-2", "1", "gem2", "S1", "r1", "ext");
        Harness.waitFor(() -> Harness.sent("onPayCancel").size() == 2);

        // Both orders are paid before either is consumed, as when purchases are restored.
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            JSONObject order = new JSONObject(Harness.sent("onPayCancel").get(i));
            orders.add(order.getString("orderId"));
            BillingClient.setNextFlowPaid(true);
            // The payload is the order number plus "|1", and index i maps to gem(i+1), so each
            // purchase matches the order its request created.
            GoogleBillingHelper.getInstance().purchase(a, "gem" + (i + 1), JZUser.getUserId(), order.getString("orderId") + "|1");
        }
        Harness.waitFor(() -> Harness.sent("onPaySuccess").size() == 2);
        List<String> paid = new ArrayList<>();
        for (String success : Harness.sent("onPaySuccess")) {
            paid.add(new JSONObject(success).getString("orderId"));
        }
        // Sorting hides the callback order, but orders keeps request order, so the check also
        // needs the first order number to sort before the second.
        paid.sort(null);
        assertEquals(orders, paid);
    }

    @Test
    public void payRules_blankFieldsAndLoggedOutFail_nullOrderSentAsNil() throws Exception {
        MainActivity a = Harness.startGame();
        // Not logged in yet, so this fails while keeping cp-1 in the report.
        a.requestPay("0.99", "Gems", "cp-1", "1", "gem1", "S1", "r1", "ext");
        login();
        // A title of only a space counts as blank, just as the empty order number and amount on
        // the next two calls do.
        a.requestPay("0.99", " ", "cp-2", "1", "gem1", "S1", "r1", "ext");
        a.requestPay("0.99", "Gems", "", "1", "gem1", "S1", "r1", "ext");
        a.requestPay("", "Gems", "cp-3", "1", "gem1", "S1", "r1", "ext");
        a.requestLogout();
        a.requestPay("0.99", "Gems", "cp-4", "1", "gem1", "S1", "r1", "ext");
        List<String> failed = Harness.sent("onPayFailed");
        // The five failures arrive in call order: index 0 is logged out, 1 to 3 are blank fields,
        // and 4 is after logout.
        assertEquals(5, failed.size());
        assertEquals("Please log in before paying", new JSONObject(failed.get(4)).getString("extraParam"));
        assertEquals("Please log in before paying", new JSONObject(failed.get(0)).getString("extraParam"));
        assertEquals("cp-1", new JSONObject(failed.get(0)).getString("cpOrderId"));
        String blank = "Title, amount and order number are required";
        assertEquals(blank, new JSONObject(failed.get(1)).getString("extraParam"));
        assertEquals(blank, new JSONObject(failed.get(2)).getString("extraParam"));
        assertEquals(blank, new JSONObject(failed.get(3)).getString("extraParam"));

        OnPayResultListener l = JZThirdHelper.getInstance().getPayResultListener();
        // Calling the listener directly with nulls shows that null fields are sent as "nil ..."
        // strings rather than left out.
        l.onResult(Constants.JZYX_PAYRESULT_WAITTING, null, null);
        JSONObject paying = new JSONObject(Harness.sent("onPayPaying").get(0));
        assertEquals("nil orderId", paying.getString("orderId"));
        assertEquals("nil cpOrderId", paying.getString("cpOrderId"));
        assertEquals("nil paramString", paying.getString("extraParam"));
    }

    /** Unity starts the game, the player logs in and Google Pay is set up for these products. */
    private static MainActivity readyToPay(String productIds) {
        MainActivity a = Harness.startGame();
        login();
        a.callFunctionCustom(123, productIds);
        Harness.waitFor(() -> JzyxUnityPlayerproxyActivity.initGooglePayState);
        return a;
    }

    private static void login() {
        // The login callback is ignored; readiness is judged only by JZUser.hasLogin.
        JZThirdHelper.getInstance().loginWithType("quick", (code, msg) -> { });
        Harness.waitFor(JZUser::hasLogin);
    }

    private static List<String> skus() {
        List<String> skus = new ArrayList<>();
        // The SKUs are listed in the helper's cached order, so tests compare order as well as
        // content.
        for (SkuDetails d : GoogleBillingHelper.getInstance().getSkuDetailsList()) {
            skus.add(d.getSku());
        }
        return skus;
    }
}
