/*
 * Progress dialog that shows its own loading layout. The message is stored first and copied into
 * the layout's text view when the dialog is created.
 */
package com.quanelio.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quanelio.R;

public class LoadProgressDialog extends ProgressDialog {

	private TextView txt_message;
	private String msg = "";
	
	public LoadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);

		txt_message = (TextView) findViewById(R.id.oaprogresstitle);

		// Without a view with this id in the layout, the message is simply not shown.
		if (null != txt_message) {
			txt_message.setText(msg);
		}
	}
	
	/**
	 * This only stores the text and does not call the ProgressDialog version. It reaches the
	 * screen only if set before onCreate runs, because nothing updates txt_message afterwards.
	 */
	public void setMessage(String title) {
		msg = title;
	}

}
