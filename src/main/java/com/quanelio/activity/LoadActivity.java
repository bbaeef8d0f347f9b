/*
 * Routes each launch: when the stored app version differs from the hard-coded one, it saves that
 * version and shows the guide; otherwise it goes to login, finishing either way.
 */
package com.quanelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanelio.utils.UserPrefs;

public class LoadActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!"1.5.3".equals(UserPrefs
				.getAppVersion(LoadActivity.this))) {
			UserPrefs.saveAppVersion(LoadActivity.this, "1.5.3");
			startActivity(new Intent(LoadActivity.this, LeadActivity.class));// 引导
			finish();
		} else {
			startActivity(new Intent(LoadActivity.this, LoginActivity.class));// 登陆
			finish();
		}
	}
}
