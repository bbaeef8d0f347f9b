/*
 * Dialog that lists the given addresses through an AddressAdapter. When a row is tapped, it
 * reports the row's position to the caller's listener and then closes.
 */
package com.quanelio.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanelio.R;
import com.quanelio.adapts.AddressAdapter;
import com.quanelio.dao.ValueHolder;

import java.util.ArrayList;

public class SelectAddressDialog extends Dialog {

	AddressAdapter mAdapter;
	/**
	 * This empty list is replaced by the constructor's argument before onCreate uses it.
	 */
	ArrayList<ValueHolder> list = new ArrayList<ValueHolder>();
	private ListView lv_address;
	private OnCustomDialogListener customDialogListener;

	public interface OnCustomDialogListener {
		public void back(int pos);
	}

	/**
	 * The listener is called on every row click, so it must not be null.
	 */
	public SelectAddressDialog(Context context, ArrayList<ValueHolder> list,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.dialog_select_address);
		this.list = list;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_address);
		lv_address = (ListView) findViewById(R.id.lv_address);
		mAdapter = new AddressAdapter(getContext());
		mAdapter.setList(list);
		lv_address.setAdapter(mAdapter);
		// Refreshes the list once the adapter has its data and is attached.
		mAdapter.notifyDataSetChanged();
		setListener();
	}

	private void setListener() {
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is called before dismiss, so the caller sees the position while the
				// dialog is still showing.
				customDialogListener.back(position);
				dismiss();
			}
		});
	}
}
