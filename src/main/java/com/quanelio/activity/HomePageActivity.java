/*
 * Shows one pull-to-refresh, pageable list that switches between three tabs (inquiry, log and
 * topic), each with its own adapter but all backed by the single shared `lists`. The shown tab is
 * kept in `AppState.requestType` (2 inquiry, 1 log, 3 topic). A tab click sets that type and calls
 * `onRefresh`, which goes through `getData` to highlight the tab, swap the adapter and post the
 * request. Replies reach `OnGetDataListener` by action code, are parsed into `lists` by
 * `setRequestData` and handed to the matching adapter, and then a greeting request fills
 * `tv_greet`.
 */
package com.quanelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.InquiryAdapter;
import com.quanelio.adapts.LogAdapter;
import com.quanelio.adapts.TopicAdapter;
import com.quanelio.controls.SexDialog;
import com.quanelio.controls.XListView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.StringUtils;
import com.quanelio.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements XListView.IXListViewListener{
	
	RelativeLayout btn_back;
	
	private XListView mListView;
	
	private TextView tv_inquiry,tv_log,tv_topic;
	
	private InquiryAdapter mInquiryAdapterr;
	
	private LogAdapter mLogAdapter;
	
	private TopicAdapter mTopicAdapter;
	
	/**
	 * Page number last requested. `onRefresh` resets it to 1, `onLoadMore` increments it, and
	 * `setRequestData` steps it back when a page comes back empty.
	 */
	private int currentPage = 1;
	
	Context mContext;
	
	/**
	 * One list instance is given to whichever adapter is shown, so loading one tab replaces the
	 * rows another tab was showing.
	 */
	private List<HomePageDao> lists = new ArrayList<HomePageDao>();
	
	TextView tv_greet;
	
	LinearLayout layout_remind;
	


    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate` so the value is already stored when the base class's
        // `onCreate` runs.
        setLayoutResId(R.layout.activity_homepage);
        super.onCreate(savedInstanceState);
	}

    @Override
	protected void initView() {
    	mContext = this;
    	mListView=(XListView) findViewById(R.id.list);
    	btn_back = (RelativeLayout)findViewById(R.id.btn_back);
		tv_inquiry = (TextView)findViewById(R.id.tv_inquiry);
		tv_log = (TextView)findViewById(R.id.tv_log);
		tv_topic = (TextView)findViewById(R.id.tv_topic);
		layout_remind = (LinearLayout)findViewById(R.id.layout_remind);
		tv_greet = (TextView)findViewById(R.id.tv_greet);
		
		// Runs after `mContext` is assigned above, because the dialog and its callback use it.
		checkUserSex();
	}
    /**
     * Chooses the starting tab from the `directname` extra. For example, "2" opens log, "3" opens
     * topic and any other value opens inquiry. With no extra, doctors start on inquiry and
     * everyone else on topic. `performClick` only loads data if the tab listeners are already
     * attached.
     */
    private void setDirect() {
    	Intent intent = this.getIntent();
        if(intent!=null){
        	String str=intent.getStringExtra("directname");
        	// The publish reminder is shown only to non-doctors.
        	if(AppState.isDoctor()){
        		layout_remind.setVisibility(View.GONE);
        	}else{
        		layout_remind.setVisibility(View.VISIBLE);
        	}
        	if(str!=null){
        		if(str.equals("2")){
        			tv_log.performClick();
        		}else if(str.equals("3")){
        			tv_topic.performClick();
        		}else{
        			tv_inquiry.performClick();
        		}
        	}else{
        		if(AppState.isDoctor()){
        			tv_inquiry.performClick();
        		}else{
        			tv_topic.performClick();
        		}
        	}
        }
    }
    
    private void checkUserSex(){
    	// Only non-doctors with an empty sex are asked. The choice is kept in memory, saved to
    	// preferences and sent to the server.
    	if(!AppState.isDoctor() && StringUtils.isEmpty(AppState.userInfo.getSex())){
        	new SexDialog(mContext, new SexDialog.OnSexDialogListener() {
				
				@Override
				public void back(String sex) {
					AppState.userInfo.setSex(sex);
					UserPrefs.saveSex(mContext, sex);
					setSex(sex);
				}
			}).show();
        }
    }
    @Override
	protected void initViewData() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		mInquiryAdapterr = new InquiryAdapter(mContext);
		
		mLogAdapter = new LogAdapter(mContext);
		
		mTopicAdapter = new TopicAdapter(mContext);
		
		// Must come after the adapters are created, since the simulated click reaches `setTab`,
		// which hands one of them to the list.
		setDirect();
	}

	private void resetTabColor(){
		tv_inquiry.setTextColor(getResourceColor(R.color.white));
		tv_log.setTextColor(getResourceColor(R.color.white));
		tv_topic.setTextColor(getResourceColor(R.color.white));
	}
	/**
	 * Whites out all three tabs, then blackens the chosen one and gives its adapter to the list.
	 * An unknown id leaves every tab white and the adapter unchanged.
	 */
	private void setTab(int id){
		resetTabColor();
		switch (id) {
		case R.id.tv_inquiry:
			tv_inquiry.setTextColor(getResourceColor(R.color.black));
			mListView.setAdapter(mInquiryAdapterr);
			break;
		case R.id.tv_log:
			tv_log.setTextColor(getResourceColor(R.color.black));
			mListView.setAdapter(mLogAdapter);
			break;
		case R.id.tv_topic:
			tv_topic.setTextColor(getResourceColor(R.color.black));
			mListView.setAdapter(mTopicAdapter);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void initViewListener() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each tab only records its request type and refreshes. Highlighting and adapter swapping
		// happen later in `getData`.
		tv_inquiry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppState.requestType = 2;
				onRefresh();
			}
		});
		
		tv_log.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppState.requestType = 1;
				onRefresh();
			}
		});

		tv_topic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppState.requestType = 3;
				onRefresh();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// On the inquiry tab only doctors react, and only to items not yet received. Auth
			// status "1" opens the order screen, "0" shows an in-review message, and any other
			// status shows a failure message. On the other tabs, any user opens the details
			// screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position is offset by one for the list header
				if(AppState.requestType == 2){
					if(AppState.isDoctor()){
						if("1".equals(AppState.userInfo.getAuthStatus())){
							if(!lists.get(position-1).isReceive()){
								Intent intent = new Intent(mContext, DoctOrderCoinActivity.class);
								intent.putExtra("userrequestid", lists.get(position-1).getId());
								startActivityForResult(intent, 0);
							}
						}else if("0".equals(AppState.userInfo.getAuthStatus())){
							if(!lists.get(position-1).isReceive()){
								showMsg(getResourceString(R.string.authing) + " " +getResourceString(R.string.cant_receive));
							}
						}else{
							if(!lists.get(position-1).isReceive()){
								showMsg(getResourceString(R.string.auth_fail) + " " + getResourceString(R.string.cant_receive));
							}
						} 
					}
				}else{
					// Unread items are marked read on the server before the details screen opens,
					// but the local `isRead` flag is not changed here.
					if(AppState.isDoctor() && !lists.get(position-1).isRead()){
						setHasRead(lists.get(position-1).getId());
					}
					Intent intent = new Intent(mContext, HomePageDetailsActivity.class);
					intent.putExtra("PARA_REQUEST_ID", lists.get(position-1).getId());
					startActivityForResult(intent, 0);
				}
			}
		});
		
		// Opens the publish screen, reusing an existing instance via reorder-to-front. Its result
		// comes back through `onActivityResult`.
		layout_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PublishActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("from greet", 1);
				startActivityForResult(intent, 12004);
			}
		});
		
	}
	
	/**
	 * The three inquiry builders differ only in whether `page` and `size` are sent. All of them
	 * post under action 1011, so every reply is parsed the same way.
	 */
	private void getInquiryData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1011, "https://api.app.example/index.php/api/Request/inquiry", map);
	}
	
	private void getInquiryData(int page){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		onGetData(1011, "https://api.app.example/index.php/api/Request/inquiry", map);
	}
	
	private void getInquiryData(int page,int size){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		map.put("size",size+"");
		onGetData(1011, "https://api.app.example/index.php/api/Request/inquiry", map);
	}
	
	private void getLogData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1012, "https://api.app.example/index.php/api/Request/health", map);
	}
	
	private void getLogData(int page){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		onGetData(1012, "https://api.app.example/index.php/api/Request/health", map);
	}
	
	private void getLogData(int page,int size){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		map.put("size",size+"");
		onGetData(1012, "https://api.app.example/index.php/api/Request/health", map);
	}
	
	private void getTopicData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1013, "https://api.app.example/index.php/api/Request/index", map);
	}
	
	/**
	 * The paged topic requests add `onlyMe`=yes, which the unpaged one leaves out.
	 */
	private void getTopicData(int page){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		map.put("onlyMe", "yes");
		onGetData(1013, "https://api.app.example/index.php/api/Request/index", map);
	}
	
	private void getTopicData(int page,int size){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("page", page + "");
		map.put("size",size+"");
		map.put("onlyMe", "yes");
		onGetData(1013, "https://api.app.example/index.php/api/Request/index", map);
	}
	
	/**
	 * Sends the device id with the sex. String concatenation turns a null id into the text "null".
	 */
	private void setSex(String sex){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		map.put("sex", sex);
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
		map.put("equipment", tm.getDeviceId()+"");
		onGetData(1020, "https://api.app.example/index.php/api/User/sex", map);
	}
	
	/**
	 * Posts under action 1038, which `OnGetDataListener` sends to its default case, so the reply
	 * is ignored.
	 */
	private void setHasRead(String requestId){
		Map<String,String> map = new HashMap<String, String>();
		map.put("request_id", requestId);
		onGetData(1038, "https://api.app.example/index.php/api/Request/read", map);
	}
	
	private void getGreetData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1047, "https://api.app.example/index.php/api/Public/greet", map);
	}
	
	/**
	 * Routes replies by the action code their request used. Codes without a case, such as 1020 and
	 * 1038, do nothing here.
	 */
	@Override
	public void OnGetDataListener(int action, String errCode, String object) {
		
		switch (action) {
		case 1011:
			getDataInquiry(errCode,object);
			
			break;
		case 1012:
			getDataLog(errCode,object);
			break;
		case 1047:
			getDataGreet(errCode,object);
			break;
		case 1013:
			getDataTopic(errCode,object);
			break;
		default:
			break;
		}
	}
	
	private void getDataInquiry(String errCode,String object){
		// Dismissed first so the loading dialog closes on success and on failure alike.
		dismissDialog();
		try {
			if(errCode.equals("0")){
				// An answer for a tab that is no longer shown leaves the shared list and the shown tab alone.
				if(2 != AppState.requestType){
					// Returning here also skips the greeting request at the end.
					return;
				}
				setRequestData(object);
			    mInquiryAdapterr.setList(lists);
				mInquiryAdapterr.notifyDataSetChanged();
			}else{
				// Ends the list's refresh or load state and reports the error. `lists` keeps its
				// old rows.
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after failures and after caught parse errors as well as successes, so the
		// greeting is refreshed after every reply for the current tab.
		getGreetData();
	}
	
	private void getDataTopic(String errCode,String object){
		dismissDialog();
		try {
			if(errCode.equals("0")){
				// An answer for a tab that is no longer shown leaves the shared list and the shown tab alone.
				if(3 != AppState.requestType){
					return;
				}
				setRequestData(object);
			    mTopicAdapter.setList(lists);
				mTopicAdapter.notifyDataSetChanged();
			}else{
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getGreetData();
	}
	
	private void getDataLog(String errCode,String object){
		dismissDialog();
		try {
			if(errCode.equals("0")){
				// An answer for a tab that is no longer shown leaves the shared list and the shown tab alone.
				if(1 != AppState.requestType){
					return;
				}
			    setRequestData(object);
			    mLogAdapter.setList(lists);
			    mLogAdapter.notifyDataSetChanged();
			}else{
				mListView.stop();
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getGreetData();
	}
	
	/**
	 * Reads `data.content` into the greeting text. A reply that does not parse only prints the
	 * stack trace.
	 */
	private void getDataGreet(String errCode,String object){
		try {
			if(errCode.equals("0")){
				JSONObject objt = new JSONObject(object);
				JSONObject db = objt.getJSONObject("data");
				tv_greet.setText(JsonUtils.getString(db, "content"));
			}else{
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds or appends to `lists` from the reply's `data` array. Page 1 replaces the rows and
	 * later pages append. A reply without that array throws before anything is cleared.
	 */
	public void setRequestData(String object)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(object);
		JSONArray dataArray = jsonObject.getJSONArray("data");

		if (currentPage == 1) {
			lists.clear();
		}

		// Undoes the increment from `onLoadMore` so the same page is asked for next time. For
		// example, if page 3 is empty, `currentPage` goes back to 2 and the next load more
		// requests 3 again. An empty first page leaves it at 0.
		if (dataArray.length() == 0) {
			currentPage--;
		} else {
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject temp = dataArray.getJSONObject(i);
				HomePageDao dao = new HomePageDao();
					dao.setId(JsonUtils.getString(temp, "id"));
					dao.setUserId(JsonUtils.getString(temp, "user_id"));
					dao.setAvatar(JsonUtils.getString(temp, "avatar"));
					dao.setName(JsonUtils.getString(temp, "username"));
					dao.setSex(JsonUtils.getString(temp, "sex"));
					dao.setLocation(JsonUtils.getString(temp, "city"));
					dao.setTime(JsonUtils.getInt(temp, "addtime"));
					dao.setDetail(JsonUtils.getString(temp, "info"));
					dao.setComment(JsonUtils.getString(temp, "reply"));
					dao.setCorporeity(JsonUtils.getString(temp, "corporeity"));
					// Only the exact string "1" counts as true, so any other value gives false.
					dao.setReceive("1".equals(JsonUtils.getString(temp, "receive")));
					dao.setRead("1".equals(JsonUtils.getString(temp, "isread")));
					dao.setLikes(JsonUtils.getString(temp, "likes"));
					dao.setCollect("1".equals(JsonUtils.getString(temp, "islike")));
					
					// pics , tags
					try {
						// A missing `pic` array or a non-string entry throws into the empty catch,
						// leaving the item without pictures rather than with a partial list. Tags
						// below work the same way.
						JSONArray pic = temp.getJSONArray("pic");
						int picNum = pic.length();
						List<String> pics = new ArrayList<String>();
					    for (int j = 0; j < picNum; j++) {
					    	pics.add((String) pic.get(j));
					    }
					    dao.setPics(pics);
					} catch (Exception e) {
					}
					try {
						JSONArray tag = temp.getJSONArray("tag");
						int tagNum = tag.length();
						List<String> tags = new ArrayList<String>();
					    for (int j = 0; j < tagNum; j++) {
					    	tags.add((String) tag.get(j));
					    }
					    dao.setTags(tags);
					} catch (Exception e) {
					}
					lists.add(dao);
			}
		}
	}
	
	/**
	 * Shows the loading dialog, then highlights the tab and requests the page for the current
	 * type. A type other than 1, 2 or 3 shows the dialog but sends nothing.
	 */
	private void getData(int pageindex){
		showDialog(getResourceString(R.string.loading),15L);
	    switch (AppState.requestType) {
	    case 1:
	    	setTab(R.id.tv_log);
	    	getLogData(pageindex);
	    	break;
	    case 2:
	    	setTab(R.id.tv_inquiry);
	        getInquiryData(pageindex);
	    	break;
	    case 3:
	    	setTab(R.id.tv_topic);
	    	getTopicData(pageindex);
	    	break;
	    }
	}
	
	@Override
	public void onRefresh() {
		// Returning to page 1 makes `setRequestData` clear `lists` before adding the new rows.
		currentPage = 1;
	    getData(currentPage);
	}
	
	@Override
	public void onLoadMore() {
		 // Unlike `getData`, this leaves the tab, adapter and dialog alone and only requests the
		 // next page. The pre-increment means the request uses the new page number.
		 switch (AppState.requestType) {
		    case 1:
		    	 getLogData(++currentPage);
		    	break;
		    case 2:
		    	 getInquiryData(++currentPage);
		    	break;
		    case 3:
		    	 getTopicData(++currentPage);
		    	break;
		 }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns OK, whatever its request code, reloads the current tab
		// from page 1.
		if(resultCode == RESULT_OK){
			onRefresh();
		}
	}

}
