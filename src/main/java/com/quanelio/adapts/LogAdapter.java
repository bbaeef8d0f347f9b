/*
 * Fills item_homepage rows from HomePageDao record items and wires taps on the collect area, the
 * reply count and the avatar. Each bind builds fresh reply and picture adapters, joins the tags
 * into a colored suffix of the detail text, and shows a read or unread marker. The collect state
 * is kept in two places that must agree: the item's isCollect flag, and an Integer tag on
 * collectView set by showClickImage. The click handler reads that tag to tell CollectHelper the
 * current state, then flips the flag and updates the count.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.common.CollectHelper;
import com.quanelio.controls.MyGrigView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.utils.DrawableUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：LogAdapter.java
 * 描述：病历适配器
 * 
 */
public class LogAdapter extends AdapterBase {
    private List<String> mList = new ArrayList<String>();
    /**
     * Reassigned on every bind, so it holds only the last row's adapter. Each row's list keeps the
     * adapter it was given.
     */
    private ReplyAdapter replyAdapter;
    ImageLoaderHelper imageUtils;
    public LogAdapter(Context ctx) {
        super(ctx);
        imageUtils = new ImageLoaderHelper(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_homepage, null);
            holder = new LogHolder();
            holder.avatarView = (RoundedImageView)convertView.findViewById(R.id.img_user);
            holder.sexView = (TextView)convertView.findViewById(R.id.tv_sex);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.locationView = (TextView)convertView.findViewById(R.id.tv_location);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.detailView = (TextView)convertView.findViewById(R.id.tv_detail);
            holder.readView = (TextView)convertView.findViewById(R.id.tv_read);
            holder.noReadView = (TextView)convertView.findViewById(R.id.tv_noread);
            holder.commentView = (TextView)convertView.findViewById(R.id.tv_comment);
            holder.picsGrid = (MyGrigView)convertView.findViewById(R.id.gird_imgs);
            holder.collectView = (TextView)convertView.findViewById(R.id.tv_collect);
            holder.replyList = (ListView)convertView.findViewById(R.id.lv_comment);
            holder.replyLayout = (LinearLayout)convertView.findViewById(R.id.layout_reply);
            holder.collectLayout = (LinearLayout)convertView.findViewById(R.id.layout_collect);
            convertView.setTag(holder);
        } else {
            holder = (LogHolder)convertView.getTag();
        }
        final HomePageDao item = (HomePageDao)getItem(position);
        final String id = item.getId();
        // A new ReplyAdapter per bind keeps a recycled row from showing another item's replies.
        replyAdapter = new ReplyAdapter(getContext());
        replyAdapter.setList(item.getReplys());
        holder.nameView.setText(item.getName());
        if("0".equals(item.getSex())){
        	holder.sexView.setText(getContext().getResources().getString(R.string.male));
        }
        else{
        	holder.sexView.setText(getContext().getResources().getString(R.string.female));
        }
        holder.locationView.setText(item.getLocation());
        holder.timeView.setText(TimeAgoFormatter.formatTimeAgo(item.getTime()));
        holder.replyLayout.setVisibility(View.VISIBLE);
       
       holder.replyList.setAdapter(replyAdapter);
       // Tags join as "# a #,# b #" for the list a, b, and an empty list gives "". If reading the
       // tags throws, for example on a null list, the text built so far is kept.
       String tag = "";
       try{
    	   if(item.getTags().size() > 0)
    		   tag= tag + "# " + item.getTags().get(0)+ " #";
           for(int i=1; i<item.getTags().size(); i++)
      	    {  
      	    	tag=tag  + "," + "# " + item.getTags().get(i)+ " #";
      	    }
    	   
       }catch (Exception e) {
           e.printStackTrace();
       }
       // Detail, "&nbsp" and the tags in a #F4CB9B font tag go through Html.fromHtml, so markup
       // inside the detail text is parsed as HTML as well.
       String comment = item.getDetail()+"&nbsp"+"<font color=\"#F4CB9B\">" + tag +"</font>";
       holder.detailView.setText(Html.fromHtml(comment));
        List<String> pics = item.getPics();
        HomeImageAdapter imgAdapter = new HomeImageAdapter(getContext());
        imgAdapter.setList(pics);
        holder.picsGrid.setAdapter(imgAdapter);
       imageUtils.displayImage(holder.avatarView,item.getAvatar() + "&w=96&h=96");
        // Both markers are hidden first, then exactly one is shown from isRead, so a recycled row
        // never shows both.
        holder.readView.setVisibility(View.GONE);
        holder.noReadView.setVisibility(View.GONE);
        if(item.isRead())
        {
        	holder.readView.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.noReadView.setVisibility(View.VISIBLE);
        }
       
