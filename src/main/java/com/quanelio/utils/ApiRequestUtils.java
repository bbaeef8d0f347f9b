/*
 * Prepares request parameters for the server API. A parameter map becomes a JSON object string and
 * then single-line Base64 text. That text is either returned as one "data" field or hashed with
 * SHA-1, together with a Unix-seconds timestamp and AccessCode, into an access_token appended to a
 * URL. The private helpers toJsonString, base64Encode and sHA1 feed all three public methods, and
 * nothing is kept between calls.
 */
package com.quanelio.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequestUtils {
	private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();
	private static final String AccessCode = "YOUR_ACCESS_CODE";

	/**
	 * 将字符串进base64编码
	 * 
	 * @param txt
	 * @return
	 */
	private static String base64Encode(String txt) {
		String msg = null;
		// Null or empty input returns null, not an empty string.
		if (txt == null || txt.length() == 0) {
			return msg;
		}
		try {
			byte[] b = txt.getBytes("UTF-8");
			// NO_WRAP keeps the output on one line; the default flag would insert line breaks
			// every 76 characters.
			msg = new String(Base64.encode(b, 0, b.length, Base64.NO_WRAP),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * SHA1值格式为40个16进制数（换成字符串之后为40个字符）
	 * 
	 * @param decript
	 * @return
	 */
	private static String sHA1(String decript) {
		String mdStr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF maps a negative byte into 0 to 255. A one-digit result such as
				// "a" for 10 gets a leading zero, so the 20 digest bytes always give 40
				// characters.
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when SHA-1 is unavailable, which yields an empty string.
		return mdStr;
	}

	/**
	 * 将map转为json格式
	 * 
	 * @param params
	 * @return
	 */
	private static String toJsonString(Map<String, String> params) {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> m : params.entrySet()) {
			try {
				object.put(m.getKey(), m.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object.toString();
	}

	/**
	 * 根据参数生成签名并带上时间戳组装至url之后
	 * 
	 * @param url
	 * @param params
	 * @return url 被组装好的URL
	 */
	public static String buildSignedUrl(String url, Map<String, String> params) {
		String strParams = "";
		// Seconds since the epoch, e.g. 12345678 ms becomes "12345". The same string goes into
		// both the hash and the query.
		String timestamp = "" + new Date().getTime() / 1000;
		if (params != null) {
			strParams = toJsonString(params);
		}
		strParams = base64Encode(strParams);
		// The hash input is the Base64 text, then the timestamp, then AccessCode, in that order.
		strParams += timestamp + AccessCode;
		strParams = sHA1(strParams);
		// Only the hash and the timestamp go into the query; the parameters themselves are not
		// added to the URL.
		url += "?access_token=" + strParams + "&timestamp=" + timestamp;
		LogUtils.info(url);
		return url;
	}
	
	/**
	 * 将参数编码后返回
	 * @param params
	 * @return
	 */
	public static HashMap<String, String> encryptParams(Map<String, String> params) {
		String source = "";
		if (params != null) {
			source = toJsonString(params);
		}
		String dest = base64Encode(source) ;
		LogUtils.info(source);
		LogUtils.info(dest);
		HashMap<String, String> newParams = new HashMap<String, String>();
		// The result holds this single entry, which replaces all of the original keys.
		newParams.put("data", dest);
		return newParams;
	}
	
	/**
	 * 将param的参数编码并且重新组装好后返回
	 * @param params
	 * @return 新的param参数
	 */
	public static HashMap<String, String> addEncodedData(Map<String, String> params) {
		String source = "";
		if (params != null) {
			source = toJsonString(params);
		}
		String des = base64Encode(source); //编码之后真正上传的参数
		HashMap<String, String> newParams = new HashMap<String, String>();
		// Original pairs are copied first, so a caller key named "data" is overwritten by the
		// encoded JSON.
		if (params != null) {
			for (Map.Entry<String, String> m : params.entrySet()) {
				newParams.put(m.getKey(), m.getValue());
			}
		}
		LogUtils.info(source);
		newParams.put("data", des);
		return newParams;
	}
}
