package com.quanelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包含了用户常用的配置信息的存储和读取方法
 */
public final class UserPrefs {
	
	public static String LOGIN_TYPE_PHONE = "1";
	public static String LOGIN_TYPE_OTHER = "2";
	
	/**
	 * Null values are never written and return false; an empty value clears the stored one.
	 */
	private static boolean putString(Context context, String key, String value) {
	    boolean result = false;
	    if(value == null) {
	       return result;
	    }
	    
	    // All keys share the private "QUANELIO" file; commit writes synchronously on the
	    // calling thread.
	    SharedPreferences userPrefs = context.getSharedPreferences("QUANELIO", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = userPrefs.edit();
	    editor.putString(key, value);
	    editor.commit();
	    result = true;
	    return result;
	}
	
	
	private static String getString(Context context, String key) {
	    String result = "";
	    SharedPreferences userPrefs = context.getSharedPreferences("QUANELIO", Context.MODE_PRIVATE);
	    // A missing key reads as "", never null.
	    result = userPrefs.getString(key, "");
	    return result;
	}
	
	/**
	 * 保存用户的UID
	 * @param value
	 */
	public static boolean saveUid(Context context, String value) {
		return putString(context, "uid", value);
	}
	
	/**
	 * 保存用户登陆类型
	 */
	public static boolean saveLoginType(Context context, String value) {
		return putString(context, "LoginType", value);
	}
	
	/**
	 * 判断用户是否使用手机号登陆
	 */
	public static boolean isPhoneLogin(Context context) {
		String type = getString(context, "LoginType");
		// A missing login type reads as "" and so counts as not a phone login.
		if(LOGIN_TYPE_PHONE.equals(type)) {
			return true;
		}
		else return false;
	}
	
	
	/**
	 * 保存用户的性别
	 * @param value
	 */
	public static boolean saveSex(Context context, String value) {
		return putString(context, "sex", value);
	}
	
	/**
	 * 保存用户类型
	 * @param context
	 * @param value
	 */
	public static boolean saveUserType(Context context, String value) {
		return putString(context, "usertype", value);
	}
	
	/**
	 * 获取保存的用户类型
	 * @param context
	 */
	public static String getUserType(Context context) {
		return getString(context, "usertype");
	}
	
	/**
	 * 保存安装app的版本
	 * @param context
	 * @param value
	 */
	public static boolean saveAppVersion(Context context, String value) {
		return putString(context, "appversion", value);
	}
	
	/**
	 * 返回app的版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// Returns "" until saveAppVersion has stored a non-empty value.
		return getString(context, "appversion");
	}
	
	/**
	 * 保存用户登陆的手机号
	 * @param context
	 * @param value
	 */
	public static boolean savePhone(Context context, String value) {
		return putString(context, "phone", value);
	}
	
	/**
	 * 获取用户登陆的手机号
	 * @param context
	 */
	public static String getPhone(Context context) {
		return getString(context, "phone");
	}
}
