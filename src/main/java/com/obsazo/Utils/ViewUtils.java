/*
 * Puts native Android UI over the Unity player and controls the player itself. SetViews must run
 * first: it takes the player's first child as its SurfaceView and adds a full-screen
 * RelativeLayout overlay that ShowView and HideView change on the UI thread. The dialog methods
 * re-dispatch themselves to the UI thread when called from elsewhere and block the caller until
 * they finish. The alertView field holds the single current popup, shared by ShowPopup,
 * ShowLoadingPopup and HidePopup. The class also resolves resources by name and works out the
 * screen orientation, and it reports choices through a GenericCallback.
 */
package com.obsazo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obsazo.Utils.Callbacks.GenericCallback;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ViewUtils {

    /**
     * Constants are lowercase because toString() is passed to getIdentifier as the resource type,
     * for example "string" or "layout".
     */
    public enum ResourceType{layout, drawable, string, anim, raw, id}

    private static UnityPlayer unityPlayer;
    private static SurfaceView unityView;
    /**
     * Overlay container created in SetViews; it is null until then, so ShowView and HideView need
     * SetViews to have run.
     */
    private static RelativeLayout viewHandler;
    /**
     * Tracks the last state applied through PauseUnity, not the player's own state.
     */
    private static boolean unityPaused = false;
    /**
     * The popup currently shown, or null; showing a new one replaces it.
     */
    private static Dialog alertView;

    public static void SetViews(UnityPlayer _unityPlayer)
    {
        unityPlayer = _unityPlayer;
        // The cast requires the player's first child to be a SurfaceView.
        unityView = (SurfaceView) unityPlayer.getChildAt(0);
        // Keeps the Unity surface from being layered as a media overlay.
        unityView.setZOrderMediaOverlay(false);
        viewHandler = new RelativeLayout(unityPlayer.getContext());
        RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView adds the overlay on top of the existing content rather than replacing it.
        UnityPlayer.currentActivity.addContentView(viewHandler, parameters);
    }

    public static FrameLayout GetCurrentMainLayout(Activity activity)
    {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void ShowView(final Activity activity, final View view)
    {
        // The Thread is used only as a Runnable: runOnUiThread calls run on the UI thread and no
        // new thread is started, and the same holds in the other two view methods.
        activity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                // addView throws if the view already has a parent, a case that only the overload
                // taking layout params guards against.
                viewHandler.addView(view);
            }
        }));
    }

    public static void ShowView(final Activity activity, final View view, final ViewGroup.LayoutParams layout)
    {
        activity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                if(view.getParent() == null)
                    viewHandler.addView(view, layout);
            }
        }));
    }

    public static void HideView(Activity activity, final View view)
    {
        activity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                // Removing a view that is not a child of the overlay does nothing.
                viewHandler.removeView(view);
            }
        }));
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package.
     */
    public static int GetResourceId(Activity activity, String name, ResourceType type){return activity.getResources().getIdentifier(name, type.toString(), activity.getPackageName());}

    public static String GetString(Activity activity, String name)
    {
        // A missing name gives id 0, which makes getString throw Resources.NotFoundException.
        return activity.getApplicationContext().getString(GetResourceId(activity, name, ResourceType.string));
    }

    public static View ViewFromLayout(Activity activity, String layoutName)
    {
        // With a null root the layout params of the inflated root element are not applied.
        return activity.getLayoutInflater().inflate(GetResourceId(activity, layoutName, ResourceType.layout), null);
    }

    public static int GetChildViewIdFromLayout(Activity activity, String layoutName, String viewName)
    {
        // The whole layout is inflated only to reach its Resources; the id is found by name across
        // the package and is not checked to lie inside that layout.
        return ViewFromLayout(activity, layoutName).getResources().getIdentifier(viewName, ResourceType.id.toString(), activity.getPackageName());
    }

    public static boolean IsUnityPaused(){return unityPaused;}
    public static void PauseUnity(boolean state)
    {
        // A repeated call with the same state neither pauses nor resumes a second time.
        if(unityPaused != state)
        {
            if(state) unityPlayer.pause();
            else unityPlayer.resume();
            unityPaused = state;
        }
    }
    public static void ShowUnity(boolean state)
    {
        // INVISIBLE keeps the surface's space in the layout, unlike GONE.
        unityView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    //Receives current Screen orientation
    //@param Activity
    //@returns ActivityInfo.SCREEN_ORIENTATION_* value
    public static int GetScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics give the current rotated size, which is why width and height are compared
        // against the rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // A portrait-natural phone at ROTATION_90 reports a width greater than its height, so
            // it lands here and gives LANDSCAPE.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // A landscape-natural tablet at ROTATION_0 has its width greater than its height, so
            // it comes here and gives LANDSCAPE, while at ROTATION_90 it gives PORTRAIT. A square
            // display also lands here.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    public static void ShowDatePicker(final Activity myActivity, String doneButtonText, String cancelButtonText, int defaultYear, int defaultMonth, int defaultDay, final int minYear, final int minMonth, final int minDay, final int maxYear, final int maxMonth, final int maxDay, final GenericCallback callback)
    {
        // The re-dispatched call runs on the UI thread, where this check returns false, so the
        // dialog is built only once.
        if (RunOnUIThreadFromElsewhere(myActivity, new Runnable() {
            @Override
            public void run() {
                ShowDatePicker(myActivity, doneButtonText, cancelButtonText, defaultYear, defaultMonth, defaultDay, minYear, minMonth, minDay, maxYear, maxMonth, maxDay, callback);
            }
        })) return;
        // Callers pass months as 1 to 12 while the dialog uses 0 to 11, hence the minus one. The
        // null listener leaves results to the button listener set below.
        final DatePickerDialog dialog = new DatePickerDialog(myActivity, null, defaultYear, defaultMonth - 1, defaultDay);
        final DatePicker picker = dialog.getDatePicker();
        // One Calendar is reused for both bounds, and set keeps the current time of day, so both
        // limits carry that time.
        final Calendar calendar = Calendar.getInstance();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        if(callback != null)
                        {
                            // The picker's month 2 and day 5 give "-03-05" after the year, which
                            // itself is not padded.
                            int month = picker.getMonth() + 1;
                            int day = picker.getDayOfMonth();
                            String monthStr = month > 9 ? month + "" : "0" + month;
                            String dayStr = day > 9 ? day + "" : "0" + day;
                            callback.callBack(picker.getYear() + "-" + monthStr + "-" + dayStr);
                        }
                        break;
                    // Cancel, like dismissing with back, never calls the callback.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        calendar.set(minYear, minMonth - 1, minDay);
        picker.setMinDate(calendar.getTimeInMillis());
        calendar.set(maxYear, maxMonth - 1, maxDay);
        picker.setMaxDate(calendar.getTimeInMillis());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneButtonText, dialogClickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, dialogClickListener);
        dialog.show();
    }

    public static void HidePopup()
    {
        if(alertView != null)
        {
            alertView.cancel();
            alertView = null;
        }
    }

    public static void ShowPopup(final Activity myActivity, String title, String message, String firstButtonText, String secondButtonText, final GenericCallback callback)
    {
        if (RunOnUIThreadFromElsewhere(myActivity, new Runnable() {
            @Override
            public void run() {
                ShowPopup(myActivity, title, message, firstButtonText, secondButtonText, callback);
            }
        })) return;
        // Only one popup exists at a time, so an existing one is cancelled first.
        HidePopup();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // The second button text is the positive button and sends 1, while the first
                    // is the negative button and sends 0.
                    case DialogInterface.BUTTON_POSITIVE: if(callback != null) callback.callBack(1); break;
                    case DialogInterface.BUTTON_NEGATIVE: if(callback != null) callback.callBack(0); break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(title);
        builder.setMessage(message).setNegativeButton(firstButtonText, dialogClickListener);
        // An empty second text gives a one-button dialog.
        if(!secondButtonText.equals("")) builder.setPositiveButton(secondButtonText, dialogClickListener);
        alertView = builder.create();
        alertView.show();
    }

    public static void ShowLoadingPopup(Activity myActivity, String title) {
        if (RunOnUIThreadFromElsewhere(myActivity, new Runnable() {
            @Override
            public void run() {
                ShowLoadingPopup(myActivity, title);
            }
        })) return;
        HidePopup();
        // The spinner cannot be dismissed with back, so it closes only through HidePopup or a
        // newer popup, and it has no callback.
        alertView = new ProgressDialog(myActivity);
        alertView.setTitle(title);
        alertView.setCancelable(false);
        ((ProgressDialog)alertView).setProgressStyle(ProgressDialog.STYLE_SPINNER);
        alertView.show();
    }

    /**
     * Unity calls in on its own thread, and dialogs are made on the UI thread: from any other
     * thread the call is handed to the UI thread and waited for, so a HidePopup that follows
     * cannot run before the popup is shown, and true is returned.
     */
    private static boolean RunOnUIThreadFromElsewhere(Activity activity, Runnable call)
    {
        // On the UI thread the caller simply continues inline.
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        RunOnUIThreadAndJoin(activity, new Thread(call));
        return true;
    }

    /**
     * runOnUiThread only calls the thread's run method and never starts it, so the wait is on a
     * task that wraps it; on the UI thread the run has already happened inline.
     */
    public static void RunOnUIThreadAndJoin(Activity activity, Thread thread)
    {
        // get blocks until the UI thread has run the task; any exception from run reaches here as
        // an ExecutionException and is only printed.
        FutureTask<Void> task = new FutureTask<>(thread, null);
        activity.runOnUiThread(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

}
