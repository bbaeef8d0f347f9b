/*
 * Binds posts into a compact row with author name, text, image grid, replies, and like and reply
 * counts. Handlers cover liking, expanding replies and opening the author's detail. The binding
 * and like logic follow TopicAdapter: each bind creates new grid and reply adapters. Like state
 * lives both in the post's collect flag and in an Integer tag on the like TextView, which
 * showClickImage writes and the click handler reads. No sex, location or time is shown here, and
 * the avatar is loaded only when the post has one.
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

import java.util.ArrayList;
import java.util.List;

public class TopicAllAdapter extends AdapterBase {

	private List mList= new ArrayList();
	/**
	 * Only the reply adapter from the latest bind is kept here; each row's ListView holds its own.
	 */
	private ReplyAdapter replyAdapter;
	ImageLoaderHelper imageUtils;

	public TopicAllAdapter(Context context) {
		super(context);
		imageUtils = new ImageLoaderHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicAllViewHolder topicViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_topic_all,
					null);
			topicViewHolder = new TopicAllViewHolder();

			topicViewHolder.avatarView = (RoundedImageView) convertView
					.findViewById(R.id.img_user);
			topicViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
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
			topicViewHolder = (TopicAllViewHolder) convertView.getTag();
		}
		final HomePageDao home = (HomePageDao) getItem(position);
		final String id = home.getId();
		replyAdapter = new ReplyAdapter(getContext());
		topicViewHolder.nameView.setText(home.getName());
		topicViewHolder.detailView.setText(home.getDetail());
		topicViewHolder.commentList.setAdapter(replyAdapter);
		topicViewHolder.replyLayout.setVisibility(View.VISIBLE);
		List<String> homeImages = home.getPics();
		HomeImageAdapter adapter = new HomeImageAdapter(getContext());
		adapter.setList(homeImages);
		topicViewHolder.picsGrid.setAdapter(adapter);
		// With an empty avatar, no image load is issued for this row.
		if(!StringUtils.isEmpty(home.getAvatar())){
			imageUtils.displayImage(topicViewHolder.avatarView, home.getAvatar()+"&w=96&h=96");
		}
		
		replyAdapter.setList(home.getReplys());
		replyAdapter.notifyDataSetChanged();
		// This must run before any tap, because the click handler unboxes the tag written here.
		showClickImage(home, topicViewHolder.collectView);
		final TopicAllViewHolder finalHolder = topicViewHolder;
		topicViewHolder.collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 1点赞 2取消赞
				int collect = (Integer) finalHolder.collectView.getTag();
				CollectHelper.changeCollect(getContext(), collect, id);
				// The flag is flipped after the code is sent, so changeCollect receives the action
				// for the state before the tap. The icon and count are then redrawn from the new
				// flag.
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
		// Called once the reply adapter holds this post's replies and has been notified.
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
				// The avatar tap opens the author's detail only for doctors.
				if(AppState.isDoctor()){
					openPatientDetail(home.getUserId(), home.getName());
				}
			}
		});
		return convertView;
	}

	private final class TopicAllViewHolder {
		RoundedImageView avatarView;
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

		// Not liked gives type 1 and soho_3_icon, and liked gives type 2 and home_collect_down.
		// The type stays on the view as its tag.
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

		// Null or unparsable likes count as 0. Example: "12" becomes 13 on like; "0" on unlike
		// goes to -1 and is clamped to 0.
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
		// Storing the count on the post keeps it for the next bind of this row.
		home.setLikes(countInt + "");
		view.setText(home.getLikes()
				+ getContext().getResources().getString(R.string.collect));
	}
}
