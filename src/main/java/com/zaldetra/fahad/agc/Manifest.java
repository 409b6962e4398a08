/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zaldetra.fahad.agc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldetra.fahad.agc.permission.C2D_MESSAGE";
    }
}
