/*
 * Redirects a notification tap to MainActivity: on create it starts MainActivity with the
 * NOTIFICATIONFLAG extra set and finishes itself, and MainActivity.redirct opens the find tab when
 * it sees that extra is non-empty.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.im.ZaiApplication;

public class Notification1Activity extends BaseActivity {
    /**
     * Shared extra key, read by MainActivity.redirct.
     */
    public static String NOTIFICATIONFLAG = "NotificationInitHelper";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayoutResId(R.layout.activity_notification);
        super.onCreate(savedInstanceState);
        redirct();
    }

    @Override
    public void OnGetDataListener(int requestCode, String status,
			String response) {
	}

    /**
     * 用于接收通知消息跳转页面
     */
    private void redirct() {
        try {
        	Intent intent = new Intent(ZaiApplication.getContext(),MainActivity.class);
            intent.putExtra(NOTIFICATIONFLAG, "333");
            startActivity(intent);
            // Finishes right away so this screen does not stay in the back stack.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
