// Stand-in for the UT analytics library's log builder base.
package com.ut.mini;

import java.util.LinkedHashMap;
import java.util.Map;

public final class b_2 {
    public static class b {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public b a(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public b a(Map<String, String> map) {
            if (map != null) {
                fields.putAll(map);
            }
            return this;
        }

        public Map<String, String> a() {
            return fields;
        }
    }
}
