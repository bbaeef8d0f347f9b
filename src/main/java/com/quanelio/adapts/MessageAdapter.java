/*
 * Lists DoctorInfo messages in item_message rows, with avatar, single-line text, sender name,
 * relative time and an unread marker, and routes a row tap by message type. A tap copies the
 * message's ids into AppState and marks an unread message read. It then opens the payment screen
 * ("2"), the comment screen ("6"), a chat ("4"), the offline screen ("5") or the request details
 * ("3"); any other type expands the text to several lines. The adapter is its own request listener
 * and ignores replies. It needs a MainActivity so that screen's notice count can be refreshed.
 */
package com.quanelio.adapts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.CenterCommentDoActivity;
import com.quanelio.activity.CustOrderActivity;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.activity.OfflineActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.common.OnTasksListener;
import com.quanelio.common.RequestManager;
import com.quanelio.dao.DoctorInfo;
import com.quanelio.im.IMManager;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;
import com.quanelio.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名：MessageAdapter.java
 * 描述：消息列表适配器
 * 
 */
public class MessageAdapter extends AdapterBase implements OnTasksListener {
    private List mList = new ArrayList();
    ImageLoaderHelper imageUtils;
    MainActivity actcity;
    public MessageAdapter(MainActivity ctx) {
        super(ctx);
        actcity = ctx;
        imageUtils = new ImageLoaderHelper(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_message, null);
            holder = new MessageHolder();
            holder.avatarView = (RoundedImageView)convertView.findViewById(R.id.img_user);
            
            holder.msgView = (TextView)convertView.findViewById(R.id.tv_msg);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_dt);
            holder.readView = (TextView)convertView.findViewById(R.id.tv_isread);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.layout_message);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder)convertView.getTag();
        }
        
        final DoctorInfo item = (DoctorInfo)getItem(position);
        if(!StringUtils.isEmpty(item.getAvatar())){

            imageUtils.displayImage(holder.avatarView, item.getAvatar()+ "&w=96&h=96");
        } else {
            imageUtils.displayImage(holder.avatarView, null);
        }
        holder.msgView.setText(item.getContent());
        holder.msgView.setSingleLine(true);
        holder.nameView.setText(item.getUsername());
        holder.timeView.setText(TimeAgoFormatter.formatTimeAgo(item.getCreateTime()));
        // The item is stored on the layout, so the click handler reads the item bound to this row
        // at tap time.
        holder.itemLayout.setTag(item);
        
        // The marker is hidden first, so a recycled row shows it only for an unread item.
        holder.readView.setVisibility(View.GONE);
        if(!item.isRead())
        {
        	holder.readView.setVisibility(View.VISIBLE);
        }
        final MessageHolder finalHolder = holder;
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DoctorInfo item = (DoctorInfo) v.getTag();
				// These AppState fields are set from the request, order and user ids on every click,
				// before any branch runs.
				AppState.requestId=item.getRequestId();
				AppState.orderId = item.getOrderId();
				AppState.doctorId=item.getUserId();
				// The local flag and marker are updated after the request, so a second tap neither
				// sends it again nor lowers the count twice.
				if(!item.isRead())
				{
					readMessage(item.getNoticeId());					
					item.setRead(true);
					finalHolder.readView.setVisibility(View.GONE);					
				}
				
				LogUtils.info("message type"+item.getType());
				if("2".equals(item.getType()))
				{
					
					Intent payIntent = new Intent(getContext(),CustOrderActivity.class);
					payIntent.putExtra("PARA_CUST_PAY_MESSAGE_ID",item.getNoticeId());
					payIntent.putExtra("PARA_CUST_PAY_DOCT_ID",item.getUserId());
					payIntent.putExtra("order_id", item.getOrderId());
					getContext().startActivity(payIntent);
				}
				else if("6".equals(item.getType()))
				{
					
					Intent payIntent = new Intent(getContext(),CenterCommentDoActivity.class);
					payIntent.putExtra("order_id", item.getOrderId());
					getContext().startActivity(payIntent);
				}
				else if("4".equals(item.getType())){//聊天提醒
					openTalk(item.getUserId(),item.getUsername());
				}else if("5".equals(item.getType())){
					Intent payIntent = new Intent(getContext(),OfflineActivity.class);
					getContext().startActivity(payIntent);
				}
				else if("3".equals(item.getType())){
					Intent payIntent = new Intent(getContext(),HomePageDetailsActivity.class);
					payIntent.putExtra("PARA_REQUEST_ID", item.getRequestId());
					getContext().startActivity(payIntent);
				}else{
					// Unknown types open nothing and only lift the single-line limit set at bind
					// time.
					finalHolder.msgView.setSingleLine(false);
				}
			}
		});
        // The avatar listener captures the item of this bind rather than reading a tag.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				
			      if(AppState.isDoctor())
			      {
			    	    openPatientDetail(item.getUserId(),item.getUsername());
			      }
				
			}
		});
        return convertView;
    }
    
    /**
     * Sends request 1041 with notice_id, then lowers the user's notice count by one without
     * waiting for the reply, for example 5 to 4, and asks the MainActivity to show the new count.
     */
    public void readMessage(String messageId){
	  
		Map<String, String> params = new HashMap<String, String>();
		params.put("notice_id",  messageId);
		onGetData(1041, "https://api.clinic.example/index.php/api/User/read",
				params);
		AppState.userInfo.setNoticeNum(AppState.userInfo.getNoticeNum()-1);
	    actcity.changeNoticeNum();
		
	
  }
    /**
     * This adapter becomes the shared manager's listener before each request, so the reply reaches
     * OnGetDataListener.
     */
    protected void onGetData(int id, String serverUrl,
			Map<String, String> parames) {

		RequestManager requestManager = RequestManager.getInstance();

		requestManager.setListener(this);
		requestManager.request(this.getContext(), id, serverUrl,
				parames);

	}
	/**
	 * Replies to the read request are received here and not acted on.
	 */
	@Override
	public void OnGetDataListener(int dataId, String dataInfo,
			String dataError) {
		
	}

	 /**
	  * Only the user id is passed to the chat screen. Exceptions are printed, not rethrown.
	  */
	 protected void openTalk(String userId,String userName){
	    	try{
	    		IMManager.getInstance();
	    		IMManager.openChattingActivity(userId);
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}	    	
	    }

  

    /**
     * Caches the views of one message row between binds.
     */
    private final class MessageHolder {
       
        RoundedImageView avatarView;
        TextView nameView;
        TextView msgView;
        TextView timeView;
        TextView readView;
        RelativeLayout itemLayout;
    }
}
