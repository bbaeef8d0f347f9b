/*
 * Renders tag labels as rows whose background and text colour show whether each label is checked,
 * reusing inflated rows through a holder kept as the row's tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.LabelDate;

import java.util.ArrayList;
import java.util.List;

public class QuickLabelAdapter extends AdapterBase {

	private List mList= new ArrayList();

	public QuickLabelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LabelViewHolder labelViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.item_quick_label,
					null);
			labelViewHolder=new LabelViewHolder();
			labelViewHolder.labelView=(TextView) convertView.findViewById(R.id.tv_label);
			labelViewHolder.layoutView=(LinearLayout) convertView.findViewById(R.id.layout_label);
			convertView.setTag(labelViewHolder);
		} else {
			labelViewHolder=(LabelViewHolder) convertView.getTag();
		}
		// Items in the base adapter's list must be LabelDate objects, or this cast throws.
		final LabelDate label=(LabelDate) getItem(position);
		labelViewHolder.labelView.setText(label.getLabelContent());
		// Both branches set both the background and the text colour, so a recycled row never keeps
		// the checked look of the label it showed before.
		if(label.isChecked()){
			labelViewHolder.layoutView.setBackgroundColor(getContext().getResources().getColor(R.color.label_check));
			labelViewHolder.labelView.setTextColor(getContext().getResources().getColor(R.color.white));
		}else{
			labelViewHolder.layoutView.setBackgroundColor(getContext().getResources().getColor(R.color.app_color));
			labelViewHolder.labelView.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		return convertView;
	}

	private final class LabelViewHolder {
		public TextView labelView;
		private LinearLayout layoutView;
	}
}
