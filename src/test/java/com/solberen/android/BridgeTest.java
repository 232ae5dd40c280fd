/*
 * Checks the game's bridge calls other than the account ones. These are stat commands fanned out
 * to Facebook, AppsFlyer and the EG SDK, SDK method codes for logout, splash and restart, opening
 * views, exit confirmation, lifecycle forwarding and simple getters. Results are read from logs,
 * from Unity messages and from private fields through reflection.
 */
package com.solberen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.pay.gp.GGPay;
import com.solberen.android.sdk.UnityPlatformDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BridgeTest extends GameHarness {
    /**
     * The role JSON passed to U3dStat. Its roleLevel 10 shows up as af_level=10 and in GGPay's
     * role map.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleName\":\"Ann\",\"roleLevel\":\"10\"}";

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, so a field
     * declared higher up throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void statsGoToFacebookAppsFlyerAndTheEgSdk() throws Exception {
        launchGame(false);
        // Eight commands give seven events in each tracker, in order from 40050 ResFinish to 40053
        // D7; 20001 adds none.
        for (int cmd : new int[]{40050, 20006, 40051, 20003, 40001, 40052, 40053, 20001}) {
            game.U3dStat(cmd, ROLE);
        }
        // Non-JSON role data must not throw out of U3dStat. The failure shows up instead as a
        // NullPointerException in the platform log.
        game.U3dStat(20003, "not json");
        idle();
        assertEquals("logEvent ResFinish\nlogEvent fb_mobile_tutorial_completion\nlogEvent FirstPVP\nlogEvent Lv10\n"
                + "logEvent StartGame\nlogEvent D2\nlogEvent D7\n", logs("Facebook"));
        // Drops every line not starting with trackEvent, then cuts each kept line at " {", so
        // "trackEvent Lv10 {af_level=10}" becomes "trackEvent Lv10".
        String tracked = logs("AppsFlyer").replaceAll("(?m)^(?!trackEvent).*\n", "").replaceAll(" \\{.*", "");
        assertEquals("trackEvent ResFinish\ntrackEvent TutorialCompletion\ntrackEvent FirstPVP\ntrackEvent Lv10\n"
                + "trackEvent StartGame\ntrackEvent D2\ntrackEvent D7\n", tracked);
        assertTrue(logs("AppsFlyer").contains("af_level=10"));
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("server_id", "s1");
        role.put("role_name", "Ann");
        role.put("role_level", "10");
        assertEquals(role, field(GGPay.getInstance(), "mroleMessage"));
        assertTrue(logs("BJRensaRaPlatform").contains("NullPointerException"));
    }

    @Test
    public void sdkMethodsLogOutRestartAndCloseTheSplash() throws Exception {
        launchGame(false);
        UnityPlatformDelegate.getSDK().U3dLoginSuccessCallback("u1", "u1");
        // 9999 logs the user out, and 55555 removes the splash from the Unity player view.
        game.U3dInvokeSDKMethod(9999, "");
        idle();
        assertFalse(game.U3dIsLogined());

        game.U3dInvokeSDKMethod(55555, "");
        idle();
        assertEquals(0, game.getUnityPlayer().getChildCount());
        UnityPlatformDelegate.getSDK().U3dSwitchWaitLayerCallback(1);
        idle();
        // The wait-layer callback reaches Unity as {"open":1}.
        assertEquals("{\"open\":1}", unity("kSwitchWaitLayerNotification").get(0));

        game.U3dInvokeSDKMethod(30001, "");
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 30001 schedules an RTC alarm that relaunches the proxy activity, and tells Unity to exit
        // once.
        ShadowAlarmManager.ScheduledAlarm relaunch = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, relaunch.type);
        Intent launched = shadowOf(relaunch.operation).getSavedIntent();
        assertEquals(BenjieProxyUnityActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(1, unity("kNdGameCenterExit").size());
    }

    @Test
    public void rateAppAndGoUrlOpenViews() throws Exception {
        launchGame(false);
        game.U3dRateApp();
        idle();
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.solberen.benjie.main", rate.getDataString());

        game.U3dGoURL("https://example.com/news");
        idle();
        assertEquals("https://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);
        game.U3dGoURL("nothing://here");
        idle();
        // With checkActivities on, a URL no activity can open starts nothing instead of throwing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void confirmExitAsksUnityOrTheUserAndExitTellsUnity() throws Exception {
        launchGame(false);
        game.U3dConfirmExit(1);
        idle();
        // With 1, the choice goes to Unity as result cmd 10001. With 0, the SDK asks the user
        // itself, and confirming sends kNdGameCenterExit.
        assertEquals(10001, lastJson("kResultNotification").getInt("cmd"));

        game.U3dConfirmExit(0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, unity("kNdGameCenterExit").size());

        game.U3dExit();
        idle();
        // U3dExit sends its own exit message, the second in total.
        assertEquals(2, unity("kNdGameCenterExit").size());
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyEndsIt() throws Exception {
        launchGame(false);
        guestLogin();
        game.U3dStat(20001, ROLE);
        idle();
        BillingClient store = (BillingClient) field(GGPay.getInstance(), "billingClient");
        // The billing client must already be connected here, so that destroy can be seen to end
        // the connection.
        assertTrue(store.isReady());
        game.onActivityResult(GGPay.RC_REQUEST, Activity.RESULT_OK, null);
        gameController.pause().stop().destroy();
        String platform = logs("BJRensaRaPlatform");
        for (String step : new String[]{"onStart", "onResume", "onActivityResult", "onPause", "onStop", "onDestroy"}) {
            assertTrue(step, platform.contains(step));
        }
        assertTrue(logs("EGSDK").contains("onStop"));
        // Destroying the game clears the SDK's user and ends the billing connection.
        assertNull(EGSDKImpl.getInstance().getUserInfo());
        assertFalse(store.isReady());
    }

    @Test
    public void gettersAndDebugMode() throws Exception {
        launchGame(false);
        // Defaults: empty channel and MAC, null push token, and no web pay.
        assertEquals("", game.U3dGetThirdChannel());
        assertNull(game.U3dGetPushToken());
        assertFalse(game.U3dIsOpenWebPay("https://example.com/pay"));
        assertEquals("", game.U3dGetMacAddress());
        assertTrue(game.U3dIsSDKSupportLogout());
        game.U3dSetDebugMode();
        idle();
        assertTrue(UnityPlatformDelegate.getSDK().isDebug());
    }
}
