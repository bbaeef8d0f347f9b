/*
 * Shows a paged list that switches between doctors and hospitals, chosen by two tab buttons. A tab
 * click resets the page to 1, swaps in the matching adapter and sends a request. The response
 * comes back through OnGetDataListener, which routes by request ID to a parser that fills
 * lists_doct or lists_hos and hands that list to the current adapter. isFindDoct and currentPage
 * are state shared by the click handlers, the parsers and the XListView refresh and load-more
 * callbacks, so a tab is selected first and paging then follows whichever tab is active.
 */
package com.quanelio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.HospitalDetailActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.adapts.DoctFindAdapter;
import com.quanelio.adapts.HosFindAdapter;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.controls.XListView;
import com.quanelio.dao.DoctorDao;
import com.quanelio.dao.PatientInfo;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页
 * 
 */
@SuppressLint("ValidFragment")
public class FindFragment extends BaseFragment implements XListView.IXListViewListener {

	View rootView;
	private XListView mListView;
	AdapterBase mAdapter;
	MainActivity mMainActivity;

	private String latitude;
	private String longitude;

	/**
	 * Page 1 means the next successful response replaces the list. onLoadMore pre-increments this,
	 * and the parsers step it back by one when a page arrives empty.
	 */
	private int currentPage = 1;	// 当前页
	private boolean isOpen = false;
	/**
	 * True while the doctor tab is active. It decides which request onRefresh and onLoadMore send,
	 * and item taps open a detail screen only while it is false.
	 */
	private boolean isFindDoct=true;

	private int mTime = 5;

	private Button btn_find_doct;// 发现医生
	private Button btn_find_hospital;// 发现医院

	/**
	 * These lists persist across pages and are the objects handed to the adapters, so each page
	 * grows the same list the adapter shows.
	 */
	private List<DoctorDao> lists_doct=new ArrayList<DoctorDao>();
	private List<PatientInfo> lists_hos=new ArrayList<PatientInfo>();

	/**
	 * initData reads mMainActivity.drictId, so the fragment must be created through this factory
	 * for that field to be set.
	 */
	public static FindFragment getInstance(MainActivity mMainActivity) {
		FindFragment mFragment = new FindFragment();
		mFragment.mMainActivity = mMainActivity;
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		// Data is loaded here only when the fragment is already visible to the user at creation.
		if (getUserVisibleHint()) initData();
		return rootView;
	}

	@Override
	protected void initView() {
		mListView = (XListView) rootView.findViewById(R.id.lv_order);
		btn_find_doct = (Button) rootView.findViewById(R.id.btn_find_doct);
		btn_find_hospital = (Button) rootView.findViewById(R.id.btn_find_hospital);
	}

