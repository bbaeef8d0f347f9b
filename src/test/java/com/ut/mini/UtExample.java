package com.ut.mini;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the library: g.b dispatches events to the g.a.a plugin, which hands them to the core sender; f.a builds
 * an event's fields; e.a gives build info. g.b starts an Android HandlerThread, so the steps run under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UtExample {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(UtExample.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        com.ut.mini.g.b manager = com.ut.mini.g.b.a();
        com.ut.mini.core.b_2 sender = com.ut.mini.core.b_2.a();
        manager.a(new com.ut.mini.g.a.a());
        System.out.println("1. registered plugin g.a.a (listens to 65536)");

        Map<String, String> event = new LinkedHashMap<>();
        event.put("page", "home");
        event.put("action", "click");
        // every registered plugin is in the sync list, so it runs inline before a() returns
        boolean handled = manager.a(65536, event);
        System.out.println("2. dispatch 65536 " + event + ": handled=" + handled + ", sent=" + sender.b());

        handled = manager.a(2001, event);
        System.out.println("3. dispatch 2001: handled=" + handled + ", sent=" + sender.b());

        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("from", "example");
        com.ut.mini.f.a fields = new com.ut.mini.f.a("Home", 2101, "tab_click", "", null, extra);
        System.out.println("4. f.a fields: " + fields.a());

        com.ut.mini.e.a info = com.ut.mini.e.a.a();
        System.out.println("5. e.a build info: full=" + info.getFullSDKVersion() + ", short=" + info.getShortSDKVersion()
                + ", build=" + info.getBuildID() + ", commit=" + info.getGitCommitID());
    }
}
