/*
 * Collects an account, an amount and a name for a cash withdrawal, checks that none is blank, and
 * sends them with the logged-in user id to the withdraw endpoint. The response comes back through
 * OnGetDataListener under request code 1042. showResult turns the returned code into a message and
 * closes the screen only on success. A TextWatcher limits what can be typed as the amount.
 */
package com.quanelio.activity;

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
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WithdrawsCashActivity extends BaseActivity {

	private TextView tv_title;
	private RelativeLayout btn_back;
	private EditText et_account;
	private EditText et_number;
	private EditText et_name;
	private TextView tv_do;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_withdraws_cash);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		et_account = (EditText) findViewById(R.id.et_account);
		et_number = (EditText) findViewById(R.id.et_number);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_do = (TextView) findViewById(R.id.tv_do);

	}

	@Override
	protected void initViewData() {
		tv_title.setText(getResources().getString(R.string.withdraws_cash_title));
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withdrawsCash();

			}
		});
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 整数部分最多4位，小数部分最多2位
				String temp = s.toString();
				// Trims the amount by deleting the one character past the limit: "12345" becomes
				// "1234", ".123" becomes ".12" and "12.345" becomes "12.34".
				int position = temp.indexOf(".");

				if (position < 0) {
					if (temp.length() > 4) {
						s.delete(4, 5);
					}
				} else if (position == 0) {
					if (temp.length() > 3) {
						s.delete(3, 4);
					}
				}

				else {
					if ((temp.length() - position - 1) > 2) {
						s.delete(position + 3, position + 4);
					}

				}

			}
		});

	}

	public void withdrawsCash() {
		String account=et_account.getText().toString().trim();
		String number=et_number.getText().toString().trim();
		String name=et_name.getText().toString().trim();
		// Fields are checked in the order account, amount, name, and only the first blank one is
		// reported, prefixed with the lock string.
		if(StringUtils.isEmpty(account)){
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.withdraws_cash_account_hint));
			return;
		}
		if(StringUtils.isEmpty(number)){
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.withdraws_cash_number_hint));
			return;
		}
		if(StringUtils.isEmpty(name)){
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.withdraws_cash_name_hint));
			return;
		}
		showDialog(getResourceString(R.string.submiting),15L);
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", AppState.userInfo.getUserId());
		params.put("account", account);
		params.put("price", number);
		params.put("name", name);
		// 1042 is the request code that OnGetDataListener switches on to route this response to
		// showResult.
		onGetData(1042, "https://api.app.example/index.php/api/User/withdraw", params);
		
	}

	@Override
	public void OnGetDataListener(int responecode, String CodeResult,
			String JsonStr) {
		switch (responecode) {
		case 1042:
			showResult(CodeResult,JsonStr);
			break;

		default:
			break;
		}
	}

	public void showResult(String code,String info) {
		// The dialog shown before the request is dismissed whatever the returned code.
		dismissDialog();
		LogUtils.info(code+"  "+code.equals("2007"));
		// "0" shows the success message and closes the screen; "2007" shows the
		// withdraws_cash_unenough message; any other code shows the failure message and keeps the
		// form open for another try.
		if(code.equals("0")){
			showMsg(getResourceString(R.string.withdraws_cash_success));
			finish();
		}else if(code.equals("2007")){
			showMsg(getResourceString(R.string.withdraws_cash_unenough));
		}else{
			showMsg(getResourceString(R.string.withdraws_cash_fail));
		}
	}

}
