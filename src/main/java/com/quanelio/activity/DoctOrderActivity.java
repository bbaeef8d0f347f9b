/*
 * Lists the orders received by the logged-in user in an XListView that supports pull-to-refresh
 * and load-more. getData requests one page for AppState.userInfo's user id under code 1001.
 * getDataDeal parses each page into ContactInfo entries in lists, which DoctOrderAdapter displays.
 * currentPage holds the last page requested: onRefresh resets it to 1, onLoadMore increments it,
 * and the response handler steps it back when a page comes back empty or fails.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.DoctOrderAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.ContactInfo;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctOrderActivity extends BaseActivity implements XListView.IXListViewListener{	

	RelativeLayout btn_back;
	
	DoctOrderAdapter mAdapter;
	
	/**
	 * Pages are numbered from 1, and this is the page most recently requested.
	 */
	private int currentPage = 1;
	/**
	 * The adapter is given this same list through setList, and every page is added to it.
	 */
	private List<ContactInfo> lists = new ArrayList<ContactInfo>();
	private XListView mListView;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.fragment_doct_order);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		mListView = (XListView) findViewById(R.id.lv_order);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
	}

	@Override
	protected void initViewData() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		mAdapter = new DoctOrderAdapter(this);
		mListView.setAdapter(mAdapter);
		
		tv_title.setText(getResourceString(R.string.doct_order_title));
		
		// The request is asynchronous, so the adapter is bound here to a still-empty list that
		// fills when the response arrives.
		getData(currentPage);
		
		mAdapter.setList(lists);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getData(int page) {
		showDialog(getResourceString(R.string.loading), 15L);
		Map<String, String> data = new HashMap<String, String>();
		// The request body needs AppState.userInfo to be set before this screen opens.
		data.put("user_id", AppState.userInfo.getUserId());
		data.put("page", page+"");
		onGetData(1001,  "https://api.clinic.example/index.php/api/Request/receivingList", data);
	}
	
	@Override
	public void OnGetDataListener(int stateCode, String responseState,
			String responseInfo) {
		switch (stateCode) {
		case 1001:
			getDataDeal(responseState, responseInfo);
			break;
		}
	}
	
	private void getDataDeal(String responseState, String responseInfo) {
		try {
			dismissDialog();
			if (responseState.equals("0")) {
				JSONObject jsonObject = new JSONObject(responseInfo);
				JSONObject object = new JSONObject(jsonObject.getString("data"));
				JSONArray array = new JSONArray(object.getString("data"));
				// Page 1 replaces the list and later pages append. The clear runs before the empty
				// check, so an empty first page leaves the list empty.
				if (currentPage == 1) {
					lists.clear();
				}
				// 空页时回退页码
				if (array.length() == 0) {
					currentPage--;
					mAdapter.notifyDataSetChanged();
					return;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.setInfo(JsonUtils.getString(object2, "info"));
					contactInfo.setRequestId(JsonUtils.getString(object2, "request_id"));
					contactInfo.setAvatar(JsonUtils.getString(object2, "avatar"));
					contactInfo.setUserId(JsonUtils.getString(object2, "user_id"));
					lists.add(contactInfo);
				}
				
				mAdapter.setList(lists);
				mAdapter.notifyDataSetChanged();
				
			} else {
				// A failed request gives back the page that load-more added, but never goes below
				// 1. stop ends the list's pull indicators.
				if (currentPage > 1) {
					currentPage--;
				}
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getData(currentPage);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		getData(currentPage);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any started activity that returns RESULT_OK reloads from page 1, whatever its request
		// code.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
	};
}
