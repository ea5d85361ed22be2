/*
 * Asks for Android runtime permissions and adds an image file to the media store, reporting each
 * outcome as a Boolean through a GenericCallback. RequestPermission requests only the permissions
 * not yet granted and parks the callback in a static map under a key built from those permissions
 * and a counter. The activity's permission result must be passed to DidReceivePermissionResult,
 * which rebuilds that key, finds the callback and reports true only if every permission was
 * granted. TransferToCameraRoll chains onto this flow, asking for storage permissions first and
 * inserting the media row only after a positive answer.
 */
package com.obsazo.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.obsazo.Utils.Callbacks.GenericCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MiscUtils {

    /**
     * Pending callbacks keyed as ArrayToString of the requested permissions, a colon, and the map
     * size at insertion. Entries are not removed after an answer, only by ClearRequests.
     */
    private static HashMap<String, GenericCallback> requests = new HashMap<>();

    public static void TransferToCameraRoll(final Activity currentActivity, final String pathToImage, final GenericCallback callback) {
        // Runs only once the permission outcome is known, so the media store is never touched
        // after a denial.
        GenericCallback transferCallback = new GenericCallback() {
            @Override
            public void callBack(Boolean state) {
                if(state) {
                    File file = new File(pathToImage);
                    if(!file.exists())
                    {
                        callback.callBack(false);
                        return;
                    }
                    ContentValues image = new ContentValues();
                    image.put(MediaStore.Images.Media.TITLE, file.getName());
                    image.put(MediaStore.Images.Media.DESCRIPTION, ViewUtils.GetString(currentActivity, "app_name"));
                    image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    // The row points at the existing file path rather than copying any bytes, and
                    // the MIME type is always image/png whatever the file holds.
                    image.put(MediaStore.MediaColumns.DATA, pathToImage);
                    // insert returns null when the row cannot be added, which becomes a false
                    // result.
                    Uri uri = currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                    callback.callBack(uri != null);
                } else callback.callBack(false);
            }
        };
        // Below API 23 permissions are granted at install, so the transfer proceeds at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) transferCallback.callBack(true);
        else RequestPermission(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, transferCallback);
    }

    @SuppressLint("NewApi")
    public static void RequestPermission(Activity currentActivity, String[] permissions, GenericCallback callback)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) callback.callBack(true);
        else
        {
            ArrayList<String> newPermissions = new ArrayList<>();
            // Only permissions not already granted are kept, and when none are left the callback
            // runs synchronously with true.
            for(int i = 0; i < permissions.length; i++)
                if (currentActivity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                    newPermissions.add(permissions[i]);
            if(newPermissions.size() == 0) callback.callBack(true);
            else
            {
                String[] arrayPermissions = newPermissions.toArray(new String[newPermissions.size()]);
                // key carries the index before insertion; the request code is that index + 1
                requests.put(ConversionUtils.ArrayToString(arrayPermissions) + ":" + requests.size(), callback);
                // With two entries already pending, the new key ends in ":2", the size becomes 3
                // and 3 is the request code, which DidReceivePermissionResult maps back to ":2".
                currentActivity.requestPermissions(arrayPermissions, requests.size());
            }
        }
    }

    public static void DidReceivePermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The key matches only if the result lists the same permissions in the same order as they
        // were requested.
        String key = ConversionUtils.ArrayToString(permissions) + ":" + (requestCode - 1);
        // Unknown request codes are ignored and no callback is called.
        if(!requests.containsKey(key)) return;
        GenericCallback callback = requests.get(key);
        // One denial is enough to give false, while an empty permissions array reaches the true
        // branch.
        for(int i = 0; i < permissions.length; i++)
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                callback.callBack(false);
                return;
            }
        callback.callBack(true);
    }

    public static void ClearRequests()
    {
        requests.clear();
    }
}
