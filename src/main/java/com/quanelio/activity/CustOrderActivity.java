/*
 * Shows a doctor's profile for an order and prepares that order for payment. initViewData reads
 * the doctor, message and order ids from the launching Intent and calls getData, which requests
 * the doctor introduction under code 1004. OnGetDataListener routes each response by its code. A
 * successful profile response chains the pay request (1035), whose response fills orderInfo and
 * the shown price. The pay button hands orderInfo to CustOrderPayActivity, and the close button
 * asks for confirmation before requesting a doctor change (1034).
 */
package com.quanelio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.dao.ContactInfo;
import com.quanelio.dao.OrderInfo;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustOrderActivity extends BaseActivity{
	
	RelativeLayout btn_back;
	
	private TextView tv_title;
	private TextView imgv_grade;
	private RoundedImageView img_user;
	
	OrderInfo orderInfo;
	
	private TextView tv_doct;
	private TextView tv_coin;
	private TextView tv_hospital;
	private TextView tv_worktime;
	private TextView tv_goodat;
	private TextView tv_doct_intr;
	private TextView tv_pay;
	private TextView tv_close;

	private String mDocId;
	private String mMsgId;
	
	private List<ContactInfo> lists = new ArrayList<ContactInfo>();

	String mOrderId;
	ImageLoaderHelper imageUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_cust_order);
		super.onCreate(savedInstanceState);
		// Registering here lets CustOrderPayActivity finish this screen once payment completes.
		AppState.custOrderActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only when it still points to this instance, so destroying an
		// older instance does not unset a newer one that registered later.
		if (AppState.custOrderActivity == this) AppState.custOrderActivity = null;
	}
	
	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);

        img_user = (RoundedImageView) findViewById(R.id.img_user);
		imgv_grade = (TextView) findViewById(R.id.imgv_grade);
		tv_doct = (TextView) findViewById(R.id.tv_doct);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);
		tv_goodat = (TextView) findViewById(R.id.tv_goodat);
		tv_doct_intr = (TextView) findViewById(R.id.tv_doct_intr);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_close = (TextView) findViewById(R.id.tv_close);
	}

	@Override
	protected void initViewData() {
		imageUtils = new ImageLoaderHelper(this);

		mDocId = getIntent().getStringExtra("PARA_CUST_PAY_DOCT_ID");
		mMsgId = getIntent().getStringExtra("PARA_CUST_PAY_MESSAGE_ID");
		// The extras are read before getData because the profile request uses mDocId and the later
		// pay and change requests use mOrderId; a missing extra leaves its field null.
		mOrderId = getIntent().getStringExtra("order_id");
		
		getData();
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustOrderActivity.this.finish();
			}
		});
		
		tv_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// orderInfo stays null until a successful pay response (1035) has been parsed, so
				// a tap before then, or after that request failed, only shows an error message.
				if (orderInfo == null) {
					showMsg("数据异常， 不能支付");
					return;
				} else {
					Intent i = new Intent(CustOrderActivity.this, CustOrderPayActivity.class);
					// CustOrderPayActivity reads this extra back with getSerializableExtra.
					i.putExtra("PARA_ORDER_INFO", orderInfo);
					startActivity(i);
				}
			}
		});
		
		tv_close.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialogChangeDoc();
	        }
		});
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key finishes the screen and reports the event as consumed; every other key goes
		// to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void getData() {
		// This loading dialog stays open across the chained pay request: getPayDataDeal closes it
		// after the pay response, and getDataDeal closes it on failure.
		showDialog(getResourceString(R.string.loading),
				15L);
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", mDocId);
		onGetData(1004, "https://api.clinic.example/index.php/api/Find/doctorIntro",
				data);
	}

	private void pay() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_id", mOrderId);
		onGetData(1035, "https://api.clinic.example/index.php/api/Request/pay",
				data);
	}

	private void changeDoc() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_id", mOrderId);
		onGetData(1034, "https://api.clinic.example/index.php/api/Request/change",
				data);
	}

	@Override
	public void OnGetDataListener(int stateCode, String responseState,
			String responseInfo) {
		// Each code matches the one passed to onGetData by getData, changeDoc or pay; any other
		// code is ignored.
		switch (stateCode) {
		case 1004:
			getDataDeal(responseState, responseInfo);
			break;
		case 1034:
			getChangeDataDeal(responseState, responseInfo);
			break;
		case 1035:
			getPayDataDeal(responseState, responseInfo);
			break;
		}
	}

	private void getDataDeal(String responseState, String responseInfo) {
		try {
			// Only the state "0" counts as success. Any other state, and a JSON error, both close
			// the dialog and show a failure message. The profile sits in the "data" field as a
			// JSON string and is parsed a second time.
			if (responseState.equals("0")) {
				JSONObject jsonObject = new JSONObject(responseInfo);
				JSONObject object = new JSONObject(jsonObject.getString("data"));

				// 医生姓名
				String doctName = JsonUtils.getString(object, "username");
				tv_title.setText(doctName + "医生");
				tv_doct.setText(doctName);
				// 工作年限
				tv_worktime.setText(JsonUtils.getString(object, "years"));
				// 所在医院
				tv_hospital.setText(JsonUtils.getString(object, "hospital"));

				String uRL = JsonUtils.getString(object, "avatar");
				// Text equal to "null" skips the image load. Otherwise size parameters are
				// appended, e.g. an avatar URL ending in "?id=7" becomes "?id=7&w=96&h=96".
				if (!uRL.equals("null")) {
					ImageLoaderHelper mImageUtil = new ImageLoaderHelper(this);
					mImageUtil.displayImage(img_user, uRL + "&w=96&h=96");
				}

				tv_goodat.setText(JsonUtils.getString(object, "best"));
				tv_doct_intr.setText(JsonUtils.getString(object, "intro"));
				imgv_grade.setText(JsonUtils.getString(object, "professional"));
				
				// The price request is sent only after the profile succeeded, so the two requests
				// run one after the other and the shared loading dialog covers both.
				pay();

			} else {
				dismissDialog();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dismissDialog();
			showMsg("获取数据失败！");
		}
	}
	
	private void getPayDataDeal(String responseState, String responseInfo) {
		try {
			// Closing the dialog first means it closes whatever the outcome, even on a parse
			// error, where only the stack trace is printed.
			dismissDialog();
			if (responseState.equals("0")) {
				JSONObject jsonObject = new JSONObject(responseInfo);
				JSONObject object = new JSONObject(jsonObject.getString("data"));

				// orderInfo is built from the "data" object of the pay response. Its price fills
				// tv_coin, and the whole object is later handed to the payment screen.
				orderInfo = new OrderInfo(JsonUtils.getString(object, "order_sn"),
						JsonUtils.getString(object, "price"),
						JsonUtils.getString(object, "info"),
						JsonUtils.getString(object, "avatar"),
						JsonUtils.getString(object, "orderName"),
						JsonUtils.getString(object, "orderDesc"));
				
				tv_coin.setText(orderInfo.getPrice());
				
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getChangeDataDeal(String responseState, String responseInfo) {
        if (responseState.equals("0")) {
            // On success the screen closes, AppState.requestType is set to 2, and the main
            // activity, if registered, runs checkHp; on failure a submit-failure message is shown.
            finish();
            AppState.requestType = 2;
            if (AppState.mainActivity != null) AppState.mainActivity.checkHp();
        } else {
            showMsg(getResourceString(R.string.submit_fail));
        }
    }
	
	private void dialogChangeDoc() {
        AlertDialog.Builder builder =  new AlertDialog.Builder(CustOrderActivity.this);
        builder.setMessage(getResourceString(R.string.change_doc_msg));
        
        builder.setTitle(getResourceString(R.string.prompt));
        
        builder.setPositiveButton(getResourceString(R.string.check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The change request is sent only after the user confirms with the positive
                // button; the negative button just closes the dialog.
                changeDoc();
                dialog.dismiss();
            }
        });
        
        builder.setNegativeButton(getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.create().show();
    }
}
