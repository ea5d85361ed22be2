/*
 * Starts the Unity player activity only after a fixed set of permissions is settled. Before
 * Android M it launches at once; otherwise it stops at the first permission not granted and hands
 * the whole list to MiscUtils.RequestPermission, with a callback that either launches or retries.
 * The system's answer clears requestPending and is forwarded to
 * MiscUtils.DidReceivePermissionResult, and onResume reads that flag to decide whether to start a
 * fresh check.
 */
package com.obsazo.Utils.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obsazo.Utils.Callbacks.GenericCallback;
import com.obsazo.Utils.MiscUtils;

public class PermissionCheckActivity
    extends Activity 
{ 
    /**
     * Each request sends all four entries, including ones already granted, because the full array
     * is passed rather than the missing one.
     */
    private String [] permissions = new String [] { Manifest.permission.INTERNET, 
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                                                    Manifest.permission.READ_EXTERNAL_STORAGE, 
                                                    Manifest.permission.WAKE_LOCK };
    /**
     * True while a request awaits its answer; set when one is sent and cleared in
     * onRequestPermissionsResult.
     */
    private boolean requestPending = false;
    
   
    @Override
    protected void onCreate (final Bundle savedInstanceState)
    {
        super .onCreate (savedInstanceState);

        // Before M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            LaunchUnity();
        }
        else
        {
            RequestPermissions();
        }
    }
    
    @SuppressLint ("NewApi")
    private void RequestPermissions()
    {
        boolean allAccepted = true;

        for (int i = 0; i < permissions.length; ++i)
        {
            if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                allAccepted = false;
                requestPending = true;
                MiscUtils.RequestPermission (this, permissions, new GenericCallback() 
                {
                    @Override
                    public void callBack(Boolean result) 
                    {
                        if(result)
                        {
                            LaunchUnity();
                        }
                        else
                        {
                            // A refusal asks again while the system can still show the prompt, so
                            // the user cannot get past this screen without granting; once it
                            // cannot (never ask again, or not grantable), Unity starts without it.
                            boolean canAskAgain = false;
                            for (String permission : permissions)
                                canAskAgain |= shouldShowRequestPermissionRationale(permission);
                            if (canAskAgain) RequestPermissions();
                            else LaunchUnity();
                        }
                    }
                });

                // Only one request goes out per pass, and allAccepted stays false, so Unity is not
                // also launched below.
                break;
            }
        }

        if(allAccepted)
        {
            LaunchUnity();
        }
    }
    
    private void LaunchUnity()
    {
        try
        {
            // The class is found by name under the app's package, e.g. com.example.game gives
            // com.example.game.UnityPlayerActivity; NEW_TASK is needed because the application
            // context, not this activity, starts it.
            Intent newIntent = new Intent(getApplicationContext(), Class.forName(getApplicationContext().getPackageName() + ".UnityPlayerActivity"));
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(newIntent);
        } 
        catch (ClassNotFoundException e) 
        {
            // A missing class is only printed; finish still runs, so this screen closes with
            // nothing started.
            e.printStackTrace();
        }

        finish();
    }
    
    @SuppressLint ("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);        
        // Cleared before forwarding, so the next onResume may begin a new check.
        requestPending = false;
        MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        // onResume also runs after onCreate and after the permission dialog closes; only when no
        // request is waiting for its answer are old requests cleared before asking again.
        if (requestPending) return;
        MiscUtils.ClearRequests();
        RequestPermissions();
    }
}
