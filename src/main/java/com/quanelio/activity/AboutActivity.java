/*
 * A static screen that shows a title from resources and closes when its back control is tapped. It
 * fills the base activity's three setup hooks and ignores data callbacks.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private RelativeLayout btn_back;
    private TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is stored before the base onCreate runs; swapping the two calls would
        // leave it unset during base creation.
        super.setLayoutResId(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void OnGetDataListener(int requestCode, String info, String result) {
    }

    @Override
    protected void initView() {
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
    }

    @Override
    protected void initViewData() {
        this.tv_title.setText(getResources().getString(R.string.about_quanelio));
    }

    @Override
    protected void initViewListener() {
        // Finishing removes this screen, so whatever screen opened it shows again.
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }
}
