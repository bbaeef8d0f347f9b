// Stand-in for the UT analytics library's core sender: keeps each line it is given as "type|data".
package com.ut.mini.core;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    private static b_2 instance = new b_2();
    private final List<String> lines = new ArrayList<>();

    public static b_2 a() {
        return instance;
    }

    public synchronized void a(String data, String type) {
        lines.add(type + "|" + data);
    }

    public synchronized List<String> b() {
        return new ArrayList<>(lines);
    }
}
