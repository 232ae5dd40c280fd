package com.solberen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.rensara.sdk.activity.Center;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.utils.RUtils;

import org.junit.Test;

public class PaymentTest extends GameHarness {
    /**
     * A full pay request with seven fields; aMissingFieldIsLoggedAndNothingIsPaid sends only the
     * first two and expects a JSONException.
     */
    private static final String PAY = "{\"price\":0.99,\"itemId\":\"gem_099\",\"itemName\":\"Gems\",\"roleId\":\"r1\","
            + "\"roleLevel\":\"5\",\"serverId\":\"s1\",\"orderNo\":\"game-1\"}";

    private void waitForPayResult(final int code) {
        waitFor(() -> logs("BJRensaRaPlatform").contains("支付回调------------ code " + code));
    }

    private boolean storeHoldsNothing() {
        return BillingClient.newBuilder(app).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty();
    }

    /**
     * Uses launchGame(true); with false the pay call starts no activity, as
     * withoutThirdPayGooglePlayStartsAtOnce checks, so openStarted would find nothing.
     */
    private NewMainDialogActivity openChooser() throws Exception {
        launchGame(true);
        guestLogin();
        game.U3dUniPay(PAY);
        idle();
        return openStarted(game);
    }

    private String text(NewMainDialogActivity screen, String name) {
        return ((TextView) screen.findViewById(id(name))).getText().toString();
    }

    @Test
    public void paidGooglePurchaseIsVerifiedConsumedAndTracked() throws Exception {
        NewMainDialogActivity chooser = openChooser();
        // Must come before the click: launchBillingFlow reads and clears this flag when the
        // purchase is launched.
        BillingClient.payNextPurchase();
        click(chooser, "eg_google_pay_btn");
        waitForPayResult(0);
        assertTrue(logs("Facebook").contains("logPurchase 0.99 USD"));
        assertTrue(logs("AppsFlyer").contains("trackEvent af_purchase"));
        assertTrue(storeHoldsNothing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void unpaidGooglePurchaseIsCancelledAndNotTracked() throws Exception {
        NewMainDialogActivity chooser = openChooser();
        click(chooser, "eg_google_pay_btn");
        waitForPayResult(1);
        assertFalse(logs("Facebook").contains("logPurchase"));
        assertFalse(logs("AppsFlyer").contains("af_purchase"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void withoutThirdPayGooglePlayStartsAtOnce() throws Exception {
        launchGame(false);
        guestLogin();
        game.U3dUniPay(PAY);
        waitForPayResult(1);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aMissingFieldIsLoggedAndNothingIsPaid() throws Exception {
        launchGame(true);
        game.U3dUniPay("{\"price\":0.99,\"itemId\":\"gem_099\"}");
        idle();
        assertTrue(logs("BJRensaRaPlatform").contains("JSONException"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void egPointsBindAccountThenRechargeWhenShortThenPay() throws Exception {
        NewMainDialogActivity dialog = openChooser();
        click(dialog, "eg_egpoint_pay_btn");
        submitBind(dialog, "dan", "pw");
        waitFor(() -> dialog.findViewById(id("eg_banding_continue_btn")) != null);
        click(dialog, "eg_banding_continue_btn");
        waitFor(() -> dialog.findViewById(id("eg_pay_price")) != null);
        // The 0.99 price is expected as 99 points against a balance of 0, so the confirm button
        // carries the recharge label instead of the pay label.
        assertTrue(text(dialog, "eg_pay_price").endsWith(" 99"));
        assertTrue(text(dialog, "eg_pay_balance").endsWith(" 0"));
        assertEquals(RUtils.getString(app, "eg_recharge_btn"), text(dialog, "eg_egpoint_pay_confirm_btn"));

        click(dialog, "eg_egpoint_pay_confirm_btn");
        Intent recharge = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Center.class.getName(), recharge.getComponent().getClassName());
        String uid = lastJson("kLoginNotification").getString("userId");
        assertTrue(recharge.getStringExtra("url").endsWith("recharge_page?uid=" + uid + "&amount=99"));
        serverPost("recharge", "uid=" + uid + "&amount=500");

        // Going back and reopening lets the dialog show the new balance; the wait ends only when
        // the button reads the pay label rather than the recharge one.
        dialog.onBackPressed();
        click(dialog, "eg_egpoint_pay_btn");
        final String pay = RUtils.getString(app, "eg_egpoint_pay_confirm_btn");
        waitFor(() -> dialog.findViewById(id("eg_egpoint_pay_confirm_btn")) != null
                && pay.equals(text(dialog, "eg_egpoint_pay_confirm_btn")));
        click(dialog, "eg_egpoint_pay_confirm_btn");
        waitForPayResult(0);
        assertTrue(logs("AppsFlyer").contains("trackEvent af_purchase"));
        // Worked check: 500 recharged minus 99 paid leaves 401 on the server.
        assertEquals("401", serverPost("egpoint_price", "uid=" + uid + "&goods_id=gem_099").getString("egpoint"));
    }

    @Test
    public void unconsumedPurchaseIsRestoredOnceTheServerKnowsTheRole() throws Exception {
        launchGame(false);
        guestLogin();
        BillingClient.holdUnconsumedPurchase(app.getPackageName(), "gem_099");
        // An empty roleId makes verification fail (the 验单失败 log line), and the purchase must stay
        // held instead of being consumed.
        game.U3dStat(20001, "{\"roleId\":\"\",\"serverId\":\"s1\",\"roleName\":\"Ann\",\"roleLevel\":\"5\"}");
        waitFor(() -> logs("==GGPay==").contains("验单失败"));
        assertFalse(storeHoldsNothing());
        game.U3dStat(20001, "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleName\":\"Ann\",\"roleLevel\":\"5\"}");
        waitFor(this::storeHoldsNothing);
    }
}
