/*
 * Lists review entries from AddressInfo items: comment text, username, avatar, and a status that
 * decides whether the review button shows. Tapping the button or the whole row opens
 * CenterCommentDoActivity for that order through the hosting CenterCommentActivity, so the result
 * comes back to that screen. Rows are recycled with a view holder kept in the tag, and click
 * listeners are set again on each bind so they refer to the current item.
 */
package com.quanelio.adapts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.activity.CenterCommentActivity;
import com.quanelio.activity.CenterCommentDoActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.AddressInfo;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 评论列表
 *
 *
 *
 */
public class CommentAdapter extends AdapterBase {

    private List mList = new ArrayList();
    ImageLoaderHelper imageUtils;

    CenterCommentActivity mContext;

    /**
     * The activity is kept as its concrete type because startActivityForResult is called on it
     * below; one ImageLoaderHelper serves every row.
     */
    public CommentAdapter(CenterCommentActivity conxt) {
        super(conxt);
        imageUtils = new ImageLoaderHelper(conxt);
        mContext = conxt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_center_comment, null);

            holder = new CommentViewHolder();
            holder.avatarView = (RoundedImageView) convertView
                    .findViewById(R.id.imgv_user);
            holder.commentView = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            holder.doctorNameView = (TextView) convertView
                    .findViewById(R.id.tv_doctname);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.tv_status);
            holder.queryView = (TextView) convertView
                    .findViewById(R.id.tv_query);
            holder.cmView = (TextView) convertView
                    .findViewById(R.id.tv_cm);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.layout_comment);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final AddressInfo item = (AddressInfo) (getItem(position));
        holder.commentView.setText(item.getContents());
        holder.doctorNameView.setText(item.getUsername());

        // Status "1" shows the pending label with the review button visible, and "2" shows the
        // done label with the button hidden; any other value shows 未知. INVISIBLE keeps the
        // button's space in the layout. A null status throws here.
        if (item.getStatus().equals("1")) {
            holder.statusView
                    .setText(getContext().getResources().getString(R.string.center_my_pj_ing));
            holder.cmView.setVisibility(View.VISIBLE);
        }
        else if(item.getStatus().equals("2"))
        {
            holder.statusView
                    .setText(getContext().getResources().getString(R.string.center_my_pj_ed));
            holder.cmView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.statusView
                    .setText("未知");
            holder.cmView.setVisibility(View.INVISIBLE);
        }
        // Skipped when empty; otherwise the URL must already carry a query string, since the size
        // parameters are joined with "&".
        if(!StringUtils.isEmpty(item.getAvatar())) {
            imageUtils.displayImage(holder.avatarView, item.getAvatar() + "&w=96&h=96");
        }

        /** 查看 */
        holder.queryView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            }
        });
        /** 评价 */
        holder.cmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求评论
                Intent intent = new Intent(getContext(),
                        CenterCommentDoActivity.class);
                intent.putExtra("order_id", item.getOrderId());
                // Request code 0; the result is delivered to CenterCommentActivity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 0);
            }
        });
        // The whole row starts the same review screen as the button, for any status, even when the
        // button is hidden.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求评论
                Intent intent = new Intent(getContext(),
                        CenterCommentDoActivity.class);
                intent.putExtra("order_id", item.getOrderId());
                mContext.startActivityForResult(intent, 0);
            }
        });

        return convertView;
    }

    private final class CommentViewHolder {
        RoundedImageView avatarView;
        TextView commentView;
        TextView doctorNameView;
        TextView statusView;
        TextView queryView;
        TextView cmView;
        LinearLayout layout;
    }
}
