/*
 * Handles requests passed in through the WechatHandlerActivity base. A get-message request only
 * closes the activity. A show-message request that carries an app-extend object shows its extInfo
 * text in a toast.
 */
package com.quanelio.share;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Nothing is sent back to the requester; the activity just closes.
		finish();
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// A null message or any other payload type is ignored, and the activity stays open.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("myg", "fengxiang");
		super.onCreate(savedInstanceState);
	}
}
