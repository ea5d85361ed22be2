package com.obsazo.Utils.Callbacks;

/**
 * Result handler handed to the utils; a subclass overrides the forms it takes, the others do
 * nothing.
 */
public abstract class GenericCallback {

    /**
     * A subclass may override any one form; the forms it leaves alone do nothing.
     */
    public void callBack(Boolean result) {}

    public void callBack(Integer result) {}

    public void callBack(String result) {}
}
