// Stand-in for the support library's ContextCompat (served only as an AAR, which Maven cannot put
// on a class path): the member this project calls, handed on to the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
