// Stand-in for the IM SDK's message factory.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
	public static YWMessage createTextMessage(String text) {
		return new YWMessage(YWMessage.TEXT, text, text);
	}

	public static YWMessage createTribeCustomMessage(YWMessageBody body) {
		return new YWMessage(YWMessage.CUSTOM, body.content, body.summary);
	}

	public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
		return new YWMessage(YWMessage.GEO, latitude + "," + longitude, address);
	}
}
