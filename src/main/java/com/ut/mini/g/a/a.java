/*
 * A plugin that listens only to type 65536. When the data is a map, it turns the map into a line
 * with b.b and passes any non-empty line, with "3", to the shared b_2 instance.
 */
package com.ut.mini.g.a;

import com.ut.mini.core.b_2;
import com.ut.mini.core.d.b;
import com.ut.mini.g.a_2;

import java.util.Map;

public final class a extends a_2 {
    @Override
    public final void a(int type, Object data) {
        if (type == 65536 && (data instanceof Map)) {
            try {
                String line = b.b((Map) data);
                if (line != null && line.length() > 0) {
                    b_2.a().a(line, "3");
                }
            } catch (Exception e) {
                // Errors are printed and not rethrown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final int[] a() {
        return new int[]{65536};
    }
}
