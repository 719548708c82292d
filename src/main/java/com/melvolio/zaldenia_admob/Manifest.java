/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.melvolio.zaldenia_admob;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melvolio.zaldenia_admob.permission.C2D_MESSAGE";
    }
}
