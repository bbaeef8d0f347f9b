/*
 * Lets a logged-in user with no known type choose one of two types. The first image stores "0" in
 * userInfo and prefs, then goes to MainActivity and finishes. The second stores "1" and opens
 * LoginDoctAuthActivity while this screen stays open. It registers itself in
 * AppState.loginChooseActivity so the auth screen can finish it after a successful submit.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.UserPrefs;

public class LoginChooseActivity extends BaseActivity {
	private ImageView imageView1;
	private ImageView imageView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutResId(R.layout.activity_choose_usertype);

		super.onCreate(savedInstanceState);

		AppState.loginChooseActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared reference is cleared only if it still points here, so a newer instance's
		// registration survives.
		if (AppState.loginChooseActivity == this) AppState.loginChooseActivity = null;
	}

	protected void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected void initViewListener() {
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppState.userInfo.setIsDoctor("0");
				UserPrefs.saveUserType(LoginChooseActivity.this, "0");
				openActivity(MainActivity.class);
				finish();
			}
		});

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppState.userInfo.setIsDoctor("1");
				UserPrefs.saveUserType(LoginChooseActivity.this, "1");
				// This screen is not finished here, so backing out of the auth screen returns to
				// the choice.
				openActivity(LoginDoctAuthActivity.class);
			}
		});
	}

	@Override
	public void OnGetDataListener(int type, String code, String results) {

	}

}
