package com.obsazo.Utils;

/**
 * File settings handed over by Unity through AndroidBridge.SetAndroidOBB.
 */
public class FileUtils {

    /**
     * Stays false, and dataPath null, until Unity calls SetAndroidOBB.
     */
    public static boolean isOBB = false;
    public static String dataPath;
}
