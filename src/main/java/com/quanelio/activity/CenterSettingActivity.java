/*
 * Settings screen with a back button and three rows: about, feedback and log out. About and
 * feedback each open their own screen. Log out clears the stored phone, uid, sex and user type by
 * saving empty strings, asks the application to exit, logs out of the IM service and opens the
 * login screen. No network requests are sent, so the data callback does nothing.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.im.IMManager;
import com.quanelio.im.ZaiApplication;
import com.quanelio.utils.UserPrefs;

public class CenterSettingActivity extends BaseActivity {
    private TextView tv_title;
    RelativeLayout btn_back;
    RelativeLayout layout_setting_about,
                   layout_setting_feedback,
                   layout_setting_quit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_center_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        layout_setting_about = (RelativeLayout) findViewById(R.id.layout_setting_about);
        layout_setting_feedback = (RelativeLayout) findViewById(R.id.layout_setting_feedback);
        layout_setting_quit = (RelativeLayout) findViewById(R.id.layout_setting_quit);
    }

    @Override
    protected void initViewData() {
        tv_title.setText(getResourceString(R.string.center_my_setting_title));
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back only closes the screen, without setting a result.
                finish();
            }
        });
        layout_setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CenterSettingActivity.this.openActivity(AboutActivity.class);
            }
        });
        layout_setting_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CenterSettingActivity.this.openActivity(FeedBackActivity.class);
            }
        });
        layout_setting_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清除本地数据
                UserPrefs.savePhone(CenterSettingActivity.this, "");
                UserPrefs.saveUid(CenterSettingActivity.this, "");
                UserPrefs.saveSex(CenterSettingActivity.this, "");
                UserPrefs.saveUserType(CenterSettingActivity.this, "");
                // The stored values are blanked before the exit and IM logout calls, and the login
                // screen is opened last.
                ZaiApplication.getInstance().exit();
                IMManager.logout();
                CenterSettingActivity.this.openActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public void OnGetDataListener(int task_id, String result, String url) {
    }
}
