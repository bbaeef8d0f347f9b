// Stand-in for the IM SDK's account id helper: long ids are "<prefix>:<userId>".
package com.alibaba.mobileim.channel.util;

public class AccountUtils {
	public static String getShortUserID(String longId) {
		return longId.substring(longId.lastIndexOf(':') + 1);
	}
}
