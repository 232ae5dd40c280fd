/*
 * Drives the EG account flows through the game's U3d calls under Robolectric: guest and account
 * login, logout, switching, binding an account or an email, and the user centre page. Each test
 * launches the game and acts on the EG screens the game starts. It then checks the toasts and the
 * JSON messages the game sent to Unity, which GameHarness reads back from the Unity log.
 */
package com.solberen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensara.sdk.activity.Center;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.utils.RUtils;
import com.rensara.utils.UiUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AccountTest extends GameHarness {
    private void waitForToast(String name) {
        final String expected = RUtils.getString(app, name);
        // Compares against the string resource's text rather than a literal. It waits because the
        // toast follows a background server call.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void submitLogin(NewMainDialogActivity login, String account, String password) {
        fill(login, "eg_login_account", account);
        fill(login, "eg_login_password", password);
        click(login, "eg_login_btn");
    }

    private String loggedInUid() throws Exception {
        // Reads the newest kLoginNotification, so after a second login it gives the new user.
        return lastJson("kLoginNotification").getString("userId");
    }

    @Test
    public void initSdkTypeIsTheLoginsAccountType() throws Exception {
        launchGame(false);
        // The number given to U3dInitSDK comes back as the accountType string of the next login,
        // here "7".
        game.U3dInitSDK(7);
        idle();
        guestLogin();
        assertEquals("7", lastJson("kLoginNotification").getString("accountType"));
    }

    @Test
    public void guestLoginWelcomesAndReportsBindStateThenUser() throws Exception {
        launchGame(false);
        guestLogin();
        assertEquals("Guest,welcome back", ShadowToast.getTextOfLatestToast());
        JSONObject bind = lastJson("kResultNotification");
        assertEquals(50003, bind.getInt("cmd"));
        assertEquals(0, bind.getInt("egEmailBind"));
        assertEquals(0, bind.getInt("egAccountBind"));
        JSONObject user = lastJson("kLoginNotification");
        assertEquals(EGSDKImpl.getInstance().getUserInfo().uid, user.getString("userId"));
        assertEquals(user.getString("userId"), user.getString("userName"));
        // indexOf finds each message's first appearance, so the bind-state result must reach Unity
        // before the login message.
        assertTrue(logs("Unity").indexOf("kResultNotification") < logs("Unity").indexOf("kLoginNotification"));
        assertTrue(game.U3dIsLogined());
    }

    @Test
    public void accountLoginShowsErrorsUntilTheRightPassword() throws Exception {
        launchGame(false);
        String uid = serverAccount("ann", "secret");
        game.U3dLogin();
        idle();
        NewMainDialogActivity login = openStarted(game);
        // Each failure (wrong password, empty password, unknown account) shows its own toast and
        // keeps the screen open. No login message is sent until the right password is given.
        submitLogin(login, "ann", "wrong");
        waitForToast("eg_new_string_password_error");
        submitLogin(login, "ann", "");
        waitForToast("eg_new_string_login_param_error");
        submitLogin(login, "nobody", "secret");
        waitForToast("eg_new_string_user_unexist_error");
        assertFalse(login.isFinishing());
        assertTrue(unity("kLoginNotification").isEmpty());

        submitLogin(login, "ann", "secret");
        waitFor(login::isFinishing);
        assertEquals("ann,welcome back", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, loggedInUid());
        // A login by account reports the account as bound.
        assertEquals(1, lastJson("kResultNotification").getInt("egAccountBind"));
    }

    @Test
    public void logoutClearsTheUserAndTheDeviceComesBackAsTheSameGuest() throws Exception {
        launchGame(false);
        guestLogin();
        String guest = loggedInUid();
        game.U3dLogout();
        idle();
        // Logout sends an empty login message, the second kLoginNotification after the guest's.
        assertEquals("", unity("kLoginNotification").get(1));
        assertFalse(game.U3dIsLogined());
        guestLogin();
        // The guest uid is tied to the device, so logging in as guest again returns the same user.
        assertEquals(guest, loggedInUid());
    }

    @Test
    public void switchAccountOpensLoginAgainAndReportsTheNewUser() throws Exception {
        launchGame(false);
        guestLogin();
        game.U3dSwitchAccount();
        idle();
        // Backing out of the login screen after a switch leaves no one logged in.
        openStarted(game).onBackPressed();
        assertEquals("", unity("kLoginNotification").get(1));
        assertFalse(game.U3dIsLogined());

        String bob = serverAccount("bob", "pw");
        game.U3dSwitchAccount();
        idle();
        NewMainDialogActivity login = openStarted(game);
        submitLogin(login, "bob", "pw");
        waitFor(login::isFinishing);
        assertEquals(bob, loggedInUid());
        assertTrue(game.U3dIsLogined());
    }

    @Test
    public void bindAccountRefusesATakenNameThenBinds() throws Exception {
        launchGame(false);
        serverAccount("bob", "pw");
        guestLogin();
        game.U3dInvokeSDKMethod(50001, "");
        idle();
        NewMainDialogActivity bind = openStarted(game);
        // "bob" is already bound on the server, so the first bind is refused and the second name
        // succeeds.
        submitBind(bind, "bob", "pw2");
        waitForToast("eg_new_string_user_exist_error");
        submitBind(bind, "ann", "pw2");
        waitFor(bind::isFinishing);
        JSONObject bound = lastJson("kResultNotification");
        assertEquals(50003, bound.getInt("cmd"));
        assertEquals(1, bound.getInt("egAccountBind"));
        // The account-bind result carries no email field at all.
        assertFalse(bound.has("egEmailBind"));
    }

    @Test
    public void bindEmailBindsAnAccountFirstThenChecksTheAddress() throws Exception {
        launchGame(false);
        guestLogin();
        game.U3dInvokeSDKMethod(50002, "");
        idle();
        // With no account bound yet, bind-email first shows this toast and opens the bind-account
        // screen. Only after that bind is the email screen started.
        assertEquals(RUtils.getString(app, "eg_new_account_binding_email_no_acc"), ShadowToast.getTextOfLatestToast());
        NewMainDialogActivity account = openStarted(game);
        submitBind(account, "cat", "pw");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(account.isFinishing());
        NewMainDialogActivity email = openStarted(game);
        fill(email, "eg_bind_email", "not-an-address");
        click(email, "eg_bind_email_btn");
        waitForToast("eg_new_string_email_error");
        fill(email, "eg_bind_email", "cat@example.com");
        click(email, "eg_bind_email_btn");
        waitFor(email::isFinishing);
        assertEquals(1, lastJson("kResultNotification").getInt("egEmailBind"));

        game.U3dInvokeSDKMethod(50002, "");
        // Once an email is bound, a second 50002 only sends another result with egEmailBind 1 and
        // starts no screen.
        waitFor(() -> unity("kResultNotification").size() == 3);
        assertEquals(1, lastJson("kResultNotification").getInt("egEmailBind"));
        assertTrue(shadowOf(game).peekNextStartedActivity() == null);
    }

    @Test
    public void userCentreLoadsTheServersPage() throws Exception {
        launchGame(false);
        guestLogin();
        game.U3dInvokeSDKMethod(50000, "");
        idle();
        Center center = openStarted(game);
        WebView page = (WebView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The user centre's WebView loads the server URL plus user_center?uid=. The page is then
        // fetched directly to check its content and its close hook.
        assertEquals(RUtils.getString(app, "eg_server_url") + "user_center?uid=" + loggedInUid(), url);
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("User centre") && html.contains(loggedInUid()) && html.contains("eg_user.closeCenter()"));

        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        // Two page starts followed by one finish must still leave every loading dialog hidden.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        idle();
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));

        final StringBuilder answer = new StringBuilder();
        UiUtil.showSslErroDialog(center, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        });
        // The SSL error dialog's positive button cancels the load rather than proceeding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer.toString());
    }
}
