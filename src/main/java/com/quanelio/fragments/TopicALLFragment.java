/*
 * Shows a paged, pull-to-refresh list of topics and opens a detail screen for a tapped row. Data
 * loads only while isShow is true: setFragmentShow sets it and reruns initData, which requests
 * currentPage. getTopicData sends a request tagged 1050, and OnGetDataListener passes the reply to
 * getDataTopic, which fills lists through setRequestData and then binds or notifies the adapter.
 * currentPage, lists and the global AppState.requestType are shared by these steps. Page 1
 * replaces lists, later pages append, and requestType decides whether the adapter is bound again.
 */
package com.quanelio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.adapts.TopicAllAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TopicALLFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Taken from getContext in initViewData and used for the adapter and the detail Intent.
	 */
	private Context mContext;
	private int currentPage = 1;
	private XListView mListView;
	/**
	 * Backs both the adapter and item clicks, where list row n reads index n - 1.
	 */
	private List<HomePageDao> lists = new ArrayList<HomePageDao>();
	private TopicAllAdapter mTopicAdapter;
	View rootView;
	MainActivity mMainActivity;
	/**
	 * Gates initData. It defaults to false, so nothing is fetched until setFragmentShow(true) is
	 * called.
	 */
	boolean isShow;

	/**
	 * Stores the flag and reruns initData. With true this fetches currentPage, and with false only
	 * the base initData runs.
	 */
	public void setFragmentShow(boolean isShow) {
		this.isShow = isShow;
		initData();
	}

	public static TopicALLFragment getInstance(MainActivity mainActivity) {

		TopicALLFragment fragment = new TopicALLFragment();
		fragment.mMainActivity = mainActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is set before the base call so that view lookups in the hooks can find it.
		rootView = inflater.inflate(R.layout.activity_topic_all, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	protected void initView() {
		mListView = (XListView) rootView.findViewById(R.id.list);
	}

	@Override
	protected void initData() {
		super.initData();
		if (isShow)
			getTopicData(currentPage);
	}

	@Override
	protected void initViewData() {
		// The adapter is created but not attached here. getDataTopic attaches it on the first
		// successful response.
		mContext = getContext();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mTopicAdapter = new TopicAllAdapter(mContext);
	}

	@Override
	protected void initViewListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					// requestType is global AppState. Setting it to 3 makes getDataTopic keep the
					// bound adapter on the refresh after returning, and it stays 3 until other code
					// changes it.
					AppState.requestType = 3;
					Intent intent = new Intent(mContext, HomePageDetailsActivity.class);
					intent.putExtra("PARA_REQUEST_ID", lists.get(position - 1).getId());
					// Uses request code 0. onActivityResult does not check the code, so any
					// RESULT_OK return leads to a refresh.
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code qualifies. onRefresh reloads page 1, and setRequestData clears lists
		// before adding the new items.
		if (Activity.RESULT_OK == resultCode)
			onRefresh();
	}

	private void getTopicData(int num) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", num + "");
		map.put("onlyMe", "no");
		// The page is sent as a decimal string, together with the user id and onlyMe set to "no".
		onGetData(1050, "https://api.health-app.example/index.php/api/Request/index", map);
	}

	@Override
	public void OnGetDataListener(int types, String code, String msg) {
		switch (types) {
		case 1050:
			getDataTopic(code, msg);
			break;
		}

	}

	private void getDataTopic(String code, String response) {
		dismissDialog();
		try {
			if (code.equals("0")) {
				setRequestData(response);
				// The adapter gets the same lists object on every success, so the in-place changes
				// made by setRequestData are what the list shows after the notify.
				mTopicAdapter.setList(lists);
				// While requestType is 3 an existing adapter binding is kept and only notified.
				if (3 != AppState.requestType || mListView.getAdapter() == null)
					mListView.setAdapter(mTopicAdapter);
				mTopicAdapter.notifyDataSetChanged();

			} else {
				// A non-zero code leaves currentPage unchanged, unlike the parse-error path below.
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Undoes the increment from onLoadMore when the reply cannot be parsed, and never
			// lowers page 1. Example: loading more from page 2 sets currentPage to 3, a malformed
			// reply puts it back to 2, and the next pull asks for 3 again.
			if (currentPage > 1) {
				currentPage--;
			}
			showMsg("获取数据失败！");
		}
	}

	/**
	 * Parses the reply into HomePageDao items. It throws JSONException when the body or its data
	 * array is missing or malformed, and getDataTopic catches it.
	 */
	public void setRequestData(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONArray data = json.getJSONArray("data");
		// Clearing happens before the emptiness check, so an empty first page leaves lists empty.
		if (currentPage == 1)
			lists.clear();
		// Example: an empty page 1 sets currentPage to 0. The next onLoadMore raises it to 1, and
		// that reply clears lists as a first page does.
		if (data.length() == 0) {
			currentPage--;
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			HomePageDao homePageDao = new HomePageDao();
			homePageDao.setId(JsonUtils.getString(obj, "id"));// *话题ID
			homePageDao.setUserId(JsonUtils.getString(obj, "user_id"));// *用户ID
			homePageDao.setAvatar(JsonUtils.getString(obj, "avatar"));// *头像
			homePageDao.setName(JsonUtils.getString(obj, "username"));// *用户名
			homePageDao.setSex(JsonUtils.getString(obj, "sex"));// *性别
			homePageDao.setLocation(JsonUtils.getString(obj, "city"));// *位置信息
			homePageDao.setTime(JsonUtils.getInt(obj, "addtime"));// *发布时间
			homePageDao.setDetail(JsonUtils.getString(obj, "info"));// *详细描述
			homePageDao.setComment(JsonUtils.getString(obj, "reply"));// *回复数量
			homePageDao.setCorporeity(JsonUtils.getString(obj, "corporeity"));// *体质信息
			// These flags are true only when the value is the string "1". Putting the literal
			// first means a null value gives false.
			homePageDao.setReceive("1".equals(JsonUtils.getString(obj, "receive")));// *是否已响应

			homePageDao.setRead("1".equals(JsonUtils.getString(obj, "isread")));// *是否已读
			homePageDao.setLikes(JsonUtils.getString(obj, "likes"));// *点赞数量
			homePageDao.setCollect("1".equals(JsonUtils.getString(obj, "islike")));// *是否已收藏
			// Pictures and tags each have their own try. A missing key, or a non-string element
			// whose cast throws, skips only that one setter and keeps the item.
			try { // * 图片链接
				JSONArray pictures = obj.getJSONArray("pic");
				int size = pictures.length();
				List<String> l = new ArrayList<String>();
				for (int j = 0; j < size; j++) {
					l.add((String) pictures.get(j));
				}
				homePageDao.setPics(l);// *图片链接
			} catch (Exception e) {

			}
			try { // * 标签
				JSONArray tmpTags = obj.getJSONArray("tag");
				int pSize = tmpTags.length();
				List<String> tags = new ArrayList<String>();
				for (int p = 0; p < pSize; p++) {
					tags.add((String) tmpTags.get(p));
				}
				homePageDao.setTags(tags);// *标签
			} catch (Exception e) {

			}
			// Added even when pictures or tags could not be read.
			lists.add(homePageDao);
		}

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getTopicData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Raises the page before the request. setRequestData or the catch in getDataTopic lowers
		// it again if that page comes back empty or cannot be parsed.
		currentPage++;
		getTopicData(currentPage);
	}

}
