/*
 * Dialog in the dialog_im style that finds a message view and two button views in its layout
 * during construction; callers then fill in the text and click handlers through the setters.
 */
package com.quanelio.controls;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quanelio.R;

/**
 * 聊天结束时的确认对话框：一条提示和两个按钮
 */
public class IMDialog extends Dialog {
	private TextView tv_message;
	private TextView btn_ok;
	private TextView btn_cancel;

	public IMDialog(Activity activity) {
		super(activity, R.style.dialog_im);
		setContentView(R.layout.dialog_im);
		tv_message = (TextView) findViewById(R.id.tv_dialog_im_message);
		btn_ok = (TextView) findViewById(R.id.btn_dialog_im_ok);
		btn_cancel = (TextView) findViewById(R.id.btn_dialog_im_cancel);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	/**
	 * The listener replaces any earlier one and does not dismiss the dialog by itself, so it must
	 * call dismiss if the dialog should close.
	 */
	public void setOKButton(String text, View.OnClickListener listener) {
		btn_ok.setText(text);
		btn_ok.setOnClickListener(listener);
	}

	public void setCancelButton(String text, View.OnClickListener listener) {
		btn_cancel.setText(text);
		btn_cancel.setOnClickListener(listener);
	}
}
