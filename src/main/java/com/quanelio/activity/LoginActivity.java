/*
 * Drives sign-in by phone plus SMS code and by WeChat. On create, autoLogin reuses a stored phone
 * number or union id to call a login endpoint directly, and reveals the login form only when
 * nothing is stored. Requests go out through onGetData tagged 1006 (code request) or 1007 (login),
 * and OnGetDataListener sends each reply to getCodeDeal or loginDeal by that tag. The code
 * returned by the server is kept in mVerifyCode and compared in checkInfo before login is called.
 * A Handler-posted runnable counts down on the get-code button, and onDestroy removes it.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.im.IMManager;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.PhoneValidator;
import com.quanelio.utils.StringUtils;
import com.quanelio.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText et_phone, et_code;
	private TextView tv_login, tv_wxlogin, tv_get_code, tv_info;
	/**
	 * Holds the code from the last successful getCode reply and stays empty until then. Because
	 * checkInfo rejects an empty entry first, any entered code fails the comparison before a code
	 * has been fetched.
	 */
	private String mVerifyCode = "";
	/**
	 * Seconds left on the get-code countdown. The runnable decrements it and resets it to 30 once
	 * it reaches zero.
	 */
	private int mTime = 30;
	/**
	 * Set only by the login button. loginDeal saves the phone and login type to prefs only when it
	 * is true, so replies to auto-login requests leave stored values alone.
	 */
	private boolean isclickLogin = false;
	LinearLayout layout_login;
	private String LoginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutResId(R.layout.activity_login);

		super.onCreate(savedInstanceState);

		// autoLogin needs layout_login, which initView assigns, to be set by the time it runs.
		autoLogin();
	}

	protected void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_wxlogin = (TextView) findViewById(R.id.tv_wxlogin);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_info = (TextView) findViewById(R.id.tv_info);
		layout_login = (LinearLayout) findViewById(R.id.layout_login);
	}

	/**
	 * Picks the login route from prefs. A stored value is sent as a phone number when the stored
	 * type is phone, and otherwise as a WeChat union id. With nothing stored, the form is shown
	 * instead. Apart from here, layout_login is made visible only by a failed login in loginDeal.
	 */
	private void autoLogin() {
		String phone = UserPrefs.getPhone(this);
		if (!StringUtils.isEmpty(phone)) {
			boolean isPhoneLogin = UserPrefs.isPhoneLogin(this);
			if (isPhoneLogin) {
				login(phone);
			} else {
				login_wx(phone);
			}
		} else {
			layout_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected void initViewListener() {
		// Clears any earlier error and marks the login as user-started before validating.
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_info.setText("");
				isclickLogin = true;
				checkInfo();
			}
		});

		tv_wxlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppState.tabIndex = 1202;
				wxlogin();
			}
		});

		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_info.setText("");
				getcode();
			}
		});
	}

	/**
	 * Asks the WeChat SDK for authorization. It stops with a message when the app is not installed
	 * or does not support the API; otherwise it registers the app id and sends a SendAuth request
	 * for the user-info scope. This class handles no callback for the auth result.
	 */
	private void wxlogin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		if (!api.isWXAppInstalled()) {
			showMsg(getResourceString(R.string.wxlogin_no_weixin));
			return;
		}

		final boolean supportsApi = api.isWXAppSupportAPI();
		if (supportsApi) {
			api.registerApp("YOUR_WECHAT_APP_ID");

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			api.sendReq(req);
		} else {
			showMsg(getResourceString(R.string.wxlogin_need_update));
		}
	}

	/**
	 * The phone number is validated before the countdown starts, so an invalid number neither
	 * disables the button nor sends a request.
	 */
	protected void getcode() {
		final String phoneNumber = et_phone.getText().toString().trim();
		if (!PhoneValidator.isValidPhone(phoneNumber)) {
			showMsg(getResourceString(R.string.login_error_msg1));
			return;
		}
		
		// The countdown starts at once, before the server replies. The first tick turns mTime 30
		// into 29, shows it, disables the button and reposts.
		handler.post(runnable);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNumber);
		onGetData(1006, "https://api.appservice.example/index.php/api/Public/getCode", params);
	}

	/**
	 * Sends the phone number with the device id and platform tag under tag 1007. A null device id
	 * from IMManager is sent as an empty string rather than left out.
	 */
	private void login(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		String deviceId = IMManager.getDeviceId();
		if (deviceId == null) {
			deviceId = "";
		}
		params.put("deviceId", deviceId);
		params.put("type", "android");
		onGetData(1007, "https://api.appservice.example/index.php/api/User/login", params);
	}

	/**
	 * Works like login but sends the value as unionid with source 1 to the login1 endpoint. Its
	 * reply shares tag 1007, so loginDeal handles both routes.
	 */
	private void login_wx(String unionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("unionid", unionId);
		String deviceId = IMManager.getDeviceId();
		if (deviceId == null) {
			deviceId = "";
		}
		params.put("source", "1");
		params.put("deviceId", deviceId);
		params.put("type", "android");
		onGetData(1007, "https://api.appservice.example/index.php/api/User/login1", params);
	}

	/**
	 * Checks in order: phone format, then a non-empty code, then equality with mVerifyCode. An
	 * empty code and a wrong code show the same message. Only a full match calls login with the
	 * trimmed phone number.
	 */
	private void checkInfo() {
		LoginType = UserPrefs.LOGIN_TYPE_PHONE;
		final String phoneNumber = et_phone.getText().toString().trim();
		if (!PhoneValidator.isValidPhone(phoneNumber)) {
			showMsg(getResourceString(R.string.login_error_msg1));
			return;
		}

		final String verifyCode = et_code.getText().toString().trim();
		if (StringUtils.isEmpty(verifyCode)) {
			showMsg(getResourceString(R.string.login_error_msg2));
			return;
		}

		if (!mVerifyCode.equals(verifyCode)) {
			showMsg(getResourceString(R.string.login_error_msg2));
		} else {
			login(phoneNumber);
		}
	}

	/**
	 * Replies are routed by the tag given to onGetData. Tags other than 1006 and 1007 are ignored.
	 */
	@Override
	public void OnGetDataListener(int type, String code, String results) {
		switch (type) {
		case 1006:
			getCodeDeal(code, results);
			break;
		case 1007:
			loginDeal(code, results);
			break;
		}

	}

	/**
	 * On code "0" it reads the data object, copies its user fields into the shared
	 * AppState.userInfo, logs into IM with the user id, opens the next screen and finishes. A JSON
	 * error, code -99999 or any other code reveals the form with an error message instead.
	 */
	private void loginDeal(String code, String results) {
		if ("0".equals(code)) {
			try {
				JSONObject jsonObject = new JSONObject(results)
						.getJSONObject("data");
				String userId = jsonObject.getString("user_id");
				AppState.userInfo.setUserId(userId);
				AppState.userInfo.setIsDoctor(JsonUtils.getString(jsonObject,
						"is_doctor"));
				AppState.userInfo.setSex(JsonUtils.getString(jsonObject, "sex"));
				AppState.userInfo.setAuthStatus(JsonUtils.getString(jsonObject,
						"identity_auth"));
				AppState.userInfo.setNoticeNum(JsonUtils.getInt(jsonObject, "notice"));
				if (isclickLogin) {
					// The phone number is read from the field when the reply arrives, not taken
					// from the value that was sent.
					UserPrefs.savePhone(this,
							et_phone.getText().toString().trim());
					UserPrefs.saveLoginType(this,
							UserPrefs.LOGIN_TYPE_PHONE);
				}
				IMManager.getInstance().loginIM(userId,
						AppState.defaultPin);
				// When the server gives no is_doctor value, the type saved earlier by
				// LoginChooseActivity fills it in. If it is still empty, the user is sent to
				// choose a type.
				if (StringUtils.isEmpty(AppState.userInfo.getIsDoctor())) {
					AppState.userInfo.setIsDoctor(UserPrefs.getUserType(this));
				}
				if (StringUtils.isEmpty(AppState.userInfo.getIsDoctor())) {
					openActivity(LoginChooseActivity.class);
				} else {
					
					openActivity(MainActivity.class);
				}
				// Finishing here keeps Back on the next screen from returning to login.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				layout_login.setVisibility(View.VISIBLE);
				tv_info.setText("error:" + getResourceString(R.string.net_enigne_error));
			}
		} else {
			// -99999 gets the generic network message, not the raw code.
			if ("-99999".equals(code)) {
				layout_login.setVisibility(View.VISIBLE);
				tv_info.setText("error:" + getResourceString(R.string.net_enigne_error));
			} else {
				layout_login.setVisibility(View.VISIBLE);
				tv_info.setText("error:" + code);
			}
		}
	}

	/**
	 * On success it stores the returned code in mVerifyCode. A parse error keeps the previous
	 * value and shows nothing. The countdown keeps running in every failure case.
	 */
	private void getCodeDeal(String code, String results) {
		if ("0".equals(code)) {
			try {
				JSONObject jsonObject = new JSONObject(results)
						.getJSONObject("data");
				mVerifyCode = jsonObject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if ("-99999".equals(code)) {
				tv_info.setText("error:" + getResourceString(R.string.net_enigne_error));
			} else {
				tv_info.setText("error:" + code);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly instead of using the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so it does not keep reposting after the activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Created while the activity is built on the main thread, so it posts to the main looper,
	 * where the views can be touched.
	 */
	Handler handler = new Handler();
	/**
	 * Each tick at zero restores 30, re-enables and relabels the button, then stops. Otherwise it
	 * decrements first, shows the new value, disables the button and reposts after 998 ms.
	 * Starting from 30, the label shows 29 down to 0 over 30 ticks, and the 31st tick resets it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mTime <= 0) {
				mTime = 30;
				tv_get_code.setClickable(true);
				tv_get_code.setText(getResourceString(R.string.code_get));
				handler.removeCallbacks(runnable);
			} else {
				tv_get_code.setText("   " + (--mTime) + " 秒   ");
				tv_get_code.setClickable(false);
				handler.postDelayed(runnable, 998);
			}
		}
	};
}
