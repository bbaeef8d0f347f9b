/*
 * Lists requests from ContactInfo items, each row showing the request text and the requester's
 * avatar. The take button checks the logged-in user's auth status in AppState before opening
 * DoctOrderCoinActivity for the request. The avatar opens patient details when AppState.isDoctor()
 * is true. The hosting Activity is kept so the coin screen returns its result to it; rows are
 * recycled through a view holder kept in the tag.
 */
package com.quanelio.adapts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.DoctOrderCoinActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.ContactInfo;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 代表医生抢单项
 *
 *
 */
public class DoctOrderAdapter extends AdapterBase {

    private List mList = new ArrayList();
    ImageLoaderHelper imageUtils;

    Activity mContext;

    public DoctOrderAdapter(Activity conxt) {
        super(conxt);
        imageUtils = new ImageLoaderHelper(conxt);
        mContext = conxt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctOrderViewHolder holder;

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_doct_order,
                    null);

            holder = new DoctOrderViewHolder();

            // Only three views are cached; the holder is stored in the tag and read back when the
            // row is recycled.
            holder.avatarView = (RoundedImageView) convertView
                    .findViewById(R.id.img_user);

            holder.msgView = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.orderView = (TextView) convertView
                    .findViewById(R.id.tv_order);

            convertView.setTag(holder);
        } else {
            holder = (DoctOrderViewHolder) convertView.getTag();
        }


        // Items must be ContactInfo; the listeners below capture this final reference, so each row
        // acts on the item it currently shows.
        final ContactInfo item = (ContactInfo) (getItem(position));
        holder.msgView.setText(item.getInfo());

        // The avatar loads only when email holds a URL. It must already contain a query string,
        // because the size parameters are appended with "&". Without one the row shows the
        // loader's empty-address picture.
        if(!StringUtils.isEmpty(item.getAvatar())) {
            imageUtils.displayImage(holder.avatarView, item.getAvatar() + "&w=96&h=96");
        } else {
            imageUtils.displayImage(holder.avatarView, null);
        }

        // Auth status "1" opens DoctOrderCoinActivity with the request id under userrequestid, "0"
        // shows the authing message, and any other value, null included, shows the failure
        // message. The constant is compared first, so a null status does not throw.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(AppState.userInfo.getAuthStatus())) {
                    Intent intent = new Intent(getContext(),
                            DoctOrderCoinActivity.class);
                    intent.putExtra("userrequestid", item.getRequestId());
                    // The result is delivered to the hosting Activity's onActivityResult with
                    // request code 0.
                    mContext.startActivityForResult(intent, 0);
                } else if ("0".equals(AppState.userInfo.getAuthStatus())) {
                    // Two string resources are joined with one space to form the toast text.
                    Toast.makeText(
                            getContext(),
                            getContext().getResources().getString(R.string.authing)
                                    + " "
                                    + getContext().getResources().getString(R.string.cant_receive),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            getContext(),
                            getContext().getResources().getString(R.string.auth_fail)
                                    + " "
                                    + getContext().getResources().getString(R.string.cant_receive),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only agents can open the patient detail, which is given the row's user id and an
                // empty name.
                if(AppState.isDoctor()) {
                    openPatientDetail(item.getUserId(), "");
                }
            }
        });

        return convertView;
    }

    private final class DoctOrderViewHolder {
        RoundedImageView avatarView;
        TextView msgView;
        TextView orderView;
    }
}
