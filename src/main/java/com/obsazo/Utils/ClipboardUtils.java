/*
 * Reads and writes the system clipboard's primary clip for the activity passed in. Reading answers
 * through the callback rather than by returning a value. Writing replaces the primary clip with
 * one plain-text item under the given label.
 */
package com.obsazo.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obsazo.Utils.Callbacks.GenericCallback;

public class ClipboardUtils {

    /**
     * Hands the text of the primary clip's first item to the callback, "" when the clipboard is
     * empty.
     */
    public static void ReadFromClipboard(Activity activity, GenericCallback callback)
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing clip or one with no items gives null, which becomes "". coerceToText turns a
        // non-text first item, such as a URI, into text.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
        callback.callBack(text == null ? "" : text.toString());
    }

    public static void CopyToClipboard(Activity activity, String label, String text)
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
