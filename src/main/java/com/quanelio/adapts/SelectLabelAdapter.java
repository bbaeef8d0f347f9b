/*
 * Renders selectable labels as rows whose drawable background and text colour reflect each label's
 * checked flag, reusing inflated rows through a holder stored as the row's tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.LabelDate;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelAdapter extends AdapterBase {

	private List mList= new ArrayList();

	public SelectLabelAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectLabelViewHolder labelViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.item_select_label,
					null);
			labelViewHolder=new SelectLabelViewHolder();
			labelViewHolder.labelView=(TextView) convertView.findViewById(R.id.tv_label);
			// The container is cast to RelativeLayout, so the holder's field type must match the
			// view in item_select_label, or this cast fails.
			labelViewHolder.layoutView=(RelativeLayout) convertView.findViewById(R.id.layout_label);
			convertView.setTag(labelViewHolder);
		} else {
			labelViewHolder=(SelectLabelViewHolder) convertView.getTag();
		}
		final LabelDate label=(LabelDate) getItem(position);
		labelViewHolder.labelView.setText(label.getLabelContent());
		// Checked rows get the label_check drawable with white text, and unchecked rows get
		// label_nocheck with black text. Both branches set both values, so a recycled row is fully
		// reset.
		if(label.isChecked()){
			labelViewHolder.layoutView.setBackgroundResource(R.drawable.label_check);
			labelViewHolder.labelView.setTextColor(getContext().getResources().getColor(R.color.white));
		}else{
			labelViewHolder.layoutView.setBackgroundResource(R.drawable.label_nocheck);
			labelViewHolder.labelView.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		return convertView;
	}

	private final class SelectLabelViewHolder {
		public TextView labelView;
		private RelativeLayout layoutView;
	}
}
