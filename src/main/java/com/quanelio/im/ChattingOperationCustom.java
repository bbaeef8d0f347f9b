/*
 * Customizes the Alibaba IM chat page: single chats get a finish item, URL clicks open a viewer,
 * long presses offer deletion or a speaker/earpiece toggle, and contact names are resolved for
 * dialog titles. The finish item starts a chain of signed Volley posts whose results return to
 * OnGetDataListener, routed by type: 1048 checks the order, 1043 submits finish, then a dialog
 * leads to the comment page directly or via 1040, which marks the session offline. queryOrder
 * stores mActivity, which every later step uses, so it must run first.
 */
package com.quanelio.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.CenterCommentDoActivity;
import com.quanelio.controls.IMDialog;
import com.quanelio.utils.ApiRequestUtils;
import com.quanelio.utils.JsonObjectRequest;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在回话界面中添加插件的范例
 *
 *
 */
public class ChattingOperationCustom extends IMChattingPageOperateion {
	private Activity mActivity;
	
	/**
	 * These only record the outcome of the last 1043 and 1040 responses and are overwritten on
	 * each one.
	 */
	private boolean isFinish = false;
	private boolean isOffline = false; 
	//最后一项item的id。插件需要定义一个id。这个id定义的有点后，我们在其后定义自己的项
	private static int ITEM_ID_1 = 1;
	//最后一项item的id。插件需要定义一个id。这个id定义的有点后，我们在其后定义自己的项
	private static int ITEM_ID_2 = 2;
	/**
	 * Shared by all instances and incremented per custom message, so labels run 自定义数据1, 自定义数据2 and
	 * so on.
	 */
	public static int count = 1;
	
	/**
	 * Static, so the earpiece/speaker choice applies to every chat page until toggled again;
	 * useInCallMode returns it for every message.
	 */
	private static boolean mUserInCallMode = false;
	
	public ChattingOperationCustom(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 设置扩展的url 点击事件
	 */
	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage message, String url,
			YWConversation conversation) {

		// Only single and shop chats open the link; in every case the method returns false.
		if(isP2PChat(conversation) || isShopChat(conversation))
		{

			Toast.makeText(fragment.getActivity(), "用户点击了url:" + url, Toast.LENGTH_LONG).show();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			fragment.startActivity(intent);
		}
		return false;
	}

	/**
	 * 插件
	 */
	@Override
	public List<ReplyBarItem> getReplybarItems(Fragment fragment,
			YWConversation conversation) {
		List<ReplyBarItem> list = new ArrayList<ReplyBarItem>();
		// Only single chats get the finish item, so for any other type the list is empty.
		if(conversation.getConversationType()==YWConversationType.P2P)
		{
			ReplyBarItem item = new ReplyBarItem();
			item.setItemId(ITEM_ID_1);
			item.setItemImageRes(R.drawable.im_input_plug_ico_finish_nor);
			item.setItemLabel("完成");
			list.add(item);
		}
		return list;
	}

