// Stand-in for Unity's UnityPlayer: a plain FrameLayout in place of the engine's view, and a
// UnitySendMessage that logs "object.method data" under the log tag "Unity" instead of calling
// into the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String data) {
        Log.i("Unity", gameObject + "." + method + " " + data);
    }
}
