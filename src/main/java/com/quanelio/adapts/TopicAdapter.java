/*
 * Binds feed posts into rows showing the author, sex, location, relative time, text, an image
 * grid, replies, and like and reply counts. Handlers cover liking, expanding replies and opening
 * the author's detail. Each bind builds new adapters for the image grid and the reply list, so
 * nested content matches the post being shown. Like state is kept in two places: the post's
 * collect flag, and an Integer tag on the like TextView. showClickImage writes the tag, and the
 * click handler reads it before calling CollectHelper. clickCollect then adjusts the shown count
 * locally.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.global.AppState;
import com.quanelio.common.CollectHelper;
import com.quanelio.controls.MyGrigView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.utils.DrawableUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.ListViewUtils;
import com.quanelio.utils.StringUtils;
import com.quanelio.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends AdapterBase {

	private List mList= new ArrayList();
	/**
	 * Holds only the reply adapter from the most recent bind; each row keeps its own instance
	 * through its ListView.
	 */
	private ReplyAdapter replyAdapter;
	ImageLoaderHelper imageUtils;

	public TopicAdapter(Context context) {
		super(context);
		imageUtils = new ImageLoaderHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder topicViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_homepage,
					null);
			topicViewHolder = new TopicViewHolder();

			topicViewHolder.avatarView = (RoundedImageView) convertView
					.findViewById(R.id.img_user);
			topicViewHolder.sexView = (TextView) convertView
					.findViewById(R.id.tv_sex);
			topicViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			topicViewHolder.locationView = (TextView) convertView
					.findViewById(R.id.tv_location);
			topicViewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			topicViewHolder.detailView = (TextView) convertView
					.findViewById(R.id.tv_detail);
			topicViewHolder.commentView = (TextView) convertView
					.findViewById(R.id.tv_comment);
			topicViewHolder.picsGrid = (MyGrigView) convertView
					.findViewById(R.id.gird_imgs);
			topicViewHolder.collectView = (TextView) convertView
					.findViewById(R.id.tv_collect);
			topicViewHolder.commentList = (ListView) convertView
					.findViewById(R.id.lv_comment);
			topicViewHolder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_reply);
			topicViewHolder.collectLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_collect);
			convertView.setTag(topicViewHolder);
		} else {
			topicViewHolder = (TopicViewHolder) convertView.getTag();
		}
		final HomePageDao home = (HomePageDao) getItem(position);
		final String id = home.getId();
		replyAdapter = new ReplyAdapter(getContext());
		

		topicViewHolder.nameView.setText(home.getName());
		// Calling "0".equals rather than the reverse keeps a null sex from throwing. Any value
		// other than "0", null included, shows the female string.
		if ("0".equals(home.getSex())) {
			topicViewHolder.sexView.setText(getContext().getResources()
					.getString(R.string.male));
		}else{
			topicViewHolder.sexView.setText(getContext().getResources()
					.getString(R.string.female));
		}
		
		topicViewHolder.locationView.setText(home.getLocation());
		topicViewHolder.timeView.setText(TimeAgoFormatter.formatTimeAgo(home.getTime()));
		topicViewHolder.detailView.setText(home.getDetail());
		topicViewHolder.commentList.setAdapter(replyAdapter);
		topicViewHolder.replyLayout.setVisibility(View.VISIBLE);
		List<String> homeImages = home.getPics();
		HomeImageAdapter adapter = new HomeImageAdapter(getContext());
		adapter.setList(homeImages);
		topicViewHolder.picsGrid.setAdapter(adapter);
		if(!StringUtils.isEmpty(home.getAvatar())){
			imageUtils.displayImage(topicViewHolder.avatarView, home.getAvatar()+"&w=96&h=96");
		} else {
			imageUtils.displayImage(topicViewHolder.avatarView, null);
		}
		
		replyAdapter.setList(home.getReplys());
		replyAdapter.notifyDataSetChanged();
		// This must run before the click listener can fire, because it sets the Integer tag that
		// onClick unboxes; without it the cast would meet a null tag.
		showClickImage(home, topicViewHolder.collectView);
		final TopicViewHolder finalHolder = topicViewHolder;
		topicViewHolder.collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 1点赞 2取消赞
				int collect = (Integer) finalHolder.collectView.getTag();
				CollectHelper.changeCollect(getContext(), collect, id);
				// The flag is flipped only after changeCollect, so the code sent matches the state
				// before the tap. The icon and count below are then redrawn from the new flag.
				home.setCollect(!home.isCollect());
				// 显示图标
				showClickImage(home, finalHolder.collectView);
				clickCollect(home, finalHolder.collectView);
			}
		});
		topicViewHolder.collectView
				.setText(home.getLikes()
						+ getContext().getResources().getString(
								R.string.collect));
		topicViewHolder.commentView.setText(home.getComment()
				+ getContext().getResources().getString(R.string.reply_num));
		// Called after the replies are set and the adapter notified, so it works on this post's
		// replies.
		ListViewUtils.setListViewHeightBasedOnChildren(topicViewHolder.commentList);
		topicViewHolder.commentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finalHolder.commentList.setVisibility(View.VISIBLE);
			}
		});
		finalHolder.avatarView.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// Only doctors can open the author's detail from the avatar; for other users the
				// tap does nothing.
				if(AppState.isDoctor()){
					openPatientDetail(home.getUserId(), home.getName());
				}
			}
		});
		return convertView;
	}

	private final class TopicViewHolder {
		RoundedImageView avatarView;
		public TextView sexView;
		public TextView locationView;
		public TextView timeView;
		public TextView nameView;
		public TextView detailView;
		public TextView commentView;
		public MyGrigView picsGrid;
		public TextView collectView;
		public LinearLayout collectLayout;
		public ListView commentList;
		public LinearLayout replyLayout;
	}

	// 点赞图标
	private void showClickImage(HomePageDao home, TextView view) {

		// Type 1 with soho_3_icon means not liked, and type 2 with home_collect_down means liked.
		// The type is kept as the view's tag for the click handler.
		int type = 1;
		int drawableId = R.drawable.soho_3_icon;

		if (home.isCollect()) {
			type = 2;
			drawableId = R.drawable.home_collect_down;
		}
		DrawableUtils.setTextDrawable(getContext(), drawableId, view);
		view.setTag(type);

	}

	// 点赞统计
	private void clickCollect(HomePageDao home, TextView view) {

		// A null or non-numeric count is treated as 0. Example: "5" becomes 6 after liking; "0"
		// after unliking would be -1 and is clamped back to 0.
		String count = home.getLikes();
		int countInt = 0;
		try {
			countInt = Integer.valueOf(count);
		} catch (Exception e2) {
		}
		if (home.isCollect()) {
			countInt += 1;
		} else {
			countInt -= 1;
			countInt = countInt >= 0 ? countInt : 0;
			home.setLikes(String.valueOf(countInt));
		}
		// The result is stored back on the post, so a later rebind of this row shows the adjusted
		// count.
		home.setLikes(countInt + "");
		view.setText(home.getLikes()
				+ getContext().getResources().getString(R.string.collect));
	}
}
