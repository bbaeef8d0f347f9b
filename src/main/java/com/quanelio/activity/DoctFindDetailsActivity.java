/*
 * Shows a doctor's public profile. initViewData takes the doctor's user id from the
 * "doctdetailsrequestid" extra, and getData requests the doctor introduction under code 1029
 * behind a loading dialog. The response comes back through OnGetDataListener to getDataDeal. There
 * the name, title, experience, hospital, photo, popularity, specialty, introduction and position
 * views are filled. Only the back button has a listener.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctFindDetailsActivity extends BaseActivity{
	
	RelativeLayout btn_back;
	
	private String userId;
	TextView tv_title;
	RoundedImageView img_doct_photo;
	TextView img_doct_position;
	
	TextView tv_doct_name;
	TextView tv_doct_exp;
	TextView tv_hospital;
	TextView tv_doct_rate;
	TextView tv_doct_good;
	TextView tv_doct_intro;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_finddoct_details);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		
		tv_doct_name = (TextView) findViewById(R.id.tv_doct_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_doct_exp = (TextView) findViewById(R.id.tv_doct_exp);
		
		img_doct_photo = (RoundedImageView) findViewById(R.id.img_doct_photo);
		img_doct_position = (TextView) findViewById(R.id.img_doct_position);
		tv_doct_rate = (TextView) findViewById(R.id.tv_doct_rate);
		tv_doct_good = (TextView) findViewById(R.id.tv_doct_good);
		tv_doct_intro = (TextView) findViewById(R.id.tv_doct_intro);
	}

	@Override
	protected void initViewData() {
		userId = getIntent().getStringExtra("doctdetailsrequestid");
		
		getData();
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoctFindDetailsActivity.this.finish();
			}
		});
		
	}
	
	@Override
	public void OnGetDataListener(int stateCode, String responseState,
			String responseInfo) {
		switch (stateCode) {
		// Responses with any other code are ignored.
		case 1029:{
			getDataDeal(responseState, responseInfo);
			break;}
		}
	}

	private void getDataDeal(String responseState, String responseInfo) {
		try {
			// Closing the dialog before parsing means it closes on success, on server failure and
			// on a parse error alike; a JSON error only prints its stack trace.
			dismissDialog();
			if (responseState.equals("0")) {
				JSONObject jsonObject = new JSONObject(responseInfo);
				// The "data" field holds the profile as a JSON string, which is parsed a second
				// time.
				JSONObject object = new JSONObject(jsonObject.getString("data"));
				Log.d("1", object.toString());
				
				// Each view is set only when its value is not the text "null"; otherwise the view
				// keeps whatever the layout gave it. The title appends 医生 to the name.
				if (!JsonUtils.getString(object, "username").equals("null") ) {
					tv_title.setText(JsonUtils.getString(object, "username")+"医生");
					tv_doct_name.setText(JsonUtils.getString(object, "username"));
				}
				if (!JsonUtils.getString(object, "years").equals("null") ){
					tv_doct_exp.setText(JsonUtils.getString(object, "years"));
				}
				if (!JsonUtils.getString(object, "hospital").equals("null") ){
					tv_hospital.setText(JsonUtils.getString(object, "hospital"));
				}
				if (!JsonUtils.getString(object, "avatar").equals("null") ) {
					ImageLoaderHelper mImageUtil = new ImageLoaderHelper(this);
					// Size parameters are appended to the avatar URL, e.g. one ending in "?id=7"
					// becomes "?id=7&w=96&h=96".
					mImageUtil.displayImage(img_doct_photo, JsonUtils.getString(object, "avatar")+"&w=96&h=96");
				}
				if (!JsonUtils.getString(object, "popularity").equals("null") ){
					tv_doct_rate.setText(JsonUtils.getString(object, "popularity"));
				}
				if (!JsonUtils.getString(object, "best").equals("null") ){
					tv_doct_good.setText(JsonUtils.getString(object, "best"));
				}
				if (!JsonUtils.getString(object, "intro").equals("null") ){
					tv_doct_intro.setText(JsonUtils.getString(object, "intro"));
				}
				if (!JsonUtils.getString(object, "professional").equals("null")) {
					img_doct_position.setText(JsonUtils.getString(object, "professional"));
				}
				
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		// The loading dialog shown here is closed by getDataDeal when the 1029 response arrives.
		showDialog(getResourceString(R.string.loading),15L);
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", userId);
		onGetData(1029,  "https://api.clinic.example/index.php/api/Find/doctorIntro", data);
	}
}
