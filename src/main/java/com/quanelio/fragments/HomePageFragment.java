/*
 * Home feed screen: a list of article items under a header banner image, paged through XListView's
 * refresh and load-more callbacks. On first show it may send a one-time version check and requests
 * page 1, and OnGetDataListener routes each response by request ID to the update dialog or the
 * feed parser. The parser updates the banner fields and fills lists, and both banner taps and item
 * taps go through directOpen, which turns a numeric direct code into a page switch, an activity
 * launch or a web page. currentPage and isRefresh are shared by the paging callbacks and the
 * parser to choose between replacing and appending items.
 */
package com.quanelio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.AccountActivity;
import com.quanelio.activity.AccountInfoActivity;
import com.quanelio.activity.CenterBodyActivity;
import com.quanelio.activity.HomePageActivity;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.activity.PersonalInfoActivity;
import com.quanelio.activity.PublishActivity;
import com.quanelio.activity.WebViewActivity;
import com.quanelio.adapts.HomeItemAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.HomeItemDao;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.utils.AppUpdater;
import com.quanelio.utils.ImageLoaderHelper;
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
 * 首页
 * 
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Intent extra key under which openUrl passes the address to WebViewActivity.
	 */
	static final String KEY_URL_NAME = "url";

	View rootView;
	private View head;
	private XListView mListView;
	ImageView imgv_m;

	private HomeItemAdapter mAdapter;
	MainActivity mMainActivity;
	ImageLoaderHelper mImageUtils;
	private AppUpdater versionUtils;

	private List<HomeItemDao> lists = new ArrayList<HomeItemDao>();
	/**
	 * barImg remembers the banner image already shown so an unchanged image is not loaded again.
	 */
	private String barImg = "";// 轮播第一位图片地址
	private String barImgUrl="";// 轮播第一位图片对应内容 地址
	/**
	 * With the default 15, a banner tap before any data arrives goes to openUrl with an empty
	 * barImgUrl, which does nothing.
	 */
	private String barDirect="15";// 轮播第一位图片跳转去向

	private int currentPage = 1;
	/**
	 * Guards the first load so later initData calls do not fetch page 1 again.
	 */
	private boolean isOpen = false;// 是否第一次打开页面
	/**
	 * True means the next non-empty response replaces lists; false means it appends.
	 */
	private boolean isRefresh = false;// 是否当前操作为下拉刷新

	/**
	 * mMainActivity is needed for the page-switch cases in directOpen, which are skipped when it
	 * is null.
	 */
	public static HomePageFragment getInstance(MainActivity mMainActivity) {
		HomePageFragment mFragment = new HomePageFragment();
		mFragment.mMainActivity = mMainActivity;
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	protected void initView() {
		mListView = (XListView) rootView.findViewById(R.id.list);
		// The header is inflated on its own and attached to the list in initViewData.
		head = getActivity().getLayoutInflater().inflate(R.layout.item_homepage_head, null);
		imgv_m = (ImageView)head.findViewById(R.id.imgv_m);
	}

	@Override
	protected void initData() {
		LogUtils.info("homepage");
		// AppState.versionChecked is shared app state, so the check is sent only while it is
		// unset.
		if(!AppState.versionChecked){
			checkVeersion();
		}
		super.initData();
		// The first load fetches page 1 and marks refresh mode so its response replaces the list.
		if (!isOpen) {// 首次加载获取数据
			getData(currentPage);
			isOpen = true;
			isRefresh = true;
		}
	}

	@Override
	protected void initViewData() {
		mImageUtils = new ImageLoaderHelper(getActivity());
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(head);

		mAdapter = new HomeItemAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	private void checkVeersion(){
		// If the package lookup fails, "0" is sent as the version.
		String versionName="0";
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Map<String, String> param1 = new HashMap<String, String>();
		param1.put("version", versionName);
		onGetData(1044, "https://api.clinic-app.example/index.php/api/Public/update", param1);
		// The flag is set as soon as the request is sent, not when it succeeds, so a failed check
		// is not repeated while the flag stays set.
		AppState.versionChecked=true;
	}

	@Override
	protected void initViewListener() {
		imgv_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				directOpen(barDirect,barImgUrl);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position > 0) {
					HomeItemDao item = (HomeItemDao) mAdapter.getItem(position - 2);
					// A null item opens nothing; otherwise the item's own direct code and URL
					// choose the target.
					if (item != null) {
						directOpen(item.getDirect(),item.getDirecturl());
					}

				}
			}
		});
	}

	private void directOpen(String direct,String url){
		// A null or non-numeric direct falls back to 15: "abc" opens the URL in a web view, while
		// "4" switches the main activity to page 4. Codes outside 1 to 16 do nothing.
		int directName=15;
		try {
			directName = Integer.valueOf(direct);
		}catch (Exception e){}

		switch (directName) {
			case 1:
				openAct(HomePageActivity.class, 1);
				break;
			case 2:
				openAct(HomePageActivity.class, 2);
				break;
			case 3:
				openAct(HomePageActivity.class, 3);
				break;
			case 4:
				if (mMainActivity != null) {
					mMainActivity.changePage(4);
				}
				break;
			case 5:
				if (mMainActivity != null) {
					mMainActivity.changePage(5);
				}
				break;
			case 6:
				// Cases 6, 7, 8, 12 and 13 open only for non-doctors; for doctors the tap does
				// nothing.
				if (!AppState.isDoctor()){
					openAct(PublishActivity.class, 6);
				}
				break;
			case 7:
				if (!AppState.isDoctor()){
					openAct(PublishActivity.class, 7);
				}
				break;
			case 8:
				if (!AppState.isDoctor()){
					openAct(PublishActivity.class, 8);
				}
				break;
			case 9:
				if (mMainActivity != null) {
					mMainActivity.changePage(9);
				}
				break;
			case 10:
				if (mMainActivity != null) {
					mMainActivity.changePage(10);
				}
				break;
			case 11:
				if (mMainActivity != null) {
					mMainActivity.changePage(11);
				}
				break;
			case 12:
				if (!AppState.isDoctor()){
					openAct(CenterBodyActivity.class, 12);
				}
				break;
			case 13:
				if (!AppState.isDoctor()){
					openAct(PersonalInfoActivity.class, 13);
				}
				break;
			case 14:
				// Code 14 opens a different account screen depending on the user's role.
				if (!AppState.isDoctor()){
					openAct(AccountInfoActivity.class, 14);
				}else
					openAct(AccountActivity.class, 14);
				break;
			case 15:
				openUrl(url);
				break;
			case 16:
				// Code 16 stores directname as an int and passes the URL as PARA_REQUEST_ID, while
				// openAct stores directname as a String, so receivers read this extra with
				// different types.
				Intent it = new Intent(getActivity(), HomePageDetailsActivity.class);
				it.putExtra("directname", 16);
				it.putExtra("PARA_REQUEST_ID",url);
				startActivity(it);
				break;
		}
	}
	private void openAct(Class<?> cls, int directName) {
		Intent it = new Intent(getActivity(), cls);
		it.putExtra("directname", directName+"");
		getActivity().startActivity(it);
	}
	private void openUrl(String url){
		// An empty URL opens nothing.
		if(!StringUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			Intent it = new Intent(getActivity(), WebViewActivity.class);
			it.putExtra(KEY_URL_NAME, uri.toString());
			startActivity(it);
		}
	}

	private void getData(int page) {
		// The dialog is closed in getDataDeal.
		showDialog(getResourceString(R.string.loading), 15L);
		LogUtils.info("getData.homepage");
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page + "");
		onGetData(1048, "https://api.clinic-app.example/index.php/api/Article/lists", param);
	}

	@Override
	public void OnGetDataListener(int requestID, String resultCode, String data) {
		switch (requestID) {
		case 1044:
			getVersionDeal(resultCode, data);
			break;
		case 1048:
			getDataDeal(resultCode,data);
			break;
		}
	}


	private void getVersionDeal(String resultCode, String data) {
		try {
			// Only result code "0" is handled; any other code is ignored without a message.
			if ("0".equals(resultCode)) {
				// Removes the literal text "data":[] before parsing, and the update dialog is
				// built only when JsonUtils.getObject finds a data value.
				data = data.replace("\"data\":[]", "");
				JSONObject json = new JSONObject(data);
				if (JsonUtils.getObject(json, "data") != null) {
					JSONObject obj = json.getJSONObject("data");

					String version = JsonUtils.getString(obj, "version");
					String url = JsonUtils.getString(obj, "download_url");
					String info = JsonUtils.getString(obj, "log");
					final String qrcode = JsonUtils.getString(obj, "qrcode");

					versionUtils = new AppUpdater(getActivity(), url, info);
					versionUtils.showUpdateDialog();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据处理
	 */
	private void getDataDeal(String resultCode, String data) {
		try {
			// The dialog is closed first, so it goes away on an error code or a parse failure as
			// well.
			dismissDialog();
			if (resultCode.equals("0")) {
				JSONObject json = new JSONObject(data);
				JSONObject page= new JSONObject(json.getString("data"));
				// The banner fields are overwritten from every successful response, so the banner
				// tap always follows the latest page.
				JSONObject banner = new JSONObject(page.getString("banner"));
				String new_barImg=JsonUtils.getString(banner, "bannerimg");
				barImgUrl=JsonUtils.getString(banner, "bannerurl");
				barDirect=JsonUtils.getString(banner, "direct");
				// The image reloads only when its address changes; an identical bannerimg on page
				// 2 skips the reload.
				if(!barImg.equals(new_barImg)){
					barImg=new_barImg;
					// 首页轮播图片
					mImageUtils.displayImage(imgv_m, new_barImg);
				}
				JSONArray array = page.getJSONArray("lists");

				// An empty array leaves the list untouched, even on a refresh.
				if (array.length() != 0) {
					if (isRefresh) {
						lists.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// Items are appended without a duplicate check, and each gets an empty ID.
						HomeItemDao item = new HomeItemDao("", JsonUtils.getString(obj, "title"), JsonUtils.getString(obj, "intro"), JsonUtils.getString(obj, "img"),JsonUtils.getString(obj, "direct"),JsonUtils.getString(obj, "directurl"));

						lists.add(item);
					}
					mAdapter.setList(lists);
					mAdapter.notifyDataSetChanged();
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
		currentPage = 1;
		// Refresh restarts at page 1 and switches to replace mode.
		isRefresh = true;
		getData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Load-more switches to append mode and raises the page before requesting it.
		isRefresh = false;
		getData(++currentPage);
	}
}
