/*
 * Shows LabelDate entries as item_label rows, each with its text and a layout styled by the
 * checked state. The adapter can only be built from a PublishActivity, which it also keeps in
 * mContext.
 */
package com.quanelio.adapts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.PublishActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.LabelDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：LabelAdapter.java
 * 描述：标签适配器
 */
public class LabelAdapter extends AdapterBase {
    private List mList = new ArrayList();
    PublishActivity mContext;
    public LabelAdapter(PublishActivity ctx) {
        super(ctx);
        this.mContext = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_label, null);
            holder = new LabelHolder();
            holder.labelText = (TextView)convertView.findViewById(R.id.tv_label);
            holder.labelLayout = (RelativeLayout)convertView.findViewById(R.id.layout_label);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder)convertView.getTag();
        }

        // The item for this position must be a LabelDate, or the cast throws.
        LabelDate item = (LabelDate)getItem(position);
        holder.labelText.setText(item.getLabelContent());
        // Checked labels are shown with the check background and white text. Unchecked labels set
        // their layout to GONE and their text to black.
        if(item.isChecked())
        {
        	 holder.labelLayout.setVisibility(View.VISIBLE);
        	 holder.labelLayout.setBackgroundResource(R.drawable.label_check);
         	 holder.labelText.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else
        {
        	holder.labelLayout.setVisibility(View.GONE);
        	// The text color is set in both branches, because a recycled row would otherwise keep
        	// the color of the last label it showed. Only the checked branch sets a background.
        	holder.labelText.setTextColor(getContext().getResources().getColor(R.color.black));
        }
      

        return convertView;
    }

    /**
     * Caches the label text and its layout between binds.
     */
    private final class LabelHolder {
        public TextView labelText;
        private RelativeLayout labelLayout;
    }
}