	@Override
	protected void initData() {
		super.initData();
		LogUtils.info("find");
		// A null button means initView has not bound the views yet, so there is nothing to click
		// and loading is skipped.
		if (btn_find_doct == null) return;
		// performClick runs the tab's own listener, so choosing the first tab also styles the
		// buttons, resets the page and fires the first request. A drictId of 10 selects hospitals;
		// any other value selects doctors.
		if(mMainActivity.drictId==10){
			btn_find_hospital.performClick();
		}else{
			btn_find_doct.performClick();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViewData() {
		// Pull-to-refresh is turned off and loading more at the end of the list is turned on.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		mAdapter = new DoctFindAdapter(getActivity());
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void initViewListener() {
		btn_find_doct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage=1;
				isFindDoct=true;
				btn_find_doct.setBackgroundResource(R.drawable.find_doctor_check);
				btn_find_doct.setTextColor(getResources().getColor(R.color.white));
				btn_find_hospital.setBackgroundResource(R.drawable.find_hospital_nocheck);
				btn_find_hospital.setTextColor(getResources().getColor(R.color.app_color));

				// A new adapter per tab click keeps doctor rows and hospital rows from mixing;
				// rows appear once the response is parsed.
				mAdapter = new DoctFindAdapter(getActivity());
				mListView.setAdapter(mAdapter);
				getDoctData(currentPage);
			}
		});
		btn_find_hospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage=1;
				isFindDoct=false;
				btn_find_hospital.setBackgroundResource(R.drawable.find_hospital_check);
				btn_find_hospital.setTextColor(getResources().getColor(R.color.white));
				btn_find_doct.setBackgroundResource(R.drawable.find_doctor_nocheck);
				btn_find_doct.setTextColor(getResources().getColor(R.color.app_color));

				mAdapter = new HosFindAdapter(getActivity());
				mListView.setAdapter(mAdapter);
				getHosData(currentPage);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Only hospital rows react to taps. Position 0 is skipped and position n maps to
				// lists_hos index n-1, so tapping position 3 opens the third hospital.
				if(!isFindDoct){
					if(position != 0){
						PatientInfo hospital = lists_hos.get(position-1);
						if(hospital != null){
							Intent in = new Intent(getContext(), HospitalDetailActivity.class);
							in.putExtra("outpatientid", hospital.getId());
							startActivity(in);
						}
					}
				}
			}
		});
	}

	private void getDoctData(int page) {
		// The loading dialog is closed by dismissDialog at the start of each response parser.
		showDialog(getResourceString(R.string.loading), 15L);
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", AppState.userInfo.getUserId());
		param.put("page", page + "");

		// Request ID 1027 ties this response to getDoctDataDeal in OnGetDataListener.
		onGetData(1027, "https://api.clinic-app.example/index.php/api/Find/doctor", param);
	}
	private void getHosData(int page) {
		showDialog(getResourceString(R.string.loading), 15L);
		LogUtils.info("latitude"+latitude+"longitude"+longitude);
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", AppState.userInfo.getUserId());
		param.put("latitude", latitude);
		param.put("longitude", longitude);

		// Request ID 1028 ties this response to getHosDataDeal.
		onGetData(1028, "https://api.clinic-app.example/index.php/api/Find/outpatient", param);
	}

	@Override
	public void OnGetDataListener(int requestID, String resultCode, String data) {
		// Responses with any other request ID are ignored.
		switch (requestID) {
			case 1027:
				getDoctDataDeal(resultCode, data);
				break;
			case 1028:
				getHosDataDeal(resultCode, data);
				break;
		}
	}

	/**
	 * 发现医生数据处理
	 */
	private void getDoctDataDeal(String resultCode, String data) {
		dismissDialog();
		try {
			// A resultCode other than "0" shows a failure message and leaves the list as it was; a
			// JSONException is only printed, also leaving the list unchanged.
			if (resultCode.equals("0")) {
				JSONObject json = new JSONObject(data);
				JSONArray array = new JSONArray(json.getString("data"));

				// Page 1 replaces the list and later pages append; the clear happens only after
				// the response has parsed.
				if (currentPage == 1) {
					lists_doct.clear();
				}
				int len = array.length();
				if(len != 0){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						DoctorDao item = new DoctorDao(JsonUtils.getString(obj, "user_id"),
								JsonUtils.getString(obj, "username"),
								JsonUtils.getString(obj, "hospital"),
								JsonUtils.getString(obj, "years"),
								JsonUtils.getString(obj, "avatar"),
								JsonUtils.getString(obj, "popularity"),
								JsonUtils.getString(obj, "professional"));

						// Duplicates are found by user ID with a linear scan, so a doctor repeated
						// on a later page stays once, at its first position.
						boolean isExist = false;
						for (DoctorDao item2 : lists_doct) {
							if (item.getUserId().equals(item2.getUserId())) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							lists_doct.add(item);
						}

					}
					// The adapter is refreshed only when the page had rows.
					mAdapter.setList(lists_doct);
					mAdapter.notifyDataSetChanged();
				}else{
					// An empty page undoes the increment from onLoadMore: if page 3 returns
					// nothing, currentPage drops back to 2 and the next load-more asks for 3
					// again.
					currentPage--;
				}
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发现医院数据处理
	 */
	private void getHosDataDeal(String resultCode, String data) {
		dismissDialog();
		try {
			if (resultCode.equals("0")) {
				JSONObject json = new JSONObject(data);
				JSONArray array = new JSONArray(json.getString("data"));

				if (currentPage == 1) {
					lists_hos.clear();
				}
				int len = array.length();
				if(len != 0){
					Log.d("1",array.length()+":"+currentPage);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						PatientInfo hospital = new PatientInfo();
						hospital.setId(JsonUtils.getString(obj, "id"));
						hospital.setAvatar(JsonUtils.getString(obj, "avatar"));
						hospital.setName(JsonUtils.getString(obj, "name"));
						hospital.setLocation(JsonUtils.getString(obj, "location"));
						hospital.setInfo(JsonUtils.getString(obj, "info"));
						hospital.setIsLike(JsonUtils.getString(obj, "islike"));
						String likes= JsonUtils.getString(obj, "likes");
						// An empty likes value counts as 0; otherwise it is parsed as an integer,
						// so "12" gives 12.
						if(StringUtils.isEmpty(likes)){
							hospital.setLikes(0);
						}else{
							hospital.setLikes(Integer.valueOf(likes));
						}
						// Hospitals are deduplicated by ID the same way, keeping the first
						// occurrence.
						boolean isExist = false;
						for (PatientInfo item2 : lists_hos) {
							if (hospital.getId().equals(item2.getId())) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							lists_hos.add(hospital);
						}
					}
					mAdapter.setList(lists_hos);
					mAdapter.notifyDataSetChanged();
				}else{
					// Same rollback as for doctors when the page comes back empty.
					currentPage--;
				}
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {
		// Refreshing restarts at page 1 for whichever tab is active.
		currentPage = 1;
		if(isFindDoct)
		getDoctData(currentPage);
		else
		getHosData(currentPage);

	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request; the parser lowers it again if nothing
		// comes back.
		if(isFindDoct)
		getDoctData(++currentPage);
		else
		getHosData(++currentPage);
	}
}
