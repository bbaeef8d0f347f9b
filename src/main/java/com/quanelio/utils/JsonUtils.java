package com.quanelio.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Json方面的工具类
 *
 */
public final class JsonUtils {
	/**
	 * 从Json对象中找到特定的Key，返回对应的对象
	 * @param json
	 * @param key
	 * @return
	 */
	public static Object getObject(JSONObject json, String key) {
		Object object = null;
		// isNull covers both a missing key and an explicit JSON null, and each returns null.
		if (json == null || json.isNull(key)) {
			return object;
		}
		try {
			object = json.get(key);
		} catch (JSONException e) {
			// 取值失败时返回null
		}
		return object;
	}

	/**
	 * 从Json对象中找到特定的Key，转化为对应的字符串
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject json, String key) {
		String returnValue = "";
		Object object = getObject(json, key);
		if (object != null) {
			// The value must be a JSON string; any other type throws ClassCastException.
			returnValue = (String) object;
		}
		return returnValue;
	}

	/**
	 * 从Json对象中找到特定的Key，转化为对应的数字
	 * @param json
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject json, String key) {
		// Integer.MIN_VALUE marks a missing or null key, or a value that is no number. Decimals,
		// longs and numeric strings are cut to an int.
		int intValue = Integer.MIN_VALUE;
		Object object = getObject(json, key);
		if (object != null) {
			intValue = json.optInt(key, intValue);
		}
		return intValue;
	}

	/**
	 * 从Json对象中找到特定的Key，转化为对应的Double型数字
	 * @param json
	 * @param key
	 * @return
	 */
	public static Double getDouble(JSONObject json, String key) {
		// Double.MIN_VALUE is the smallest positive double, not a negative one; it marks a missing
		// key.
		Double d = Double.MIN_VALUE;
		Object object = getObject(json, key);
		if (object != null) {
			// Going through toString accepts numbers and numeric strings alike.
			d = Double.valueOf(object.toString());
		}
		return d;
	}
}
