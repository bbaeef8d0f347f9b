/*
 * Shows each ValueHolder item's value as one line of item_address, reusing recycled rows through a
 * view holder kept in the row's tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressAdapter extends AdapterBase {

    private List mList = new ArrayList();

    public AddressAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_address,
                    null);
            holder = new AddressViewHolder();
            holder.addressView = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.layoutView = (LinearLayout) convertView
                    .findViewById(R.id.layout_address);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // Items must be ValueHolder; every call resets the text, since a recycled row still shows
        // its old value.
        ValueHolder address = (ValueHolder) getItem(position);
        holder.addressView.setText(address.getValue());

        return convertView;
    }

    private final class AddressViewHolder {
        public TextView addressView;
        private LinearLayout layoutView;

    }
}
