/*
 * Shows a chooser with two entries and a close control; each entry starts PublishActivity with a
 * different directname extra, and close just finishes this screen. BaseActivity is handed the
 * layout before its onCreate runs, and initViewListener attaches its listeners to the views that
 * initView found.
 */
package com.quanelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;

public class PublishNewActivity extends BaseActivity {
	LinearLayout tv_public_topic, tv_public_hlog;
	TextView tv_close;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_publish_new);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tv_public_topic = (LinearLayout) findViewById(R.id.tv_public_topic);
		tv_public_hlog = (LinearLayout) findViewById(R.id.tv_public_hlog);
		tv_close = (TextView) findViewById(R.id.tv_close);
	}

	@Override
	protected void initViewData() {
		mContext = this;
	}

	@Override
	protected void initViewListener() {
		tv_public_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAct(PublishActivity.class, 6);
			}
		});
		tv_public_hlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAct(PublishActivity.class, 7);
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Passes directname as a string, not an int, so 6 arrives as "6"; the receiving screen has to
	 * read it with getStringExtra.
	 */
	private void openAct(Class<?> cls, int directname) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("directname", directname + "");
		startActivity(intent);
	}

}
