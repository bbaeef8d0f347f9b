// Stand-in for the push service: a device id made once per install (SharedPreferences "cloud_push", key
// "device_id"); register reports success.
package com.alibaba.cchannel.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;

import java.util.UUID;

public class CloudPushService {
	private final SharedPreferences prefs;

	public CloudPushService(Context context) {
		prefs = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
	}

	public synchronized String getDeviceID() {
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public void register(Context context, RunnableCallbackAdapter<Void> callback) {
		getDeviceID();
		callback.onSuccess(null);
	}
}
