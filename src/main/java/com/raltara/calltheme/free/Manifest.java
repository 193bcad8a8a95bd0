/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.raltara.calltheme.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raltara.calltheme.free.permission.C2D_MESSAGE";
    }
}
