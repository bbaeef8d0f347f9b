/*
 * A menu screen that sets its title from resources and finishes on back. Its two rows open the
 * account detail screen and the cash-withdrawal screen through the base openActivity helper. It
 * starts no requests, so its data callback is empty.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;

public class AccountActivity extends BaseActivity {
    private RelativeLayout btn_back;
    private RelativeLayout layout_account_info;
    private RelativeLayout layout_withdraws_cash;
    private TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id must be stored before the base onCreate runs, because that call comes
        // after it here and the id is otherwise unset.
        super.setLayoutResId(R.layout.activity_account);
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty because nothing in this screen calls onGetData, so no response is handled here.
     */
    @Override
    public void OnGetDataListener(int requestCode, String info, String result) {
    }

    @Override
    protected void initView() {
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        this.layout_account_info = (RelativeLayout) findViewById(R.id.layout_account_info);
        this.layout_withdraws_cash = (RelativeLayout) findViewById(R.id.layout_withdraws_cash);
    }

    @Override
    protected void initViewData() {
        this.tv_title.setText(getResources().getString(R.string.account_title));
    }

    @Override
    protected void initViewListener() {
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.this.finish();
            }
        });
        this.layout_account_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.this.openActivity(AccountInfoActivity.class);
            }
        });
        this.layout_withdraws_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.this.openActivity(WithdrawsCashActivity.class);
            }
        });
    }
}
