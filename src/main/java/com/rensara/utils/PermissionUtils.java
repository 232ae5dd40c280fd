/*
 * Helps the game handle Android runtime permissions. It sends the request, checks the answers that
 * come back, tells whether a rationale is due, and builds a dialog that leads the user to the
 * app's settings screen.
 */
package com.rensara.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Runtime permissions the game asks the SDK for; their answers come back with request code 200.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 200;

    public static void showCpFirstReqPerDilog(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static boolean isGrantResult(int[] grantResults) {
        // An empty result array means the request was interrupted, so it counts as not granted
        // rather than all granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowReqRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission that wants a rationale is enough. An empty array, or false for every
            // permission, gives false.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The permissions were denied for good: only the app's settings screen can grant them.
     */
    public static AlertDialog showResumeDialog(final Activity activity) {
        // The dialog is only created, not shown, so the caller decides when to show it.
        return new AlertDialog.Builder(activity)
                .setMessage(RUtils.getString(activity, "eg_string_user_permission_dilog_msg"))
                .setPositiveButton(RUtils.getString(activity, "eg_string_user_permission_dilog_setting"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package: URI picks this app's own details page.
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                .create();
    }
}
