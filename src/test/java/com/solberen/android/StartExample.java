/*
 * Drives the same steps as the payment tests (launch, init, guest login, a level stat, a pay
 * request, then choosing Google Play) and after each step prints the step and the Unity-tagged log
 * messages that are new since the previous step. No purchase is marked paid, so the pay ends
 * cancelled.
 */
package com.solberen.android;

import com.rensara.sdk.activity.NewMainDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Starts the program under Robolectric and plays Unity's part, printing each message the game
 * sends to Unity. Run it with the README's start command.
 */
public class StartExample extends GameHarness {
    /**
     * Count of Unity log items already printed; step advances it so each message is printed once.
     */
    private int mPrinted;

    private void step(String what) {
        System.out.println("== " + what);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        for (; mPrinted < sent.size(); mPrinted++) {
            System.out.println("   to Unity: " + sent.get(mPrinted).msg);
        }
    }

    @Test
    public void run() throws Exception {
        launchGame(true);
        step("launched: " + gameIntent.getComponent().getClassName() + " with extra from=" + gameIntent.getStringExtra("from"));
        game.U3dInitSDK(1000);
        idle();
        step("U3dInitSDK(1000)");
        guestLogin();
        step("U3dLogin, then a guest login: U3dIsLogined() = " + game.U3dIsLogined());
        game.U3dStat(20003, "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"5\"}");
        idle();
        step("U3dStat(20003, level 5): Facebook and AppsFlyer got Lv5: " + logs("AppsFlyer").contains("Lv5"));
        game.U3dUniPay("{\"price\":0.99,\"itemId\":\"gem_099\",\"itemName\":\"Gems\",\"roleId\":\"r1\","
                + "\"roleLevel\":\"5\",\"serverId\":\"s1\",\"orderNo\":\"game-1\"}");
        idle();
        NewMainDialogActivity chooser = openStarted(game);
        chooser.findViewById(id("eg_google_pay_btn")).performClick();
        waitFor(() -> logs("BJRensaRaPlatform").contains("支付回调"));
        // The regex drops everything up to the pay-callback marker, its dashes and the following
        // space, so only the tail such as "code 1" is printed; (?s) lets the match span earlier
        // log lines.
        step("U3dUniPay(gem_099), Google Play chosen: the store stand-in answers unpaid, pay callback "
                + logs("BJRensaRaPlatform").replaceAll("(?s).*支付回调-* ", "").trim());
    }
}
