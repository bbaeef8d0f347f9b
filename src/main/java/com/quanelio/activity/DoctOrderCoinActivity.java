/*
 * Lets a doctor enter a price for a user request and submit it. The overridden initView,
 * initViewData and initViewListener look up the views, set the title and wire the listeners. The
 * OK button calls getData, which checks the field and sends the request id, doctor id and price
 * under connection id 1002; OnGetDataListener sends that id's reply to getDataDeal, which reports
 * the outcome and closes the screen.
 */
package com.quanelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DoctOrderCoinActivity extends BaseActivity {

    private TextView tv_title;
    RelativeLayout btn_back;
    private TextView tv_ok;
    private EditText et_coin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayoutResId(R.layout.activity_doct_order_coin);
        super.onCreate(savedInstanceState);
        // Setting RESULT_OK up front means the caller gets RESULT_OK however this screen closes:
        // back button, failed submit or success.
        setResult(Activity.RESULT_OK,new Intent());
    }

    @Override
    protected void initView() {
        tv_title=(TextView)findViewById(R.id.tv_title);
        btn_back=(RelativeLayout)findViewById(R.id.btn_back);
        tv_ok=(TextView)findViewById(R.id.tv_ok);
        et_coin=(EditText)findViewById(R.id.et_coin);

    }

    @Override
    protected void initViewData() {
        tv_title.setText(getResourceString(R.string.doct_order_coin_title));

    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        et_coin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each branch removes one character at a fixed index, not the last one: with no
                // dot "12345" loses index 4 and becomes "1234"; with a leading dot ".123" becomes
                // ".12"; otherwise "12.345" has posDot 2 and three decimals, so index 5 goes and
                // it becomes "12.34". Once a dot is present, only the digits after it are limited.
                String temp = editable.toString();

                // 保证小数点后面只能输入两位
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    if (temp.length() > 4) {
                        editable.delete(4, 5);
                    }
                } else if(posDot == 0){
                    if (temp.length() > 3) {
                        editable.delete(3, 4);
                    }
                }else {
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });



    }

    private void getData(){
        Map<String, String> args = new HashMap<String, String>();
        String price = et_coin.getText().toString().trim();
        // A price of only spaces trims to empty and is refused, so no request is sent.
        if (StringUtils.isEmpty(price)) {
            showMsg(getResourceString(R.string.no_coin_message));
        } else {
            // The request id comes from the launching intent's extras under the key userrequestid.
            args.put("request_id",getIntent().getExtras().getString("userrequestid"));
            args.put("doctor_id",AppState.userInfo.getUserId());
            args.put("price", price);

            showDialog(getResourceString(R.string.submiting), 15);
            onGetData(1002, "https://api.app.example/index.php/api/Request/receiving", args);
        }
    }

    @Override
    public void OnGetDataListener(int connId, String returnCode, String result) {
        switch (connId) {
            case 1002:
                getDataDeal(returnCode, result);
                break;

            default:
                break;

        }
    }

    private void getDataDeal(String returnCode, String result) {
        dismissDialog();
        // Return code "0" counts as success. Both branches close the screen, and the result stays
        // RESULT_OK either way.
        if(returnCode.equals("0")){
            setResult(Activity.RESULT_OK, new Intent());
            showMsg(getResourceString(R.string.doct_order_success));
            finish();
        }else{
            showMsg(getResourceString(R.string.doct_order_fail));
            finish();
        }

    }

}
