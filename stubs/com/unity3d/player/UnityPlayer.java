/*
 * Stand-in for the Unity engine's player view, which the engine itself provides at run time; it
 * renders nothing. It holds only what this library calls, and writes each call that Unity would
 * receive to android.util.Log under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
        addView(new SurfaceView(activity));
    }

    /**
     * Only logs, whereas Unity's pause halts the player.
     */
    public void pause() { Log.i("Unity", "pause"); }

    public void resume() { Log.i("Unity", "resume"); }

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
