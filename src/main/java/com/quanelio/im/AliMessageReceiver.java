/*
 * Receives push callbacks from the Alibaba cloud channel: notifications are only logged together
 * with their extra key/value pairs, while each pushed message is logged, announced with a toast
 * and counted. The open, remove and status callbacks do nothing.
 */
package com.quanelio.im;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.cchannel.push.receiver.CPushMessage;
import com.alibaba.cchannel.push.receiver.CPushMessageReceiver;
import com.alibaba.cchannel.push.receiver.ChannelStatus;
import com.quanelio.global.AppState;
import com.quanelio.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

public class AliMessageReceiver extends CPushMessageReceiver {

	//收到通知
	@Override
	protected void onNotification(Context context, String title, String summary,
			Map<String, String> extraMap) {
		// extraMap can be null, in which case only the empty-extras line is logged.
		if(extraMap != null){
			Iterator iter = extraMap.entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    String key = (String)entry.getKey(); 
			    String val = (String)entry.getValue(); 
			    LogUtils.info("@Get diy param : Key=" + key + " , Value=" + val);
			}
		} else {
			LogUtils.info("@收到通知 && 自定义消息为空");
		}
		LogUtils.info("收到一条推送通知 ： " + title);
		
	}
	
	//收到推送消息
	@Override
	protected void onMessage(Context context, CPushMessage message) {
		LogUtils.info("收到一条推送消息title ： " + message.getTitle());
		try {
			// The content bytes are decoded as UTF-8; the toast and counter below run only if this
			// decoding does not throw.
			LogUtils.info("收到一条推送消息content ： " + new String(message.getContent() ,"utf-8"));
		
			Toast toast = Toast.makeText(context, " 您有新消息 ",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 10);
			toast.show();
			// Adds one to the shared notice count in AppState, and refreshes the main activity's
			// display only when that activity reference is set.
			AppState.userInfo.setNoticeNum(AppState.userInfo.getNoticeNum() + 1);
			if (AppState.mainActivity != null) AppState.mainActivity.changeNoticeNum();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	//打开/下载通知消息
	@Override
	protected void onNotificationOpened(Context context,
			String title, String summary, String extraMap) {
	}

	//删除通知消息
	@Override
	protected void onNotificationRemoved(Context context, long messageId) {
	}

	//设备状态改变
	@Override
	protected void onChannelStatusChanged(Context context, ChannelStatus channelStatus) {
	}
}
