package com.solberen.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.pay.gp.GGPay;
import com.rensara.utils.EGPreference;
import com.rensara.utils.RUtils;

import egserver.EGServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as a launcher would, against the EG server stand-in, and reads what the game's
 * side sees: messages to Unity and the logs of the tracking stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BenjieProxyUnityActivity proxy;
    protected Intent gameIntent;
    protected ActivityController<BenjieUnityPlayerActivity> gameController;
    protected BenjieUnityPlayerActivity game;

    /**
     * GGPay ignores a pay click within a second of the last one by the clock, which Robolectric
     * restarts for each test: each test gets a new GGPay, as a new process would.
     */
    @Before
    public void newStore() throws Exception {
        Field instance = GGPay.class.getDeclaredField("mGGPay");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The proxy, launched with an extra, hands over to the game, which fetches its config. */
    protected BenjieUnityPlayerActivity launchGame(boolean thirdPay) throws Exception {
        EGServer.start(RUtils.getString(app, "eg_server_url"), thirdPay, Collections.singletonMap("gem_099", "0.99"));
        Intent launch = new Intent(app, BenjieProxyUnityActivity.class).putExtra("from", "launcher");
        proxy = Robolectric.buildActivity(BenjieProxyUnityActivity.class, launch).setup().get();
        gameIntent = shadowOf(proxy).getNextStartedActivity();
        gameController = Robolectric.buildActivity(BenjieUnityPlayerActivity.class, gameIntent).setup();
        game = gameController.get();
        final String expected = thirdPay ? "yes" : "no";
        waitFor(() -> logs("EGSDKImpl").contains("config: 0") && expected.equals(EGPreference.getCfgThirdPay(app)));
        return game;
    }

    /** Logs in as this device's guest from the EG login screen that U3dLogin opens. */
    protected void guestLogin() throws Exception {
        game.U3dLogin();
        idle();
        final NewMainDialogActivity login = openStarted(game);
        login.findViewById(id("eg_guest_login_btn")).performClick();
        waitFor(() -> login.isFinishing());
    }

    protected void fill(Activity screen, String name, String text) {
        ((EditText) screen.findViewById(id(name))).setText(text);
    }

    protected void click(Activity screen, String name) {
        screen.findViewById(id(name)).performClick();
    }

    /** Fills in and sends the bind-account form. */
    protected void submitBind(Activity screen, String account, String password) {
        fill(screen, "eg_bind_account", account);
        fill(screen, "eg_bind_password", password);
        click(screen, "eg_bind_account_btn");
    }

    /** Posts a form to the EG server stand-in as another client would, and returns its answer. */
    protected JSONObject serverPost(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(RUtils.getString(app, "eg_server_url") + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** An EG account made on the server from another device; returns its uid. */
    protected String serverAccount(String account, String password) throws Exception {
        String uid = serverPost("guest_login", "device_id=" + account).getString("uid");
        serverPost("bind_account", "uid=" + uid + "&account=" + account + "&password=" + password);
        return uid;
    }

    protected int id(String name) {
        return RUtils.getId(app, name, "id");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background calls finish. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Creates the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openStarted(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Everything logged under tag, one line per entry. */
    protected static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The data of each message sent to Unity's BenjieObject with this method, in order. */
    protected static List<String> unity(String method) {
        List<String> sent = new ArrayList<>();
        String prefix = "BenjieObject." + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                sent.add(item.msg.substring(prefix.length()));
            }
        }
        return sent;
    }

    protected static JSONObject lastJson(String method) throws Exception {
        List<String> sent = unity(method);
        return new JSONObject(sent.get(sent.size() - 1));
    }
}
