/*
 * Fills item_homepage rows from HomePageDao consultation items, showing name, sex label, location,
 * relative time, detail text, a picture grid and an avatar. The reply area is always hidden. For
 * doctor users, the row shows either the received or the not-received marker. Tapping the avatar
 * as a doctor passes the item's user id and name to openPatientDetail. For other users, the
 * markers are left as they were and avatar taps do nothing.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.global.AppState;
import com.quanelio.controls.MyGrigView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：InquiryAdapter.java
 * 描述：找会诊适配器
 */
public class InquiryAdapter extends AdapterBase {
    private List mList = new ArrayList();
    ImageLoaderHelper imageUtils;

    public InquiryAdapter(Context ctx) {
        super(ctx);
        imageUtils = new ImageLoaderHelper(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InquiryHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_homepage, null);
            holder = new InquiryHolder();
            holder.avatarView = (RoundedImageView)convertView.findViewById(R.id.img_user);
            holder.sexView = (TextView)convertView.findViewById(R.id.tv_sex);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.locationView = (TextView)convertView.findViewById(R.id.tv_location);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.detailView = (TextView)convertView.findViewById(R.id.tv_detail);
            holder.receivedView = (TextView)convertView.findViewById(R.id.tv_received);
            holder.noReceivedView = (TextView)convertView.findViewById(R.id.tv_noreceived);
          
            holder.picsGrid = (MyGrigView)convertView.findViewById(R.id.gird_imgs);
            holder.replyLayout = (LinearLayout)convertView.findViewById(R.id.layout_reply);
            convertView.setTag(holder);
        } else {
            holder = (InquiryHolder)convertView.getTag();
        }
       
        final HomePageDao item = (HomePageDao)getItem(position);
        holder.nameView.setText(item.getName());
      
        // Only "0" shows R.string.male; any other value, null included, shows R.string.female.
        if("0".equals(item.getSex())){
        	holder.sexView.setText(getContext().getResources().getString(R.string.male));
        }
        else{
        	holder.sexView.setText(getContext().getResources().getString(R.string.female));
        }
        holder.locationView.setText(item.getLocation());
        holder.timeView.setText(TimeAgoFormatter.formatTimeAgo(item.getTime()));
        holder.detailView.setText(item.getDetail());
        
        List<String> pics = item.getPics();
        // A new HomeImageAdapter is built on each bind and given this item's picture list, so a
        // recycled grid never keeps another item's pictures.
        HomeImageAdapter imgAdapter = new HomeImageAdapter(getContext());
        imgAdapter.setList(pics);
        holder.picsGrid.setAdapter(imgAdapter);
       
        // The size suffix is appended with no empty check, so the loader always receives a
        // non-null string.
        imageUtils.displayImage(holder.avatarView, item.getAvatar()+ "&w=96&h=96");
        holder.replyLayout.setVisibility(View.GONE);
        if(AppState.isDoctor())
        {
        	// Both markers are hidden first, so a recycled row never shows both. Exactly one is
        	// then made visible from isReceive.
        	holder.noReceivedView.setVisibility(View.GONE);
        	holder.receivedView.setVisibility(View.GONE);
			if(AppState.isDoctor()){		   
				   if(!item.isReceive()){			 
					   holder.noReceivedView.setVisibility(View.VISIBLE);
				   }
				   else if(item.isReceive()){
					   holder.receivedView.setVisibility(View.VISIBLE);
				   }			   
			   }
        }
        // The listener captures the item of this bind, so a recycled row uses its current item.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				  
			      if(AppState.isDoctor())
			      {
			    	    openPatientDetail(item.getUserId(),item.getName());
			      }			
			}
		});
        return convertView;
    }
 

   
    
    /**
     * Caches the views of one row; replyLayout is looked up only to be hidden.
     */
    private final class InquiryHolder {
        RoundedImageView avatarView;
        public TextView nameView;
        public TextView sexView;
        public TextView locationView;
        public TextView timeView;
        public TextView detailView;
        public TextView receivedView;
        public TextView noReceivedView;
        public MyGrigView picsGrid;
        public LinearLayout replyLayout;
    
    }
}
