/*
 * Constant holding the Android permission name for writing external storage.
 */
package com.quadalix.oa;

public final class Manifest {
    public static final class permission {
        public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
