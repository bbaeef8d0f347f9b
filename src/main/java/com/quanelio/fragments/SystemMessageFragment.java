/*
 * Shows the user's notices in a pull-to-refresh list, with unread ones ahead of read ones.
 * initData and onRefresh send a request tagged 1003, and OnGetDataListener routes its reply to
 * getDataDeal, which parses it into DoctorInfo items. setMsg splits the items into noReadLists and
 * hasReadLists. Their concatenation replaces SystemLists, the list the adapter holds, and the
 * unread count goes to AppState before the main activity is told through changeNoticeNum.
 * currentPage decides whether the two partitions are cleared before new items arrive.
 */
package com.quanelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.MainActivity;
import com.quanelio.adapts.MessageAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.DoctorInfo;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息Fragment
 */
public class SystemMessageFragment extends BaseFragment implements XListView.IXListViewListener {

	MainActivity mMainActivity;
	View rootView;
	/**
	 * The page number. A value of 1 makes the next response clear both partitions first, and an
	 * empty response lowers it by one.
	 */
	private int currentPage = 1;
	/**
	 * The list the adapter shows. Each non-empty response rebuilds it in place as unread items
	 * followed by read items.
	 */
	private List<DoctorInfo> SystemLists = new ArrayList<DoctorInfo>();
	private List<DoctorInfo> noReadLists = new ArrayList<DoctorInfo>();
	private List<DoctorInfo> hasReadLists = new ArrayList<DoctorInfo>();

	MessageAdapter mAdapter;
	private XListView mListView;

	public static SystemMessageFragment getInstance(MainActivity mainActivity) {

		SystemMessageFragment fragment = new SystemMessageFragment();
		fragment.mMainActivity = mainActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	protected void initView() {
		mListView = (XListView) rootView.findViewById(R.id.lv_messgae);
	}

	@Override
	protected void initData() {
		super.initData();
		getData(currentPage);
	}

	@Override
	protected void initViewData() {
		// Only pull-to-refresh is enabled here, and it reaches onRefresh through the listener set
		// below.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new MessageAdapter(mMainActivity);
		mListView.setAdapter(mAdapter);
		// The adapter is given SystemLists itself, which getDataDeal later refills in place before
		// notifying.
		mAdapter.setList(SystemLists);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViewListener() {
	}

	private void getData(int num) {
		// The loading dialog opened here is closed at the start of getDataDeal, before any
		// parsing, so a parse error does not leave it open.
		showDialog(getResourceString(R.string.loading), 15);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1003, "https://api.health-app.example/index.php/api/User/notice", map);
	}

	/**
	 * Dispatches by the tag that was passed to onGetData. Other tags are ignored.
	 */
	@Override
	public void OnGetDataListener(int types, String code, String msg) {
		switch (types) {
		case 1003:
			getDataDeal(code, msg);
			break;
		}
	}

	private void getDataDeal(String code, String response) {
		try {
			dismissDialog();
			if (code.equals("0")) {
				JSONObject json = new JSONObject(response);
				// Android's org.json getString returns a non-string value as its JSON text, so
				// data may be an array or a string holding one. A missing key throws
				// JSONException, which is caught below.
				JSONArray data = new JSONArray(json.getString("data"));
				// Only the first page starts from empty partitions. When currentPage is above 1,
				// new items are appended to what is already there.
				if (currentPage == 1) {
					noReadLists.clear();
					hasReadLists.clear();
				}
				int length = data.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						JSONObject obj = data.getJSONObject(i);
						DoctorInfo item = new DoctorInfo();
						item.setAvatar(JsonUtils.getString(obj, "avatar"));
						item.setCreateTime(JsonUtils.getInt(obj, "create_time"));
						item.setContent(JsonUtils.getString(obj, "content"));
						item.setUsername(JsonUtils.getString(obj, "username"));
						// An item counts as read only when isread is exactly "1".
						item.setRead(JsonUtils.getString(obj, "isread").equals("1"));
						item.setType(JsonUtils.getString(obj, "type"));
						item.setUserId(JsonUtils.getString(obj, "user_id"));
						item.setNoticeId(JsonUtils.getString(obj, "notice_id"));
						item.setRequestId(JsonUtils.getString(obj, "request_id"));
						item.setOrderId(JsonUtils.getString(obj, "order_id"));
						setMsg(item);
					}
					// Example: items that are read, unread and unread give 2 in noReadLists and 1
					// in hasReadLists. That makes a notice count of 2 and a display order of
					// unread, unread, read.
					AppState.userInfo.setNoticeNum(noReadLists.size());
					if (AppState.mainActivity != null) AppState.mainActivity.changeNoticeNum();
					SystemLists.clear();
					SystemLists.addAll(noReadLists);
					SystemLists.addAll(hasReadLists);
					mAdapter.setList(SystemLists);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty response leaves SystemLists, the adapter and the notice count as
					// they were, even on page 1 where the partitions were just cleared. It also
					// steps the page back and stops the list's pull state.
					currentPage--;
					mListView.stop();
				}
			} else {
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg("获取数据失败！");
		}
	}

	/**
	 * Gives the same result as MessageFragment.isSystem: false only for the string "4".
	 */
	public boolean isSystem(String type) {
		if ("4".equals(type)) {
			return false;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response clear both partitions before they are filled.
		currentPage = 1;
		getData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Advances currentPage so the next non-empty response appends instead of clearing.
		currentPage++;
		getData(currentPage);
	}

	/**
	 * Sorts one item into the read or unread partition. getDataDeal rebuilds SystemLists from both
	 * partitions after the loop.
	 */
	public void setMsg(DoctorInfo doctorInfo) {
		if (doctorInfo.isRead())
			hasReadLists.add(doctorInfo);
		else
			noReadLists.add(doctorInfo);
	}

}
