/*
 * Sends every result to Unity as text: the Boolean and Integer forms pass String.valueOf of their
 * result, so true arrives as "true", 7 as "7" and a null result as "null".
 */
package com.obsazo.Utils.Callbacks;

import com.unity3d.player.UnityPlayer;

/**
 * Sends each result as text to a method of a Unity game object.
 */
public class UnityCallback extends GenericCallback {

    private String objectName;
    private String methodName;

    public UnityCallback(String objectName, String methodName)
    {
        this.objectName = objectName;
        this.methodName = methodName;
    }

    @Override
    public void callBack(Boolean result) { callBack(String.valueOf(result)); }

    @Override
    public void callBack(Integer result) { callBack(String.valueOf(result)); }

    @Override
    public void callBack(String result)
    {
        // objectName and methodName are set once in the constructor and used for every message.
        UnityPlayer.UnitySendMessage(objectName, methodName, result);
    }
}
