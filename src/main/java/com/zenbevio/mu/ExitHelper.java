/*
 * Schedules a process exit on the main thread of the given context.
 */
package com.zenbevio.mu;

import android.content.Context;
import android.os.Handler;

public class ExitHelper {
    public static void close(Context context){
        new Handler(context.getMainLooper()).post(new ExitRunnable());
    }
}
