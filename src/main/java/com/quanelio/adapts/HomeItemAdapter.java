/*
 * Fills rows of the item_homepage1 layout from HomeItemDao items, showing an avatar image, a title
 * and a content text for each position. Each row is inflated once, and its child views are cached
 * in a holder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.HomeItemDao;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：HomeItemAdapter.java
 * 描述：首页选项卡适配器
 */
public class HomeItemAdapter extends AdapterBase {
	private List<String> mList = new ArrayList<String>();
	private ReplyAdapter replyAdapter;
	/**
	 * One loader is built with the adapter and reused for every row it binds.
	 */
	ImageLoaderHelper imageUtils;
	public HomeItemAdapter(Context ctx) {
		super(ctx);
		imageUtils = new ImageLoaderHelper(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeItemHolder holder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.item_homepage1, null);
			holder = new HomeItemHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_user);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_Title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			
			convertView.setTag(holder);

		} else {
			// A recycled row always carries the HomeItemHolder set at inflate time, so the cast
			// matches.
			holder = (HomeItemHolder) convertView.getTag();
		}
		// The item for this position must be a HomeItemDao, or the cast throws.
		HomeItemDao item = (HomeItemDao) getItem(position);
      String imgurl = item.getImgurl();
		// An empty URL shows the loader's empty-address picture instead of a request.
		if (!StringUtils.isEmpty(imgurl)) {

			imageUtils.displayImage(holder.avatarView, imgurl);
		} else {
			imageUtils.displayImage(holder.avatarView, null);
		}
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
   
		return convertView;
	}

	/**
	 * Caches the three child views of one row between binds.
	 */
	private final class HomeItemHolder {
		public TextView titleView;

		public TextView contentView;
		ImageView avatarView;

	}

}
