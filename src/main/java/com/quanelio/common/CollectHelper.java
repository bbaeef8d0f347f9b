/*
 * Sends a like request (tag 1030) when flag is 1 and a cancel request (tag 1031) for any other
 * flag, for the current user and the given request id, through the shared RequestManager.
 */
package com.quanelio.common;

import android.content.Context;

import com.quanelio.global.AppState;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞(1)或取消点赞(2)，不关心返回结果
 */
public final class CollectHelper {
	public static void changeCollect(Context context, int flag, String requestId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("request_id", requestId);
		RequestManager requestManager = RequestManager.getInstance();
		// RequestManager captures the listener at request time, so clearing it here means no one
		// receives this call's result.
		requestManager.setListener(null);
		if (flag == 1) {
			requestManager.request(context, 1030, "https://api.clinic.example/index.php/api/Like/likeRequest", map);
		} else {
			requestManager.request(context, 1031, "https://api.clinic.example/index.php/api/Like/cancelRequest", map);
		}
	}
}
