/*
 * Lets the user tick the labels of one group in a grid, and writes the choice back to the shared
 * AppState.labelsByGroup map only on completion. initViewData copies the group's labels into a
 * local list, and grid taps toggle the checked flags on that copy. The complete button swaps the
 * copy into the map before returning RESULT_OK, while back returns RESULT_CANCELED and leaves the
 * map as it was.
 */
package com.quanelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.SelectLabelAdapter;
import com.quanelio.dao.LabelDate;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelActivity extends BaseActivity {
	private GridView mGridView;
	SelectLabelAdapter mAdapter;
	private TextView tv_title;
	private int illnessType;
	/**
	 * Working copy of the group's labels; the adapter shows this list, and it becomes the map's
	 * entry for the group on completion.
	 */
	private List<LabelDate> lists = new ArrayList<LabelDate>();
	private TextView btn_complete;
	RelativeLayout btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_select_label);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		mGridView = (GridView) findViewById(R.id.gv_label);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
	}

	@Override
	protected void initViewData() {
		mAdapter = new SelectLabelAdapter(this);
		mGridView.setAdapter(mAdapter);
		tv_title.setText(getResourceString(R.string.label));
		// Defaults to 1 when the caller passes no illnessType. AppState.labelsByGroup must
		// hold a list for this key, or the loop fails.
		illnessType = getIntent().getIntExtra("illnessType", 1);
		// Cleared first so that a repeated initViewData call does not append a second set of
		// labels.
		lists.clear();
		for (int i = 0; i < AppState.labelsByGroup.get(illnessType).size(); i++) {
			// Builds new LabelDate objects rather than reusing the stored ones, so toggling in the
			// grid leaves AppState unchanged until complete is pressed.
			lists.add(new LabelDate(AppState.labelsByGroup.get(illnessType)
					.get(i).getLabelId(), AppState.labelsByGroup.get(
					illnessType).get(i).getLabelContent(),
					AppState.labelsByGroup.get(illnessType).get(i)
							.isChecked()));
		}
		mAdapter.setList(lists);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		btn_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changLabelMap(illnessType);
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the tapped label, so checked becomes unchecked and the reverse, then
				// redraws the grid to show the new state.
				lists.get(position).setChecked(!lists.get(position).isChecked());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	// 更改map中的标签情况
	private void changLabelMap(int illnessType) {
		AppState.labelsByGroup.remove(illnessType);
		AppState.labelsByGroup.put(illnessType, lists);
	}
}
