/*
 * Builds a full-width dialog anchored to the bottom of the screen, whose option rows are added one
 * at a time. build() must be called first, because it creates the dialog and the row container
 * that every other method uses. Each added row is a centred text view coloured from
 * SheetItemColor; tapping it closes the dialog and reports the row's position. The inflated cancel
 * view only dismisses.
 */
package com.quanelio.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelio.R;

/**
 * 底部弹出的选项菜单，选项序号从1开始，最后一行为取消
 */
public class ActionSheetDialog {

	/**
	 * Each constant carries a hex colour string that Color.parseColor turns into the row's text
	 * colour.
	 */
	public enum SheetItemColor {
		Blue("#037bff"), Red("#fd4a2e");

		private String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout layout_items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * The cancel handler is wired before the dialog exists, but it reads dialog only when tapped,
	 * and by then the field is set.
	 */
	public ActionSheetDialog build() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
		layout_items = (LinearLayout) view.findViewById(R.id.layout_sheet_items);
		view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.dialog_im);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable() {
		dialog.setCancelable(true);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside() {
		dialog.setCanceledOnTouchOutside(true);
		return this;
	}

	public ActionSheetDialog addItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The number comes from rows already in the container, so the first added item reports 1
		// and the third reports 3.
		final int which = layout_items.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(18);
		item.setPadding(0, 30, 0, 30);
		item.setText(text);
		item.setTextColor(Color.parseColor(color.color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the listener runs, so it is already closing when
				// the callback acts.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		layout_items.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
