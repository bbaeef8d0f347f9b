/*
 * Runs a payment on a new thread and posts the result string to the handler as message 1001, so
 * setHandler must be called before pay.
 */
package com.quanelio.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：结果以what=1001、obj=结果字符串发给handler
 */
public class AlipayHelper {
	private Activity activity;
	private Handler handler;

	public AlipayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void pay(String subject, String body, double price) {
		// The price goes in as a Java double string, so 30 becomes "30.0".
		final String orderInfo = "subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = new PayTask(activity).pay(orderInfo);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
