/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.eltelor.pulseENT;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.unity3d.player.permission.C2D_MESSAGE";
    }
}
