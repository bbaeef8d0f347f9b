/*
 * Builds an event's fields with f.a, dispatches them to the registered g.a.a plugin through g.b,
 * and checks that exactly one encoded line reaches the core sender. It then checks that a second
 * event type is refused and that nothing more is sent. A final check confirms that e.a's full
 * version is its short version and build id joined by a dot.
 */
package com.ut.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** An event's fields built by f.a reach the core sender through g.b and the g.a.a plugin, as UtExample joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UtJobTest {
    @Test
    public void mapEventReachesTheCoreSenderAndAnUnheardTypeIsNotHandled() {
        com.ut.mini.g.b manager = com.ut.mini.g.b.a();
        com.ut.mini.core.b_2 sender = com.ut.mini.core.b_2.a();
        manager.a(new com.ut.mini.g.a.a());
        // The count is taken after registration, so the size checks measure only what this test's
        // dispatches add, whatever the sender already held.
        int before = sender.b().size();
        com.ut.mini.f.a fields = new com.ut.mini.f.a("Home", 2101, "tab_click", "", null, Collections.singletonMap("from", "test"));

        // The sender is read right after with no wait, so this relies on dispatch reaching it
        // before a() returns.
        assertTrue(manager.a(65536, fields.a()));
        List<String> sent = sender.b();
        assertEquals(before + 1, sent.size());
        // The expected line shows that the empty and null constructor arguments add no field, and
        // that the extra map's pair follows the built fields.
        assertEquals("3|_field_page=Home&_field_event_id=2101&_field_arg1=tab_click&from=test", sent.get(before));

        // The plugin does not take type 2001, so a() returns false and the sender's size stays the
        // same.
        assertFalse(manager.a(2001, fields.a()));
        assertEquals(before + 1, sender.b().size());
        com.ut.mini.e.a info = com.ut.mini.e.a.a();
        assertEquals(info.getShortSDKVersion() + "." + info.getBuildID(), info.getFullSDKVersion());
    }
}
