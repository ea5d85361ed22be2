/*
 * Drives each AndroidBridge entry point against a launched UnityPlayerActivity under Robolectric,
 * and checks what Unity received by reading back, in order, the messages logged under the "Unity"
 * tag. Each test starts from Hosts.launch, which grants everything the gate asks for, so storage
 * permissions are held unless a test denies them. Some dialog calls run through
 * Hosts.onUnityThread, which keeps idling the main looper while the call waits. Clicks go through
 * Hosts.click, which idles the looper so posted answers arrive before the assertions.
 */
package com.eltelor.pulseENT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;

import com.obsazo.Utils.AndroidBridge;
import com.obsazo.Utils.FileUtils;
import com.obsazo.Utils.MiscUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {

    private UnityPlayerActivity activity;

    @Before
    public void launch()
    {
        activity = Hosts.launch();
    }

    @Test
    public void clipboardSendsTheTextThatWasSet()
    {
        // Sets the primary clip through the bridge and reads it back. The read answers the named
        // object and method with the text itself.
        AndroidBridge.SetCliboardText("label", "copied text");
        AndroidBridge.GetClipboard("Bridge", "OnClipboard");
        assertEquals(Collections.singletonList("Bridge.OnClipboard(copied text)"), Hosts.unityMessages());
    }

    @Test
    public void cameraRollRegistersAnExistingImageOnly() throws Exception
    {
        File image = new File(activity.getFilesDir(), "shot.png");
        assertTrue(image.createNewFile());
        // The file exists and storage is granted, so exactly one row goes into the external images
        // table. The row has the file name as title, the fixed description and the full path as
        // its data column, and Unity gets true.
        AndroidBridge.TransferToCameraRoll(image.getPath(), "Bridge", "OnSaved");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals("shot.png", row.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("PulseENT", row.getAsString(MediaStore.Images.Media.DESCRIPTION));
        assertEquals(image.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));

        // A path with no file behind it adds no row and answers false.
        AndroidBridge.TransferToCameraRoll(new File(activity.getFilesDir(), "missing.png").getPath(), "Bridge", "OnSaved");
        assertEquals(1, inserts.size());

        // Once storage is denied, the bridge must request it, because Hosts.answer answers the
        // activity's last request. The refusal given here also adds no row and sends false, which
        // makes the third message.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AndroidBridge.TransferToCameraRoll(image.getPath(), "Bridge", "OnSaved");
        Hosts.answer(activity, false);
        assertEquals(1, inserts.size());
        assertEquals(Arrays.asList("Bridge.OnSaved(true)", "Bridge.OnSaved(false)", "Bridge.OnSaved(false)"), Hosts.unityMessages());
    }

    @Test
    public void permissionRequestsAskForWhatIsMissingAndAnswerEachCaller()
    {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so this caller is expected to be answered true at once, ahead
        // of the others.
        AndroidBridge.RequestPermission(Manifest.permission.CAMERA, "Bridge", "OnGranted");
        // Permissions joined by '/' are split apart, and only the one not yet granted,
        // RECORD_AUDIO, is put in the request.
        AndroidBridge.RequestPermission(Manifest.permission.CAMERA + "/" + Manifest.permission.RECORD_AUDIO, "First", "OnAnswer");
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Kept because the READ_CONTACTS request below becomes the last request, and this one must
        // be answered by its code.
        int firstCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        AndroidBridge.RequestPermission(Manifest.permission.READ_CONTACTS, "Second", "OnAnswer");
        // answered out of order, each answer reaches its own caller
        Hosts.answer(activity, true);
        // Hosts.answer grants the later READ_CONTACTS request first. Then the first request is
        // refused with -1, which is PERMISSION_DENIED. Routing by request code sends Second true
        // and then First false.
        activity.onRequestPermissionsResult(firstCode, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertEquals(Arrays.asList("Bridge.OnGranted(true)", "Second.OnAnswer(true)", "First.OnAnswer(false)"), Hosts.unityMessages());

        // an answer to a request cleared meanwhile reaches nobody
        AndroidBridge.RequestPermission(Manifest.permission.READ_CALENDAR, "Cleared", "OnAnswer");
        // Dropping pending requests means the grant that follows finds no caller, so the message
        // count stays at 3.
        MiscUtils.ClearRequests();
        Hosts.answer(activity, true);
        assertEquals(3, Hosts.unityMessages().size());
    }

    @Test
    public void pauseUnityPausesOnceAndResumes()
    {
        // A second pause while already paused is expected to reach the player only once. The
        // resume follows it.
        AndroidBridge.PauseUnity(true);
        AndroidBridge.PauseUnity(true);
        AndroidBridge.PauseUnity(false);
        assertEquals(Arrays.asList("pause", "resume"), Hosts.unityMessages());
    }

    @Test
    public void popupSendsTheClickedButtonAndHidePopupClosesIt() throws Exception
    {
        // The negative button answers 0 and the positive answers 1, whether the popup was shown
        // from the Unity thread or directly.
        Hosts.onUnityThread(() -> AndroidBridge.ShowPopup("Title", "Message", "First", "Second", "Bridge", "OnClick"));
        Hosts.click(DialogInterface.BUTTON_NEGATIVE);
        AndroidBridge.ShowPopup("Title", "Message", "First", "Second", "Bridge", "OnClick");
        Hosts.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Bridge.OnClick(0)", "Bridge.OnClick(1)"), Hosts.unityMessages());

        // An empty second label hides the positive button (GONE) instead of showing an empty one.
        AndroidBridge.ShowPopup("Title", "Message", "Only", "", "Bridge", "OnClick");
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, popup.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        AndroidBridge.HidePopup();
        assertFalse(popup.isShowing());
    }

    @Test
    public void loadingPopupCannotBeCancelledByTheUser() throws Exception
    {
        // The popup must be a ProgressDialog that stays open on back press. Only HidePopup closes
        // it.
        Hosts.onUnityThread(() -> AndroidBridge.ShowLoadingPopup("Loading"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        AndroidBridge.HidePopup();
        assertFalse(loading.isShowing());
    }

    @Test
    public void datePickerOpensOnTheDefaultWithinBoundsAndSendsTheDateOnDone() throws Exception
    {
        // Months are passed 1-based, so a default of 2024, 2, 5 opens the picker at month index 1,
        // bounded by 2020-01-01 and 2025-12-31.
        Hosts.onUnityThread(() -> AndroidBridge.ShowDatePicker("Done", "Cancel", 2024, 2, 5, 2020, 1, 1, 2025, 12, 31, "Bridge", "OnDate"));
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(Arrays.asList(2024, 1, 5), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        // The bounds are read as epoch milliseconds and formatted in the default time zone, so
        // only the calendar day is compared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("2020-01-01", format.format(picker.getMinDate()));
        assertEquals("2025-12-31", format.format(picker.getMaxDate()));
        // Cancel sends nothing. Done sends the zero-padded date "2024-02-05", so only one message
        // is expected.
        Hosts.click(DialogInterface.BUTTON_NEGATIVE);
        AndroidBridge.ShowDatePicker("Done", "Cancel", 2024, 2, 5, 2020, 1, 1, 2025, 12, 31, "Bridge", "OnDate");
        Hosts.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("Bridge.OnDate(2024-02-05)"), Hosts.unityMessages());
    }

    @Test
    public void setAndroidObbStoresBothValues()
    {
        // The bridge stores both values in FileUtils' static fields, which the assertions read
        // directly.
        AndroidBridge.SetAndroidOBB(true, "/obb/path");
        assertTrue(FileUtils.isOBB);
        assertEquals("/obb/path", FileUtils.dataPath);
    }
}