	/**
	 * 扩展的插件对应的item点击响应事件
	 */
	@Override
	public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item,
			YWConversation conversation) {
		// ITEM_ID_1 starts the finish flow in single chats and sends a custom message in group
		// chats.
		if(conversation.getConversationType()==YWConversationType.P2P)
		{
			if(item.getItemId()==ITEM_ID_1)	{
				// 发送完成
				queryOrder(fragment, conversation);
			}
        }
		else if(conversation.getConversationType()==YWConversationType.Tribe)
		{
			// 支持发送 自定义消息（暂不时间语音消息）
			if(item.getItemId()==ITEM_ID_1)	{
				sendTribeCustomMessage(conversation);
			}
		}
		
	}

	/**
	 * 聊天界面初始化时，返回当前展现快捷回复区域的资源文件id
	 * */
	@Override
	public int getFastReplyResId(YWConversation conversation) {
		return R.drawable.aliwx_reply_bar_face_bg;
	}

	/**
	 * 快捷回复的点击事件
	 * */
	@Override
	public boolean onFastReplyClick(Fragment fragment,
			YWConversation conversation) {
		// 返回false，表示开发者没有拦截快捷回复的点击事件，将交由im走下一步流程
		// 返回true，表示开发者拦截了快捷回复的点击事件
		return false;
	}

	/**
	 * 加自定义语音条目，返回当前展现快捷语音条目的资源文件id
	 * */
	@Override
	public int getRecordResId(YWConversation conversation) {
		return 0;
	}

	/**
	 * 加自定义语音条目，语音的的点击事件
	 * */
	@Override
	public boolean onRecordItemClick(Fragment fragment,
			YWConversation conversation) {
		return false;
	}

	private boolean isP2PChat(YWConversation conversation) {
		return conversation.getConversationType() == YWConversationType.P2P;
	}

	private boolean isShopChat(YWConversation conversation) {
		return conversation.getConversationType() == YWConversationType.SHOP;
	}

	/**
	 * 创建一个自定义消息
	 */
	public static YWMessage createTribeCustomMessage(){
		YWMessageBody body = new YWMessageBody();
		JSONObject json = new JSONObject();
		try {
			// count++ uses the current value and then increments it, so the first message carries
			// 自定义数据1. If put throws, the body still gets whatever fields were added.
			json.put("myData1","自定义数据"+(count++));
			json.put("type", 1);
		} catch (JSONException e) {}
		body.setContent(json.toString());
		body.setSummary("群消息摘要");
		//自定义消息
		YWMessage message = YWMessageChannel.createTribeCustomMessage(body);
		return message;
	}
	
	/**
	 * 发一个自定义消息
	 */
	public static void sendTribeCustomMessage(YWConversation conversation){
        IMKitHolder.getInstance().getKit();
        YWMessage message = ChattingOperationCustom.createTribeCustomMessage();
        //发送自定义消息
        conversation.getMessageSender().sendMessage(message, 120,null);
	}
	
	/**
	 * 查询订单状态
	 */
	public void queryOrder(Fragment fragment,YWConversation conversation) {
		mActivity = fragment.getActivity();
		// Doctors close the chat without any request; patients send their own id and the stored
		// doctor id as request type 1048, handled in isFinishDataDeal.
		if(AppState.isDoctor())
		{
			mActivity.finish();
			return;
		}
        Map<String, String> map = new HashMap<String, String>();
        map.put("patient_id", AppState.userInfo.getUserId());
        map.put("doctor_id", AppState.doctorId);
        post(fragment.getActivity(), 1048, "https://api.health.example/index.php/api/Request/order", map);
	}
	
	
	/**
	 * 发送一个地理位置消息
	 */
	public static void sendGeoMessage(YWConversation conversation) {
		// Sends fixed coordinates and address text, not the device location.
		YWMessage msg = YWMessageChannel.createGeoMessage(30.274379, 120.142253, "浙江省杭州市西湖区");
		conversation.getMessageSender().sendMessage(msg, 120, null);
	}

	@Override
	public void onCustomMessageClick(Fragment fragment, YWMessage message) 
	{
		Toast.makeText(ZaiApplication.getContext(),"你点击了自定义消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCustomMessageLongClick(Fragment fragment, YWMessage message) 
	{
		Toast.makeText(ZaiApplication.getContext(),"你长按了自定义消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGeoMessageClick(Fragment fragment, YWMessage message) 
	{
		Toast.makeText(ZaiApplication.getContext(),"你点击了地理位置消息消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGeoMessageLongClick(Fragment fragment, YWMessage message) 
	{
		Toast.makeText(ZaiApplication.getContext(),"你长按了地理位置消息消息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onMessageClick(Fragment fragment, YWMessage message) 
	{
		// 后续有定制需求才需要使用
		return false;
	}

	@Override
	public boolean onMessageLongClick(Fragment fragment, final YWMessage message) 
	{
		//删除消息
		if(message.getSubType()==1 || message.getSubType()==4){
			new WxAlertDialog.Builder(fragment.getActivity()).setTitle(getShowName(WXAPI.getInstance().getConversationManager().getConversationByConversationId(message.getConversationId()))).setItems(new String[]{ "删除"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Looks the conversation up again by id when the item is tapped, then deletes
					// the message through its loader.
					WXAPI.getInstance().getConversationManager().getConversationByConversationId(message.getConversationId()).getMessageLoader().deleteMessage(message);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			return true;
		}
		//切换听筒/扬声器播放模式
		else if(message.getSubType()==2) {

			String[] items = new String[1];
			// The single item names the mode it switches to: in earpiece mode it offers the
			// speaker, and the other way round.
			if (mUserInCallMode) {
				items[0] = "使用扬声器模式";
			} else {
				items[0] = "使用听筒模式";
			}
			new WxAlertDialog.Builder(fragment.getActivity()).setTitle(getShowName(WXAPI.getInstance().getConversationManager().getConversationByConversationId(message.getConversationId()))).setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any tap flips the static flag; which is not checked because the list has
					// only one item.
					if (mUserInCallMode) {
						mUserInCallMode = false;
					} else {
						mUserInCallMode = true;
					}
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			return true;
		}else
			return false;
	}

	public String getShowName(YWConversation conversation) {
		String showName = "";
		// A null conversation yields an empty name.
		if (conversation == null )
			return showName;

		// Group chats use the tribe name; any other type is treated as a single chat and cast to
		// YWP2PConversationBody.
		if(conversation.getConversationType() == YWConversationType.Tribe){
			showName = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeName();
		}else{
			//单聊
			IYWContact contact = ((YWP2PConversationBody)conversation.getConversationBody()).getContact();
			// The user id is the fallback; it is replaced by the first non-empty show name from
			// the cross-app profile callback if one is registered, otherwise the plain profile
			// callback, and then the IM contact.
			showName = contact.getUserId();
			String appKey = contact.getAppKey();
			IYWCrossContactProfileCallback profileCallback = WXAPI.getInstance().getCrossContactProfileCallback();
			// When a cross-app callback exists but returns nothing usable, the plain callback is
			// skipped and the IM contact lookup below is tried.
			if(profileCallback!=null){
				IYWContact profileContact = profileCallback.onFetchContactInfo(showName,appKey);
				if(profileContact!=null && !TextUtils.isEmpty(profileContact.getShowName())){
					showName = profileContact.getShowName();
					return showName;
				}
			}else{
				IYWContactProfileCallback profileCallback2 = WXAPI.getInstance().getContactProfileCallback();
				if(profileCallback2!=null){
					IYWContact profileContact = profileCallback2.onFetchContactInfo(showName);
					if(profileContact!=null && !TextUtils.isEmpty(profileContact.getShowName())){
						showName = profileContact.getShowName();
						return showName;
					}
				}
			}

			//从IM联系人中取显示名
			IYWContact iywContact = WXAPI.getInstance().getWXIMContact(showName);
			if(iywContact!=null && !TextUtils.isEmpty(iywContact.getShowName())){
				showName = iywContact.getShowName();
			}
		}
		return showName;
	}



	//控制特定消息使用听筒模式播放
    @Override
    public boolean useInCallMode(Fragment fragment,YWMessage message) {
        return mUserInCallMode;
    }




	@Override
	public String messageToSendWhenOpenChatting(Fragment fragment,
			YWConversation conversation) {

		// Both branches are empty, so every conversation type gets null.
		int type = conversation.getConversationType().getValue();
		
		if(type == YWConversationType.P2P.getValue())
		{
			
		}
		else if(type == YWConversationType.SHOP.getValue())
		{
			
		}
		
		return null;
	}

	
	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {

		return null;
	}

	public void OnGetDataListener(int dataServiceType, String code, String reMsg) {
		// Routes each result by the type given to post; unlisted types are ignored.
		switch(dataServiceType)
		{
		case 1048:
			isFinishDataDeal(code, reMsg);
			break;
		case 1040:
			getOfflineDataDeal(code, reMsg);
			break;
		case 1043:
			getFinishDataDeal(code, reMsg);

			break;
		}
	}
	
	/** One queue for every post, so its dispatcher threads are started once. */
	private static RequestQueue requestQueue;

	private void post(final Context context, final int dataTypes,
			String url, Map<String, String> param) {
		// The URL is signed over the parameters, and the body carries the encrypted form of the
		// same map.
		url = ApiRequestUtils.buildSignedUrl(url, param);

		if (requestQueue == null) {
			// Built from the application context so the static queue does not keep an activity
			// alive.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,

		new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					String code = response.getString("errcode");
					String msg = null;
					// On errcode 0 the whole response is passed on as text so the handler can
					// re-parse its data field; otherwise only errmsg is passed. A response without
					// errcode lands in the catch and is reported as -99999.
					if ("0".equals(code)) {
						msg = response.toString();
					} else {
						msg = response.getString("errmsg");
					}

					OnGetDataListener(dataTypes, code, msg);
				} catch (JSONException e) {
					OnGetDataListener(dataTypes, "-99999", "解析失败!");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.info(error.getMessage() + "      //");
				// Network failures use the same -99999 code as parse failures.
				OnGetDataListener(dataTypes, "-99999",
						"网络连接失败!");
			}
		}, ApiRequestUtils.encryptParams(param));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 查询会话状态，未结束则提交完成
	 * @param reMsg 
	 * @param code 
	 */
	private void isFinishDataDeal(String code, String reMsg)
	{
		try {
			if(code.equals("0"))
			{
				JSONObject jsonObject = new JSONObject(reMsg);
				// getString turns a nested object into its JSON text, so this works whether data
				// is an object or a string holding JSON.
				JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
				String isTalk = JsonUtils.getString(dataObject, "isTalk");
				// Any isTalk value other than "yes" submits finish (1043) for AppState.orderId;
				// "yes" just closes the chat.
				if(!"yes".equals(isTalk)) {
					Map<String, String> map = new HashMap<String, String>();
				    map.put("order_id", AppState.orderId);
				    post(mActivity, 1043, "https://api.health.example/index.php/api/Request/finish", map);
				} else {
				    mActivity.finish();
				}
			}
			else
			{
				Toast.makeText(mActivity, "提交失败 请重试", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "提交失败 请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/** 获取完成状态
	 * @param reMsg 
	 * @param code */
	private void getFinishDataDeal(String code, String reMsg) {
		// Code 0 opens the offline dialog; any other code shows a retry toast.
		if(code.equals("0"))
		{
			isFinish = true;
		}
		else
		{
			isFinish = false;
		}
		if(!isFinish) {
			Toast.makeText(mActivity, "提交失败 请重试", Toast.LENGTH_SHORT).show();
		}
		else
		{
			checkOffline();
		}
	}

	/** 获取中断状态
	 * @param reMsg 
	 * @param code */
	private void getOfflineDataDeal(String code, String reMsg) {
		if(code.equals("0"))
		{
			isOffline = true;
		}
		else
		{
			isOffline = false;
		}
		// dialog was set by checkOffline, the only place that posts 1040, so it is non-null here;
		// success closes it, opens the comment page with the order id and finishes the chat.
		if(!isOffline) {
			Toast.makeText(mActivity, "提交失败 请重试", Toast.LENGTH_SHORT).show();
		}
		else
		{
			dialog.cancel();
			Intent intent = new Intent(mActivity, CenterCommentDoActivity.class);
			intent.putExtra("order_id", AppState.orderId);
			mActivity.startActivityForResult(intent, 0);
			mActivity.finish();
		}
	}
	
	IMDialog dialog;
	/**
	 * Shows the offline choice after a successful finish: the cancel button goes straight to the
	 * comment page, while the OK button first posts 1040 and waits for getOfflineDataDeal.
	 */
	private void checkOffline()
	{
		dialog = new IMDialog(mActivity);
		dialog.setMessage(mActivity.getResources().getString(R.string.dialog_im_message));
		dialog.setCancelButton(mActivity.getResources().getString(R.string.dialog_im_right), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(mActivity, CenterCommentDoActivity.class);
				intent.putExtra("order_id", AppState.orderId);
				mActivity.startActivityForResult(intent, 0);
				mActivity.finish();
			}
		});
		dialog.setOKButton(mActivity.getResources().getString(R.string.dialog_im_left), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
			    map.put("order_id", AppState.orderId);
			    post(mActivity, 1040, "https://api.health.example/index.php/api/Request/offline", map);
			}
		});
		dialog.show();
	}
}
