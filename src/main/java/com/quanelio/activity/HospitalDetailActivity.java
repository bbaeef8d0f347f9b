/*
 * Shows one institution's name, location, description and picture. initViewData reads the
 * outpatientid extra and calls getData, which opens a loading dialog and sends request 1049.
 * OnGetDataListener routes that answer to getDataDeal. getDataDeal closes the dialog, parses the
 * data object into a PatientInfo and hands it to setInfo to fill the views. A non-zero return code
 * or a JSON parse error shows a failure message and leaves the views as they were.
 */
package com.quanelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.dao.PatientInfo;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HospitalDetailActivity.java
 * @Description: 机构详情页
 */
public class HospitalDetailActivity extends BaseActivity {
	RelativeLayout btn_back;
	ImageView imgv_pic;
	Context mContext;
	String outpatientid;

	private TextView tv_title;
	private TextView tv_hos_name;
	private TextView tv_hos_location;
	private TextView tv_hos_info;

	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_hospital_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
		imgv_pic = (ImageView) findViewById(R.id.imgv_pic);
		tv_hos_location = (TextView) findViewById(R.id.tv_hos_location);
		tv_hos_info = (TextView) findViewById(R.id.tv_hos_info);
	}

	@Override
	protected void initViewData() {
		mContext = this;
		// Must be read before getData, which sends it as outpatient_id.
		outpatientid = getIntent().getStringExtra("outpatientid");
		getData();
		tv_title.setText(getResourceString(R.string.hospital_detail_title2));
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取机构详情数据
	 */
	private void getData() {
		showDialog(getResourceString(R.string.loading), 15);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("outpatient_id", outpatientid);
		onGetData(
				1049,
				"https://api.app.example/index.php/api/Find/outpatientIntro",
				paras);
	}

	@Override
	public void OnGetDataListener(int requestid, String retCode, String dataStr) {
		switch (requestid) {
		case 1049:
			getDataDeal(retCode, dataStr);
			break;
		default:
			break;
		}

	}

	private void getDataDeal(String retCode, String dataStr) {
		try {
			// Closed before anything else, so the dialog goes away on success, on a non-zero code
			// and on a parse error.
			dismissDialog();
			if (retCode.equals("0")) {
				JSONObject info1 = new JSONObject(dataStr);
				// data holds an object that is read as a string and parsed a second time.
				JSONObject info2 = new JSONObject(info1.getString("data"));
				PatientInfo patientInfo = new PatientInfo();
				patientInfo.setId(JsonUtils.getString(info2, "id"));
				patientInfo.setAvatar(JsonUtils.getString(info2, "avatar"));
				patientInfo.setName(JsonUtils.getString(info2, "name"));
				patientInfo.setLocation(JsonUtils.getString(info2, "location"));
				patientInfo.setInfo(JsonUtils.getString(info2, "info"));
				setInfo(patientInfo);
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg("获取数据失败！");
		}
	}

	private void setInfo(PatientInfo patientInfo) {
		if (patientInfo != null) {
			tv_hos_name.setText(patientInfo.getName());
			tv_hos_location.setText(patientInfo.getLocation());
			tv_hos_info.setText(patientInfo.getInfo());
			// The picture is loaded only for a non-empty avatar URL. Otherwise imgv_pic is left as
			// it is.
			if (patientInfo.getAvatar() != null && !"".equals(patientInfo.getAvatar())) {
				new ImageLoaderHelper(mContext).displayImage(imgv_pic,
						patientInfo.getAvatar(), true);
			}
		}
	}
}
