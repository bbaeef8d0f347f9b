// Stand-in for the UT analytics library's plugin base: a(type, data) handles an event, a() lists the types listened to.
package com.ut.mini.g;

public abstract class a_2 {
    public abstract void a(int type, Object data);

    public abstract int[] a();
}
