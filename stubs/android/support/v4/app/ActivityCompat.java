// Stand-in for the support library's ActivityCompat (served only as an AAR, which Maven cannot put
// on a class path): the members this project calls, handed on to the platform.
package android.support.v4.app;

import android.app.Activity;
import android.support.annotation.NonNull;

public class ActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
