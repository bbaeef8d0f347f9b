/*
 * Keeps a registry of plugins and sends typed events to each plugin whose a() list contains the
 * type. Registering adds a plugin once to both plugins and syncPlugins. Dispatch either calls a
 * plugin inline or wraps the call in a message for a background handler thread, which is created
 * on the first dispatch. Both public methods synchronize on the single shared instance, so
 * registration cannot change the lists during a dispatch.
 */
package com.ut.mini.g;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class b {
    private static b instance = new b();
    private List<a_2> syncPlugins;
    private List<a_2> plugins;
    private HandlerThread asyncThread = null;
    private Handler asyncHandler = null;

    private b() {
        this.syncPlugins = new LinkedList<>();
        this.plugins = new LinkedList<>();
    }

    public static b a() {
        return instance;
    }

    /**
     * contains relies on the plugin's equals, so registering the same plugin twice leaves a single
     * entry in each list.
     */
    public final synchronized void a(a_2 plugin) {
        if (!this.plugins.contains(plugin)) {
            this.plugins.add(plugin);
            this.syncPlugins.add(plugin);
        }
    }

    /**
     * A linear scan that returns true on the first match; a null or empty array gives false. For
     * example, 65536 against {65536} is true, and 1 against it is false.
     */
    private static boolean a(int type, int[] types) {
        boolean listens = false;
        if (types != null) {
            int length = types.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (types[index] == type) {
                    listens = true;
                    break;
                } else {
                    index++;
                }
            }
        }
        return listens;
    }

    /**
     * Returns true when at least one listening plugin ran inline without throwing or was queued;
     * with no plugins, or no listener for the type, it returns false.
     */
    public final synchronized boolean a(int type, Object data) {
        boolean handled = false;
        // The thread and handler are created once, on the first dispatch, and then reused; the
        // method lock keeps two callers from creating two threads.
        if (this.asyncHandler == null) {
            this.asyncThread = new HandlerThread("UT-PLUGIN-ASYNC");
            this.asyncThread.start();
            this.asyncHandler = new Handler(this.asyncThread.getLooper()) {
                // Runs on the background thread after dispatch has returned, and receives the same
                // data object that was passed in.
                @Override
                public final void handleMessage(Message message) {
                    // Checks the message kind and the holder type before unpacking it; a holder
                    // with no plugin is dropped.
                    if (message.what == 1 && (message.obj instanceof a)) {
                        a pluginMessage = (a) message.obj;
                        a_2 plugin = pluginMessage.getPlugin();
                        int type = pluginMessage.getType();
                        Object data = pluginMessage.getData();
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
        if (this.plugins.size() > 0) {
            Iterator<a_2> it = this.plugins.iterator();
            while (it.hasNext()) {
                a_2 next = it.next();
                if (a(type, next.a())) {
                    // Type 1 and registered sync plugins run inline, the rest on the handler thread
                    if (type == 1 || (this.syncPlugins != null && this.syncPlugins.contains(next))) {
                        try {
                            next.a(type, data);
                            handled = true;
                        } catch (Throwable th) {
                            // An inline plugin that throws is logged, leaves handled unset and
                            // does not stop the loop.
                            th.printStackTrace();
                        }
                    } else {
                        a pluginMessage = new a();
                        pluginMessage.setType(type);
                        pluginMessage.setData(data);
                        pluginMessage.setPlugin(next);
                        Message obtain = Message.obtain();
                        obtain.what = 1;
                        obtain.obj = pluginMessage;
                        // A queued call counts as handled even though it has not run yet.
                        this.asyncHandler.sendMessage(obtain);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Holds one deferred call: its type, data and target plugin. The constructor is private, so
     * only the enclosing class creates holders.
     */
    static final class a {
        private int type = 0;
        private Object data = null;
        private a_2 plugin = null;

        private a() {
        }

        public final int getType() {
            return type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final Object getData() {
            return data;
        }

        public final void setData(Object data) {
            this.data = data;
        }

        public final a_2 getPlugin() {
            return plugin;
        }

        public final void setPlugin(a_2 plugin) {
            this.plugin = plugin;
        }
    }
}
