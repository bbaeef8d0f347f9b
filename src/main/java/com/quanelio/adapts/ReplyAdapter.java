/*
 * Renders each reply as a row of author name and reply text, reusing inflated rows through a
 * holder stored as the row's tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.OrderInfo2;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends AdapterBase {

	private List mList= new ArrayList();

	public ReplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder replyViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_comment,
					null);
			replyViewHolder = new ReplyViewHolder();

			replyViewHolder.avatarView = (RoundedImageView) convertView
					.findViewById(R.id.img_user);
			replyViewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_reply);
			replyViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_rname);
			convertView.setTag(replyViewHolder);
		} else {
			replyViewHolder = (ReplyViewHolder) convertView.getTag();
		}
		// Each item must be an OrderInfo2, and its username and content fill the row.
		final OrderInfo2 order=(OrderInfo2) getItem(position);
		
		// The username is shown with a trailing colon, e.g. "x" becomes "x:". A null username renders
		// as "null:".
		replyViewHolder.nameView.setText(order.getUsername()+":");
		// The text is replaced on every bind, so a recycled row shows none of the earlier reply's
		// content.
		replyViewHolder.contentView.setText(order.getContent());
		return convertView;
	}

	private final class ReplyViewHolder {
		RoundedImageView avatarView;
		public TextView contentView;
		public TextView nameView;
	}
}
