package com.quanelio.adapts;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.OrderInfo2;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.List;

public class AllReplyAdapter extends AdapterBase {

    private List mList = new ArrayList();
    HomePageDetailsActivity mContext;
    ImageLoaderHelper imageUtils;

    public AllReplyAdapter(HomePageDetailsActivity conxt) {
        super(conxt);
        mContext = conxt;

        imageUtils = new ImageLoaderHelper(conxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllReplyViewHolder holder;

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_all_reply,
                    null);

            holder = new AllReplyViewHolder();

            holder.avatarView = (RoundedImageView) convertView
                    .findViewById(R.id.img_user);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (AllReplyViewHolder) convertView.getTag();
        }

        final OrderInfo2 item = (OrderInfo2) (getItem(position));
        // The avatar URL must already contain a query string,
        // because the size parameters are appended with "&".
        imageUtils.displayImage(holder.avatarView, item.getAvatar() + "&w=96&h"
                + "=96");

        holder.nameView.setText(item.getUsername());
        holder.timeView.setText(TimeAgoFormatter.formatTimeAgo(item.getCreateTime()));
        // "0" means there is no reply target. Otherwise the target's name is shown in color as
        // HTML before the content; both are escaped, so they show as typed.
        if(!item.getPusername().equals("0"))
        {
        String comment = "回复<font color=\"#4ECABF\">"+TextUtils.htmlEncode(item.getPusername())+"</font>:"+TextUtils.htmlEncode(item.getContent());
        holder.contentView
                .setText(Html.fromHtml(comment));
        }
        else
        {
            holder.contentView
            .setText(item.getContent());
        }

        // The listener is set on every bind so that a recycled row acts on its current item.
        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press inserts the name into the input and sets pid from the reply id and
                // pname from the username as the reply target.
                mContext.insertText(item.getUsername());
                mContext.setPid(item.getReplyId());
                mContext.setPname(item.getUsername());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return convertView;
    }

    private final class AllReplyViewHolder {
        RoundedImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
    }
}
