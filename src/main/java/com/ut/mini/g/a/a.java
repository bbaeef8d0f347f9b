package com.ut.mini.g.a;

import com.ut.mini.core.b_2;
import com.ut.mini.core.d.b;
import com.ut.mini.g.a_2;

import java.util.Map;

public final class a extends a_2 {
    @Override
    public final void a(int i, Object obj) {
        if (i == 65536 && (obj instanceof Map)) {
            try {
                String data = b.b((Map) obj);
                if (data != null && data.length() > 0) {
                    b_2.a().a(data, "3");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final int[] a() {
        return new int[]{65536};
    }
}
