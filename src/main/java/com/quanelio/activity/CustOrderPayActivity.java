/*
 * Lets the user pay for an order handed over by CustOrderActivity. initViewData shows the price
 * and order number from the OrderInfo extra and takes the order and doctor ids from AppState.
 * Tapping the pay option either goes straight to the payment-finish request when the price reads
 * "0.00", or starts AlipayHelper, whose result returns through mHandler as message 1001. Both a
 * completed payment and a free order end in goToPay. Its success response closes this screen and
 * the order screen, sets AppState.requestType to 2, refreshes the main activity and opens the chat
 * with the doctor.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.pay.AlipayHelper;
import com.quanelio.dao.OrderInfo;
import com.quanelio.dao.PayResult;
import com.quanelio.im.IMManager;
import com.quanelio.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CustOrderPayActivity extends BaseActivity{

	RelativeLayout btn_back;
	private TextView tv_title;
	private TextView tv_orderid;
	private TextView tv_coin;
	private TextView tv_alipay;
	private TextView tv_wxpay;

	private String mMsgId;

	OrderInfo orderInfo;
	
	private String moderId;
	
	String mdoctId;
	String mdoctName;
	
	/**
	 * The Handler is created with this activity, so payResultDeal, which shows messages and may
	 * start a request, runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				payResultDeal((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_cust_pay);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_wxpay = (TextView) findViewById(R.id.tv_wxpay);
		
	}

	@Override
	protected void initViewData() {
		tv_title.setText(getResourceString(R.string.cust_order_pay_title));
		
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("PARA_ORDER_INFO");
		// Relies on the PARA_ORDER_INFO extra put by CustOrderActivity.
		tv_coin.setText(orderInfo.getPrice());
		tv_orderid.setText(orderInfo.getOrder_sn());
		//hide wxpay
		tv_wxpay.setVisibility(View.GONE);
		// The ids come from AppState rather than the Intent; openTalk later writes moderId back to
		// AppState.orderId.
		moderId = AppState.orderId;
		mdoctId = AppState.doctorId;
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustOrderPayActivity.this.finish();
			}
		});
		
		tv_alipay.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				//if free
				if ("0.00".equals(tv_coin.getText().toString().trim())) {
					goToPay();
				} 
				//need to pay
				else {
					alipay();
				}
				
			}
		});
		
		tv_wxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTalk();
			}
		});
	}
	
	protected void openTalk() {
		try {
			// 直接进入聊天界面
			AppState.orderId = moderId;
			
			IMManager.getInstance();
			IMManager.openChattingActivity(mdoctId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	protected void wxpay() {
	}

	protected void alipay() {
		AlipayHelper alipay = new AlipayHelper(this);
		alipay.setHandler(mHandler);
		try {
			// Double.valueOf throws NumberFormatException on non-numeric text, e.g. an empty
			// price. That error is caught along with any other failure and shown as a
			// payment-failure message.
			alipay.pay(orderInfo.getOrderDesc(), orderInfo.getOrderName(), Double.valueOf(tv_coin.getText().toString()));
		} catch (Exception e) {
			showMsg("支付失败");
		}
	}
	
	private void payResultDeal(String result) {
		PayResult payResult = new PayResult(result);
		LogUtils.info("alipay:"+payResult.getResult());
		String resultStatus = payResult.getResultStatus();
		// resultStatus 为“9000”时完成支付
		if (TextUtils.equals(resultStatus, "9000")) {
			// 支付OK
			goToPay();
		} else { 
			if (TextUtils.equals(resultStatus, "8000")) {
				showMsg("支付结果确认中");
			} else {
				if (TextUtils.equals(resultStatus, "6001")) {
					showMsg("支付取消");
				} else {
					showMsg("支付失败");
				}
			}
		}
	}

	private void goToPay() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_id", moderId);
		// Code 1035 is the only code OnGetDataListener handles in this screen.
		onGetData(1035, "https://api.clinic.example/index.php/api/Request/payFinish",
				data);
	}

	@Override
	public void OnGetDataListener(int stateCode, String responseState,
			String responseInfo) {
		switch (stateCode) {
		case 1035:
			getDataDeal(responseState, responseInfo);
			break;
		}
	}

	private void getDataDeal(String responseState, String responseInfo) {
		if (responseState.equals("0")) {
				//支付成功
				showMsg("支付成功");
				finish();
				// Finishing the registered CustOrderActivity as well means leaving the chat does
				// not return to the order screen.
				if (AppState.custOrderActivity != null) AppState.custOrderActivity.finish();
				AppState.requestType = 2;
				if (AppState.mainActivity != null) AppState.mainActivity.checkHp();
				
				// openTalk stores moderId in AppState.orderId before opening the chat for mdoctId;
				// any exception there is only printed.
				openTalk();
		} else {
			showMsg("支付失败！");
		}
	}

}
