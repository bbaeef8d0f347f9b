/*
 * Turns a Unix timestamp in seconds into Chinese "time ago" text by taking its distance from now
 * and picking the largest unit that fits.
 */
package com.quanelio.utils;

import java.util.Date;

/**
 * 将一个UNIX时间戳转化为几天前或者几小时前等
 *
 */
public final class TimeAgoFormatter {
	public static String formatTimeAgo(long timestamp) {  
        Date date = new Date();
        timestamp = date.getTime() / 1000 - timestamp;
        
        // A timestamp in the future is shown as one second ago.
        if (timestamp < 0) {
        	return "1秒前";
        }
        else if (timestamp < 60) {
            return timestamp + "秒前";
        }
        else if (timestamp < 3600) {
        	timestamp = timestamp / 60;
            return timestamp + "分钟前";
        }
        else if (timestamp < 24 * 3600) {
        	timestamp = timestamp / 3600;
            return timestamp + "小时前";
        }
        else if (timestamp < 7 * 24 * 3600) {
        	timestamp = timestamp / (3600 * 24);
            return timestamp + "天前";
        }
        else if (timestamp < 30 * 24 * 3600) {
        	// Each unit uses truncating division, e.g. 20 days = 1728000 s is under 30 days and
        	// gives 1728000 / 604800 = 2 weeks.
        	timestamp = timestamp / (7 * 24 * 3600);
            return timestamp + "周前";
        }
        else if (timestamp < 365 * 24 * 3600) {
        	// A month counts as 30 days and a year as 365 days.
        	timestamp = timestamp / (30 * 24 * 3600);
            return timestamp + "月前";
        }
        else {
        	timestamp = timestamp / (365 * 24 * 3600);
            return timestamp + "年前";
        }
    }  
}
