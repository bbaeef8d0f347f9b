// Stand-in for the UT analytics library's log serialiser: one line of k=v pairs joined by '&'.
package com.ut.mini.core.d;

import java.util.Map;

public final class b {
    public static String b(Map map) {
        StringBuilder sb = new StringBuilder();
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
