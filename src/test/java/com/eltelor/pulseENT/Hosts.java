package com.eltelor.pulseENT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obsazo.Utils.Activities.PermissionCheckActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the launcher, the user and Unity do around the app, for the example and the tests. */
final class Hosts {

    /** Starts the gate as the launcher does, grants what it asks for, then starts what it launched. */
    static UnityPlayerActivity launch()
    {
        // Creating the gate requests its permissions. Granting them all makes it start
        // UnityPlayerActivity.
        answer(Robolectric.setupActivity(PermissionCheckActivity.class), true);
        return Robolectric.buildActivity(UnityPlayerActivity.class, launched()).setup().get();
    }

    /** The next activity started by its class, passing over the permission dialogs; null if none. */
    static Intent launched()
    {
        Intent started;
        // Permission dialogs appear as started intents with no component. They are taken off the
        // queue and skipped.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && started.getComponent() == null);
        return started;
    }

    /** Answers the activity's last permission request as a user would. */
    static void answer(Activity activity, boolean grant)
    {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The answer holds one result per requested permission, all alike.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The grant is recorded before the callback, so permission checks made from the callback
        // already see it.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Clicks a button of the latest dialog as a user would. */
    static void click(int button)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main looper, so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a call as Unity's scripts do, from Unity's own thread, while the UI thread runs. */
    static void onUnityThread(Runnable call) throws InterruptedException
    {
        Thread unity = new Thread(call, "UnityMain");
        unity.start();
        // The main looper is idled while waiting, so a call that posts to the UI thread and waits
        // for it can finish. join(10) wakes every 10 ms to idle again.
        while (unity.isAlive())
        {
            shadowOf(Looper.getMainLooper()).idle();
            unity.join(10);
        }
    }

    /** Everything Unity has received, in order. */
    static List<String> unityMessages()
    {
        List<String> messages = new ArrayList<>();
        // Includes pause and resume, which are logged under the same tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }
}
