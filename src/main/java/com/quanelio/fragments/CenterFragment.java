/*
 * Builds the patient's centre tab: it shows the locally held name at once, asks the server for the
 * user's data under tag 1019 and then replaces name and avatar with the answer. onCreateView fills
 * rootView before calling super, because initView and setEntry look their views up in rootView.
 * Each row opens a screen through setEntry; only the profile screen is started for a result, and
 * its reply under request code 1 updates name and avatar in place.
 */
package com.quanelio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.AccountInfoActivity;
import com.quanelio.activity.CenterBodyActivity;
import com.quanelio.activity.CenterCommentActivity;
import com.quanelio.activity.CenterSettingActivity;
import com.quanelio.activity.PersonalInfoActivity;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.global.AppState;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的（患者）：头像、姓名和个人中心各入口
 */
public class CenterFragment extends BaseFragment {

	View rootView;
	private ImageView img_avatar;
	private TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * Overridden by the doctor tab; any layout returned here must also contain the avatar and name
	 * ids that initView looks up.
	 */
	protected int getLayoutId() {
		return R.layout.fragment_center;
	}

	@Override
	protected void initView() {
		img_avatar = (ImageView) rootView.findViewById(R.id.img_center_avatar);
		tv_name = (TextView) rootView.findViewById(R.id.tv_center_name);
	}

	@Override
	protected void initViewData() {
		// Shows the stored name first, so the row is not blank while the request is in flight.
		tv_name.setText(AppState.userInfo.getName());
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		// The answer comes back through OnGetDataListener below.
		onGetData(1019, "https://api.clinic.example/index.php/api/User/selectData", map);
	}

	/** 显示资料里的姓名和头像 */
	@Override
	public void OnGetDataListener(int tag, String code, String msg) {
		super.OnGetDataListener(tag, code, msg);
		try {
			// Only code "0" counts as success; any other code leaves the name taken from AppState.
			if ("0".equals(code)) {
				JSONObject data = new JSONObject(msg).getJSONObject("data");
				tv_name.setText(JsonUtils.getString(data, "username"));
				// Appends width and height parameters of 96 with "&", which relies on the avatar
				// URL already having a query part.
				new ImageLoaderHelper(getContext()).displayImage(img_avatar, JsonUtils.getString(data, "avatar") + "&w=96&h=96");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViewListener() {
		setEntry(R.id.tv_center_info, PersonalInfoActivity.class);
		setEntry(R.id.tv_center_body, CenterBodyActivity.class);
		setEntry(R.id.tv_center_account, AccountInfoActivity.class);
		setEntry(R.id.tv_center_comment, CenterCommentActivity.class);
		setEntry(R.id.tv_center_setting, CenterSettingActivity.class);
	}

	/** 点击一行打开对应页面；个人资料页返回后刷新头像和姓名 */
	protected void setEntry(int id, final Class<?> pClass) {
		rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparing the class lets one helper serve every row, and only the profile screen
				// needs a reply.
				if (pClass == PersonalInfoActivity.class) {
					startActivityForResult(new Intent(getContext(), pClass), 1);
				} else {
					openActivity(pClass);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used in setEntry; a cancelled edit or a null intent
		// leaves the views as they are.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// The profile screen returns the new name as "username" and a picture path as "File".
			tv_name.setText(data.getStringExtra("username"));
			String file = data.getStringExtra("File");
			// The picture is only loaded when a path came back; StringUtils.isEmpty also treats
			// the text "null" as missing.
			if (!StringUtils.isEmpty(file)) {
				new ImageLoaderHelper(getContext()).displayImage(img_avatar, file, false);
			}
		}
	}
}
