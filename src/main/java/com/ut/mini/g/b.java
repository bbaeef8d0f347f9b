package com.ut.mini.g;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class b {
    private static b a = new b();
    private List<a_2> d;
    private List<a_2> e;
    private HandlerThread b = null;
    private Handler c = null;

    private b() {
        this.d = new LinkedList<>();
        this.e = new LinkedList<>();
    }

    public static b a() {
        return a;
    }

    public final synchronized void a(a_2 plugin) {
        if (!this.e.contains(plugin)) {
            this.e.add(plugin);
            this.d.add(plugin);
        }
    }

    private static boolean a(int i, int[] iArr) {
        boolean z = false;
        if (iArr != null) {
            int length = iArr.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length) {
                    break;
                } else if (iArr[i2] == i) {
                    z = true;
                    break;
                } else {
                    i2++;
                }
            }
        }
        return z;
    }

    public final synchronized boolean a(int i, Object obj) {
        boolean z = false;
        if (this.c == null) {
            this.b = new HandlerThread("UT-PLUGIN-ASYNC");
            this.b.start();
            this.c = new Handler(this.b.getLooper()) {
                @Override
                public final void handleMessage(Message message) {
                    if (message.what == 1 && (message.obj instanceof a)) {
                        a pluginMessage = (a) message.obj;
                        a_2 plugin = pluginMessage.c();
                        int type = pluginMessage.a();
                        Object data = pluginMessage.b();
                        if (plugin != null) {
                            try {
                                plugin.a(type, data);
                            } catch (Throwable th) {
                                // errors of async plugins are ignored
                            }
                        }
                    }
                }
            };
        }
        if (this.e.size() > 0) {
            Iterator<a_2> it = this.e.iterator();
            while (it.hasNext()) {
                a_2 next = it.next();
                if (a(i, next.a())) {
                    // Type 1 and registered sync plugins run inline, the rest on the handler thread
                    if (i == 1 || (this.d != null && this.d.contains(next))) {
                        try {
                            next.a(i, obj);
                            z = true;
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    } else {
                        a pluginMessage = new a();
                        pluginMessage.a(i);
                        pluginMessage.a(obj);
                        pluginMessage.a(next);
                        Message obtain = Message.obtain();
                        obtain.what = 1;
                        obtain.obj = pluginMessage;
                        this.c.sendMessage(obtain);
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    static final class a {
        private int a = 0;
        private Object b = null;
        private a_2 c = null;

        private a() {
        }

        public final int a() {
            return a;
        }

        public final void a(int type) {
            a = type;
        }

        public final Object b() {
            return b;
        }

        public final void a(Object data) {
            b = data;
        }

        public final a_2 c() {
            return c;
        }

        public final void a(a_2 plugin) {
            this.c = plugin;
        }
    }
}
