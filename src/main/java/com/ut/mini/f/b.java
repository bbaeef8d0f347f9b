package com.ut.mini.f;

public final class b {
    private static b a = null;

    public static synchronized b a() {
        if (a == null) {
            a = new b();
        }
        return a;
    }
}
