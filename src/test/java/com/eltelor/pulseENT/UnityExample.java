/*
 * Runs the bridge end to end in one Robolectric test. It launches through the gate as Hosts does,
 * calls each AndroidBridge entry point from the test thread, and plays the user's part with clicks
 * and permission answers. After each step it prints only the Unity messages that arrived since the
 * last print. Nothing is asserted; the printed steps are the result.
 */
package com.eltelor.pulseENT;

import android.content.DialogInterface;

import com.obsazo.Utils.AndroidBridge;
import com.obsazo.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the launcher opens the gate, the user grants, and then, in the place of Unity's
 * scripts, each AndroidBridge entry point is called; prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Count of Unity messages already printed. show advances it so that each message is printed
     * once, under the step that caused it.
     */
    private int shown;

    private void show(String step)
    {
        System.out.println(step);
        List<String> messages = Hosts.unityMessages();
        for (; shown < messages.size(); shown++) System.out.println("    Unity received: " + messages.get(shown));
    }

    @Test
    public void run() throws Exception
    {
        UnityPlayerActivity activity = Hosts.launch();
        show("Gate granted, " + activity.getClass().getSimpleName() + " started");

        AndroidBridge.SetCliboardText("label", "Hello from Unity");
        AndroidBridge.GetClipboard("Bridge", "OnClipboard");
        show("SetCliboardText, GetClipboard:");

        AndroidBridge.ShowPopup("Title", "Message", "No", "Yes", "Bridge", "OnPopup");
        Hosts.click(DialogInterface.BUTTON_POSITIVE);
        show("ShowPopup, clicking Yes:");

        // Month and day are 1-based, so Done should send 2026-12-12, which lies inside the 2000 to
        // 2030 bounds.
        AndroidBridge.ShowDatePicker("Done", "Cancel", 2026, 12, 12, 2000, 1, 1, 2030, 12, 31, "Bridge", "OnDate");
        Hosts.click(DialogInterface.BUTTON_POSITIVE);
        show("ShowDatePicker, clicking Done:");

        AndroidBridge.ShowLoadingPopup("Loading");
        // Read before HidePopup, so that the same latest dialog can be queried again afterwards to
        // show it closed.
        boolean showing = ShadowDialog.getLatestDialog().isShowing();
        AndroidBridge.HidePopup();
        show("ShowLoadingPopup (showing: " + showing + "), HidePopup (showing: " + ShadowDialog.getLatestDialog().isShowing() + ")");

        AndroidBridge.PauseUnity(true);
        AndroidBridge.PauseUnity(false);
        show("PauseUnity(true), PauseUnity(false):");

        // Two permissions joined by '/'. Hosts.answer grants whatever the activity's last request
        // contains.
        AndroidBridge.RequestPermission("android.permission.CAMERA/android.permission.RECORD_AUDIO", "Bridge", "OnPermission");
        Hosts.answer(activity, true);
        show("RequestPermission, granted by the user:");

        File image = new File(activity.getFilesDir(), "shot.png");
        // Writes a few bytes so that the file exists, since the bridge registers only files that
        // exist.
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'}); }
        AndroidBridge.TransferToCameraRoll(image.getPath(), "Bridge", "OnCameraRoll");
        show("TransferToCameraRoll " + image.getName() + ":");

        AndroidBridge.SetAndroidOBB(true, "/sdcard/Android/obb");
        show("SetAndroidOBB: FileUtils.isOBB=" + FileUtils.isOBB + ", dataPath=" + FileUtils.dataPath);
    }
}
