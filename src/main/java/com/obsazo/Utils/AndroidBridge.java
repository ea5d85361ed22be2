/*
 * Static entry points that Unity calls by name, each forwarding to ClipboardUtils, MiscUtils,
 * ViewUtils or FileUtils with UnityPlayer.currentActivity as the activity. Calls that report a
 * result wrap the Unity object name and method name in a UnityCallback, so the answer is sent back
 * to that Unity object instead of being returned. SetAndroidOBB only stores its two values in
 * static fields of FileUtils.
 */
package com.obsazo.Utils;

import com.obsazo.Utils.Callbacks.UnityCallback;
import com.unity3d.player.UnityPlayer;

public class AndroidBridge {

    public static void GetClipboard(String callbackObjectName, String callbackMethodName)
    {
        ClipboardUtils.ReadFromClipboard(UnityPlayer.currentActivity, new UnityCallback(callbackObjectName, callbackMethodName));
    }
    public static void SetCliboardText(String label, String text)
    {
        ClipboardUtils.CopyToClipboard(UnityPlayer.currentActivity, label, text);
    }
    public static void TransferToCameraRoll(String pathToImage, String callbackObjectName, String callbackMethodName)
    {
        MiscUtils.TransferToCameraRoll(UnityPlayer.currentActivity, pathToImage, new UnityCallback(callbackObjectName, callbackMethodName));
    }
    public static void RequestPermission(String permissions, String callbackObjectName, String callbackMethodName)
    {
        // For example "android.permission.CAMERA/android.permission.RECORD_AUDIO" becomes a
        // two-entry array, and a string with no slash becomes a one-entry array.
        MiscUtils.RequestPermission(UnityPlayer.currentActivity, permissions.split("/"), new UnityCallback(callbackObjectName, callbackMethodName)); //permissions arrive as /separated values
    }
    /**
     * ViewUtils ignores a call that repeats the current pause state, so Unity can send the same
     * state twice without effect.
     */
    public static void PauseUnity(boolean state)
    {
        ViewUtils.PauseUnity(state);
    }
    public static void HidePopup()
    {
        // No activity is needed because this only cancels whatever popup ViewUtils currently
        // holds, and it does nothing if there is none.
        ViewUtils.HidePopup();
    }
    public static void ShowDatePicker(String doneButtonText, String cancelButtonText, int defaultYear, int defaultMonth, int defaultDay, int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay, String callbackObjectName, String callbackMethodName)
    {
        ViewUtils.ShowDatePicker(UnityPlayer.currentActivity, doneButtonText, cancelButtonText, defaultYear, defaultMonth, defaultDay, minYear, minMonth, minDay, maxYear, maxMonth, maxDay, new UnityCallback(callbackObjectName, callbackMethodName));
    }
    public static void ShowLoadingPopup(String title){ViewUtils.ShowLoadingPopup(UnityPlayer.currentActivity, title);}
    public static void ShowPopup(String title, String message, String firstButtonText, String secondButtonText, String callbackObjectName, String callbackMethodName)
    {
        ViewUtils.ShowPopup(UnityPlayer.currentActivity, title, message, firstButtonText, secondButtonText, new UnityCallback(callbackObjectName, callbackMethodName));
    }
    public static void SetAndroidOBB(boolean isOBB, String dataPath)
    {
        // Both fields are simply overwritten, so the last call wins.
        FileUtils.isOBB = isOBB;
        FileUtils.dataPath = dataPath;
    }
}
