// Stand-in for the cloud channel's settings.
package com.alibaba.cchannel;

import java.util.HashMap;
import java.util.Map;

public class CloudChannelConstants {
	public static CloudChannelEnv ENV = CloudChannelEnv.ONLINE;
	private static final Map<String, String> customConfig = new HashMap<String, String>();

	public static void setCustomConfig(String key, String value) {
		customConfig.put(key, value);
	}
}
