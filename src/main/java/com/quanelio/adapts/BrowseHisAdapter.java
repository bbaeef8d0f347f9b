/*
 * Lists browse history entries, showing each TextHolder item's text in a single item_browse_his
 * row.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.TextHolder;

import java.util.ArrayList;
import java.util.List;

public class BrowseHisAdapter extends AdapterBase {

    private List mList = new ArrayList();

    public BrowseHisAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrowseHisViewHolder holder;
        // The text view is found once per inflated row and cached in the tag, so scrolling does
        // not repeat findViewById.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_browse_his, null);
            holder = new BrowseHisViewHolder();
            holder.historyView = (TextView) convertView
                    .findViewById(R.id.tv_browse_his);

            convertView.setTag(holder);
        } else {
            holder = (BrowseHisViewHolder) convertView.getTag();
        }

        // A non-TextHolder item throws ClassCastException here.
        TextHolder textHolder = (TextHolder) getItem(position);
        // Text is set on every call because the row may be a recycled one still showing an earlier
        // entry.
        holder.historyView.setText(textHolder.getText());
        return convertView;
    }

    private final class BrowseHisViewHolder {
        TextView historyView;

    }
}
