/*
 * Covers start-up: the proxy handing over to the game with its extras, the proxy's answers to
 * permission results and to returns from settings, ExitHelper ending the process, and the crash
 * handler passing exceptions to the handler set before it.
 */
package com.solberen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.solberen.android.sdk.BJRensaRaPlatform;
import com.solberen.android.sdk.UnityPlatformDelegate;
import com.solberen.benjie.main.R;
import com.zenbevio.mu.ExitHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends GameHarness {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launchStartsGameWithExtrasAndThePlatformSdk() throws Exception {
        launchGame(true);
        assertEquals(BenjieUnityPlayerActivity.class.getName(), gameIntent.getComponent().getClassName());
        assertEquals("launcher", gameIntent.getStringExtra("from"));
        // The proxy starts the game with no animation and then finishes itself.
        assertTrue((gameIntent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(proxy.isFinishing());
        assertTrue(UnityPlatformDelegate.getSDK() instanceof BJRensaRaPlatform);
        assertTrue(logs("AppsFlyer").contains("startTracking"));
        // Right after launch, a splash image is the first child of the Unity player view.
        assertTrue(game.getUnityPlayer().getChildAt(0) instanceof ImageView);
    }

    @Test
    public void proxyAnswersEachPermissionResult() {
        proxy = Robolectric.buildActivity(BenjieProxyUnityActivity.class).setup().get();
        // Drops the start issued during setup, so each later getNextStartedActivity sees only what
        // a permission result started.
        shadowOf(proxy).getNextStartedActivity();
        String[] asked = {STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // For request code 321, a grant shows the permissions-done toast and starts the game.
        proxy.onRequestPermissionsResult(321, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.getPermissinsOverString), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(proxy).getNextStartedActivity());

        // A denial with no rationale due shows a dialog whose positive button opens this app's
        // details in settings.
        proxy.onRequestPermissionsResult(321, asked, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.goSettingTitleString), shadowOf(settings).getTitle());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(proxy).getNextStartedActivity().getAction());

        // Request code 123 is the return from settings. If the permission is still denied, the
        // settings dialog shows again; once granted, the game starts.
        proxy.onActivityResult(123, 0, null);
        assertEquals(app.getString(R.string.goSettingTitleString), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(app).grantPermissions(STORAGE);
        proxy.onActivityResult(123, 0, null);
        assertNotNull(shadowOf(proxy).getNextStartedActivity());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // When a rationale is due, a denial shows the dialog titled by boardTitleString instead.
        proxy.onRequestPermissionsResult(321, asked, denied);
        assertEquals(app.getString(R.string.boardTitleString), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void exitHelperEndsTheProcessFromTheMainLooper() {
        // close does not exit on the spot; the process ends when the main looper runs the work it
        // posted.
        ExitHelper.close(app);
        SecurityManager previous = System.getSecurityManager();
        // This security manager turns System.exit into a SecurityException carrying the status, so
        // the test sees exit 0 without ending the JVM. Its empty checkPermission refuses nothing
        // else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous security manager even when an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void crashHandlerLogsThenHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before launch, this recording handler becomes the one CrashHandler hands on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            launchGame(false);
            RuntimeException crash = new RuntimeException("crash");
            // After launch the default handler is CrashHandler. Calling it directly must log this
            // same throwable under its tag and pass it on.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get(0));
            assertSame(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
        } finally {
            // Puts back the earlier handler so later tests do not run with CrashHandler installed.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