        // This must run before any click, since the handler unboxes the Integer tag it sets. A
        // missing tag would throw.
        showClickImage(item, holder.collectView);
        final LogHolder finalHolder = holder;
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is 1 when uncollected and 2 when collected, so CollectHelper receives
                // the state from before the tap.
                int collectFlag = (Integer)finalHolder.collectView.getTag();
               Context context = getContext();
                CollectHelper.changeCollect(context, collectFlag, id);
                // The order matters here. The flag is flipped first, so showClickImage redraws and
                // re-tags for the new state, and clickCollect adds or removes a like to match it.
                item.setCollect(!item.isCollect());
                showClickImage(item, finalHolder.collectView);
                clickCollect(item, finalHolder.collectView);
            }
        });
        
        // Here likes is a String, written as stored. After a tap, clickCollect rewrites this text.
        holder.collectView.setText(item.getLikes() +getContext().getResources().getString(R.string.collect));
        holder.commentView.setText(item.getComment()+ getContext().getResources().getString(R.string.reply_num));	
       
        // The tap only reveals the reply list; this adapter never sets it back to hidden.
        holder.commentView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				finalHolder.replyList.setVisibility(View.VISIBLE);
			}
		});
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
     * Maps isCollect to an icon and a tag: collected gives home_collect_down and 2, otherwise
     * soho_3_icon and 1.
     */
    private void showClickImage(HomePageDao item, TextView collectView) {
        final int UNCOLLECT = 1;
        final int COLLECT = 2;
        int imgId;
        int tag;
        if (item.isCollect()) {
            imgId = R.drawable.home_collect_down;
            tag = COLLECT;
        } else {
            imgId = R.drawable.soho_3_icon;
            tag = UNCOLLECT;
        }
        
        DrawableUtils.setTextDrawable(getContext(), imgId, collectView);
        collectView.setTag(tag);
    }
    
    /**
     * Likes are parsed as an int, and a non-numeric value counts as 0. A collected item gains one,
     * and an uncollected one loses one but stays at or above 0. For example, "3" uncollected
     * becomes "2", "0" stays "0", and "abc" collected becomes "1".
     */
    private void clickCollect(HomePageDao dao, TextView collectView) {
        int num = 0;
        String numStr = dao.getLikes();
        try {
            num = Integer.valueOf(numStr);
        } catch (Exception e) {
            // 非数字时按0处理
        }
        if (dao.isCollect()) {
            num++;
        } else {
            num--;
            if (num < 0) {
                num = 0;
            }
            dao.setLikes(num + "");
        }
        dao.setLikes(num + "");
        collectView.setText(dao.getLikes()
                + getContext().getResources().getString(R.string.collect));
    }

	
 

    private final class LogHolder {
        RoundedImageView avatarView;
        public TextView nameView;
        public TextView sexView;
        public TextView locationView;
        public TextView timeView;
        public TextView detailView;
        public TextView commentView;
        public TextView readView;
        public TextView noReadView;
        public MyGrigView picsGrid;
        public TextView collectView;
        public LinearLayout replyLayout;
        public ListView replyList;
        LinearLayout collectLayout;
    }

}
