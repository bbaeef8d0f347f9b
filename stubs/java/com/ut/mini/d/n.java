// Stand-in for the UT analytics library's string helper.
package com.ut.mini.d;

public final class n {
    public static boolean a(String str) {
        return str == null || str.length() == 0;
    }
}
