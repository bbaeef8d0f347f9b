/*
 * Creates one shared instance lazily; synchronization stops concurrent first calls from creating
 * two.
 */
package com.ut.mini.f;

public final class b {
    private static b instance = null;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }
}
