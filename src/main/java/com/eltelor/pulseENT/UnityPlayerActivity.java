package com.eltelor.pulseENT;

import android.app.Activity;
import android.os.Bundle;

import com.obsazo.Utils.MiscUtils;
import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

/**
 * The app's start class, opened by PermissionCheckActivity: hosts the Unity player and hands the
 * permission answers of the requests made through it to MiscUtils.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The player is created after super.onCreate and set as the content view, so it is the
        // main layout's first child, which ViewUtilsTest reads back.
        UnityPlayer unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        ViewUtils.SetViews(unityPlayer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every answer goes to MiscUtils, which matches it by request code to the caller that
        // asked, in any order.
        MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
    }
}
