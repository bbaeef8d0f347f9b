/*
 * Fills the inherited record with an event's fields under fixed keys. The event id is always added
 * as decimal text. Page and the three args are added only when n.a returns false for them, and the
 * properties map is added last.
 */
package com.ut.mini.f;

import com.ut.mini.b_2;
import com.ut.mini.d.n;

import java.util.Map;

public final class a extends b_2.b {
    public a(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        if (!n.a(page)) {
            super.a("_field_page", page);
        }
        super.a("_field_event_id", String.valueOf(eventId));
        if (!n.a(arg1)) {
            super.a("_field_arg1", arg1);
        }
        if (!n.a(arg2)) {
            super.a("_field_arg2", arg2);
        }
        if (!n.a(arg3)) {
            super.a("_field_arg3", arg3);
        }
        super.a(properties);
    }
}
