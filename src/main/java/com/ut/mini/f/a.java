package com.ut.mini.f;

import com.ut.mini.b_2;
import com.ut.mini.d.n;

import java.util.Map;

public final class a extends b_2.b {
    public a(String str, int i, String str2, String str3, String str4, Map<String, String> map) {
        if (!n.a(str)) {
            super.a("_field_page", str);
        }
        super.a("_field_event_id", String.valueOf(i));
        if (!n.a(str2)) {
            super.a("_field_arg1", str2);
        }
        if (!n.a(str3)) {
            super.a("_field_arg2", str3);
        }
        if (!n.a(str4)) {
            super.a("_field_arg3", str4);
        }
        super.a(map);
    }
}
