/*
 * Builds a color legend: each PageQuery item gives a swatch filled with its color resource and its
 * name beside it, with rows reused through a view holder kept in the tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.PageQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 体征颜色
 */
public class CenterBodyColorAdapter extends AdapterBase {

    private List mList = new ArrayList();

    public CenterBodyColorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BodyColorViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_center_body_color, null);
            holder = new BodyColorViewHolder();
            // colorView is a plain View, used only as a colored block, so it is not cast.
            holder.colorView = convertView.findViewById(R.id.v_color);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.tv_type1);

            convertView.setTag(holder);
        } else {
            holder = (BodyColorViewHolder) convertView.getTag();
        }

        PageQuery pageQuery = (PageQuery) getItem(position);
        // getColorRes() must return a color resource id; the context's resources throw
        // Resources.NotFoundException for any other value.
        holder.colorView.setBackgroundColor(getContext().getResources()
                .getColor(pageQuery.getColorRes()));
        holder.typeView.setText(pageQuery.getName());
        return convertView;
    }

    private final class BodyColorViewHolder {
        View colorView;
        TextView typeView;

    }
}
