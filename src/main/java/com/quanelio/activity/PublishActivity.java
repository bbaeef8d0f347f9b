/*
 * Android screen for publishing a question, topic or log entry with text, up to three photos and a
 * set of labels. On setup it requests random quick labels and three label groups; each server
 * reply comes back through OnGetDataListener by request id and fills either quickLists or the
 * shared global map AppState.labelsByGroup (keys 1, 2, 3). Which labels are selected is held only
 * in the checked flags of the LabelDate objects in that global map; updateList rebuilds the
 * selected list from those flags and copies them onto the quick labels. Submitting checks the
 * input, fills the shared map field, posts the upload through mHandler after two seconds and
 * re-enables the button from a timer thread. Photos come back from CameraUtils through onNotify,
 * which uses mPicNum to pick the slot.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.LabelAdapter;
import com.quanelio.adapts.QuickLabelAdapter;
import com.quanelio.controls.MyGrigView;
import com.quanelio.controls.SelectIllnessDialog;
import com.quanelio.dao.LabelDate;
import com.quanelio.dao.FileEntry;
import com.quanelio.utils.CameraUtils;
import com.quanelio.utils.CameraUtils.OnImageDoneListener;
import com.quanelio.utils.FileUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onNotify is the CameraUtils callback that stores a picked photo in the slot recorded in mPicNum.
 */
public class PublishActivity extends BaseActivity implements OnClickListener, OnImageDoneListener {
	private ImageView iv1,iv2,iv3;//选择照片的图片
	private ImageView imgv_delete1,imgv_delete2,imgv_delete3,imgvdel;//照片对应的删除按钮
	private TextView tv_title;//标题
	TextView btn_complete;//确认添加按钮
	private TextView tv_inquiry, tv_log, tv_topic,tv_change;
	private EditText et_detail;//问题栏内容编辑
	private MyGrigView gv_label;
	private GridView gv_quick_label;//快捷选填
	CameraUtils mCameraUtils;//选择图片工具类
	ImageLoaderHelper mImageUtils;//加载照片类
	/**
	 * mPicNum stays -1 until a photo slot is tapped, and onNotify ignores any value other than 1
	 * to 3; chooseType is 1 for a log, 2 for a question and 3 for a topic, and is sent as
	 * request_type.
	 */
	private int mPicNum=-1,chooseType;//区分上传图片的位置 和 发布类型
	RelativeLayout btn_back;//返回按钮
	LabelAdapter mAdapter;
	QuickLabelAdapter mQuickAdapter;
	/**
	 * Holds the labels currently checked, rebuilt by updateList from the same LabelDate objects
	 * found in AppState.labelsByGroup, and is the source of the tag ids in submit.
	 */
	private List<LabelDate> lists=new ArrayList<LabelDate>();
	/**
	 * Quick labels are separate LabelDate objects built in getTagDeal, so their checked flag has
	 * to be copied to and from the global map by hand.
	 */
	private List<LabelDate> quickLists=new ArrayList<LabelDate>();
	private LinearLayout layout_quickselect;
	private RelativeLayout layout_select;
	private LinearLayout layout_selected;
	private static final int GET_LABEL = 1;//获取标签requestcode
	/**
	 * Cleared when submit starts and set back on a validation failure, an exception, a publish
	 * reply (id 1015) or handler message 2, so the button ignores taps in between.
	 */
	private boolean Flag_Submit = true;
	
	//  时间对话框
	static final int DATE_DIALOG_ID = 0;
	
	private final static String PHOTO_FILE_NAME1 = "pic1.jpg";
	private final static String PHOTO_FILE_NAME2 = "pic2.jpg";
	private final static String PHOTO_FILE_NAME3 = "pic3.jpg";
	/**
	 * A null file marks an empty photo slot; showDeleteImage and submit act only on slots whose
	 * file is non-null.
	 */
	File file1,file2,file3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutResId(R.layout.activity_publish);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		iv1=(ImageView) findViewById(R.id.iv1);
		iv2=(ImageView) findViewById(R.id.iv2);
		iv3=(ImageView) findViewById(R.id.iv3);
		
		imgv_delete1=(ImageView) findViewById(R.id.imgv_delete1);
		imgv_delete2=(ImageView) findViewById(R.id.imgv_delete2);
		imgv_delete3=(ImageView) findViewById(R.id.imgv_delete3);
		
		imgvdel = (ImageView) findViewById(R.id.imgvdel);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_complete=(TextView) findViewById(R.id.btn_complete);
		
		tv_inquiry=(TextView) findViewById(R.id.tv_inquiry);
		tv_log=(TextView) findViewById(R.id.tv_log);
		tv_topic=(TextView) findViewById(R.id.tv_topic);
		tv_change = (TextView) findViewById(R.id.tv_change);
		
		et_detail=(EditText) findViewById(R.id.et_detail);
		gv_label=(MyGrigView) findViewById(R.id.gv_label);
		
		gv_quick_label=(GridView) findViewById(R.id.gv_quick_label);
		
		btn_back=(RelativeLayout) findViewById(R.id.btn_back);
		
		layout_selected=(LinearLayout) findViewById(R.id.layout_selected);
		layout_quickselect=(LinearLayout) findViewById(R.id.layout_quickselect);
		layout_select=(RelativeLayout) findViewById(R.id.layout_select);
	}

	@Override
	protected void initViewData() {
		getQuickLabelData();//快捷标签数据
		resetLabelMap();
		mAdapter=new LabelAdapter(PublishActivity.this);
		mQuickAdapter=new QuickLabelAdapter(PublishActivity.this);
		// The adapters receive the same list instances that updateList and getTagDeal later clear
		// and refill, so notifyDataSetChanged is enough to refresh the grids.
		mAdapter.setList(lists);
		mQuickAdapter.setList(quickLists);
		gv_label.setAdapter(mAdapter);
		gv_quick_label.setAdapter(mQuickAdapter);
		mAdapter.notifyDataSetChanged();
		mQuickAdapter.notifyDataSetChanged();
		
		btn_complete.setText(getResourceString(R.string.submit));
		// A "from greet" extra of 1 forces the log type, otherwise AppState.requestType decides.
		// setDirect runs afterwards, so a "directname" extra overrides both.
		if(getIntent().getIntExtra("from greet", 0)==1) {
			chooseType=1;
		}else {
			chooseType=AppState.requestType;
		}
		setDirect();
		// performClick runs the tab listener itself, which sets the visible sections, the hint and
		// chooseType again; an unknown type falls back to the question tab.
		switch (chooseType) {
		case 1:
			tv_log.performClick();
			break;
		case 2:
			tv_inquiry.performClick();
			break;
		case 3:
			tv_topic.performClick();
			break;
		default:
			tv_inquiry.performClick();
			break;
		}
		
		mCameraUtils=new CameraUtils(PublishActivity.this, this);
		mImageUtils=new ImageLoaderHelper(PublishActivity.this);

	}
	/**
	 * Builds the title from tab_22 plus a suffix: "7" selects a log, "6" a topic, and any other
	 * non-null value a question with no suffix. Without a "directname" extra, chooseType is left
	 * as it was.
	 */
	private void setDirect() {
		//获取根据首页标签提交时跳转过来的标签——提交问题
		Intent intent = getIntent();
		if(intent != null){
			String directName = intent.getStringExtra("directname");
			String directStr = getResourceString(R.string.tab_22);
			if(directName != null){
				//日志
				if(directName.equals("7")){
					chooseType=1;
					directStr = directStr + getResourceString(R.string.public_tilte_hlog);
				}else if(directName.equals("6")){//提交话题
					chooseType = 3;
					directStr = directStr + getResourceString(R.string.public_tilte_topic);
				}else{//提交问题
					chooseType=2;
				}
			}
			tv_title.setText(directStr);
		}
	}
	@Override
	protected void initViewListener() {
		tv_inquiry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Question and topic hide the label sections, but lists is not cleared, so labels
				// picked earlier are still sent by submit.
				layout_quickselect.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_selected.setVisibility(View.GONE);
				
				setTabChecked(tv_inquiry);
				setTabNoChecked(tv_log);
				setTabNoChecked(tv_topic);
				chooseType=2;
				et_detail.setHint(getResourceString(R.string.publish_question_details_hint));
			}
		});
		tv_topic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_quickselect.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_selected.setVisibility(View.GONE);
				
				setTabChecked(tv_topic);
				setTabNoChecked(tv_log);
				setTabNoChecked(tv_inquiry);
				et_detail.setHint(getResourceString(R.string.publish_topic_details_hint));
				chooseType=3;
			}
		});

		tv_log.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the log tab shows the quick-label, label-picker and selected-label
				// sections.
				layout_quickselect.setVisibility(View.VISIBLE);
				layout_select.setVisibility(View.VISIBLE);
				layout_selected.setVisibility(View.VISIBLE);
				

				setTabChecked(tv_log);
				setTabNoChecked(tv_inquiry);
				setTabNoChecked(tv_topic);
				et_detail.setHint(getResourceString(R.string.publish_log_details_hint));
				chooseType=1;
			}
		});
		//  选择不同分类的标签
		layout_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectIllnessDialog mSelectIllnessDialog=new SelectIllnessDialog(PublishActivity.this, new SelectIllnessDialog.OnCustomDialogListener(){ 
					@Override 
					public void back(int groupId) { 
						Intent intent=new Intent(PublishActivity.this, SelectLabelActivity.class);
						// Only group ids 1, 2 and 3 open the label picker; any other id from the
						// dialog is ignored.
						if(groupId==1||groupId==3||groupId==2)
							openSelectLabel(intent,groupId);
						} 
				});
				
				
				mSelectIllnessDialog.show(); 
				
				// Attributes are changed after show, making the dialog full width and anchored to
				// the bottom of the screen.
				Window window = mSelectIllnessDialog.getWindow();    
				WindowManager.LayoutParams lp = window.getAttributes();    
			    lp.width = LayoutParams.MATCH_PARENT;   
			    window.setGravity(Gravity.BOTTOM); 
				window.setAttributes(lp);
			}
		});
		//  快捷标签和日志标签添加,选择删除标签
		gv_quick_label.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Walks every group in the global map; for each entry whose id equals the tapped
				// quick label, the quick label's flag is flipped and the same value is written
				// onto that entry. A quick label with no matching entry keeps its flag, and
				// updateList then rebuilds the selected list.
				int size = AppState.labelsByGroup.size();
		        Iterator<Entry<Integer, List<LabelDate>>> iter = 
		        		AppState.labelsByGroup.entrySet().iterator();
		        for (int i = 0;i <size;i++) {  
		            Entry<Integer, List<LabelDate>> entry = iter.next();  
		            List<LabelDate> val = entry.getValue(); 
		            for(int flag = 0;flag<val.size();flag++){
		            	if(val.get(flag).getLabelId().equals(quickLists.get(position).getLabelId()))
		            	{
		            		quickLists.get(position).setChecked(!quickLists.get(position).isChecked());
		            		val.get(flag).setChecked(quickLists.get(position).isChecked());
		            		
		            	}
		            }

		        }
		     
		        updateList();
				
			}
		}); 
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_complete.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				try {
					// The flag blocks repeat taps while a submit is pending; if submit throws, the
					// flag is restored so the user can try again.
					if(Flag_Submit)
					{
						Flag_Submit = false;
						submit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Flag_Submit = true;
				}

			}
		});

		gv_label.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			
				// Tapping a selected label unchecks every entry with that id in all groups, so
				// updateList drops it from lists and also clears the matching quick label.
				String labelId=lists.get(position).getLabelId();
				int size = AppState.labelsByGroup.size();
		        Iterator<Entry<Integer, List<LabelDate>>> iter = 
		        		AppState.labelsByGroup.entrySet().iterator();
		        for (int i = 0;i <size;i++) {  
		            Entry<Integer, List<LabelDate>> entry = iter.next();  
		            List<LabelDate> val = entry.getValue(); 
		            for(int flag = 0;flag<val.size();flag++){
		            	if(val.get(flag).getLabelId().equals(labelId))
		            	{
		            		val.get(flag).setChecked(false);
		            		
		            	}
		            }
		        }		      
		        updateList();
			}
			
		});
		
		iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot number is stored before the picker opens because onNotify reads it
				// later to know which view and file field to fill; each slot also uses its own
				// file name.
				mPicNum=1;
				mCameraUtils.setFileName(PHOTO_FILE_NAME1);
				mCameraUtils.showPickerDialog();
				hideDeleteImage();
			}
		});
		iv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicNum=2;
				mCameraUtils.setFileName(PHOTO_FILE_NAME2);
				mCameraUtils.showPickerDialog();
				hideDeleteImage();
			}
		});
		iv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicNum=3;
				mCameraUtils.setFileName(PHOTO_FILE_NAME3);
				mCameraUtils.showPickerDialog();
				hideDeleteImage();
			}
		});
		
		
		// Delete buttons appear only for slots that already hold a photo.
		imgvdel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteImage();
			}
		});
		
		tv_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fetches a new random set of quick labels; getTagDeal restores each one's checked
				// flag from the global map, so a selection is not lost.
				getQuickLabelData();
			}
		});
		
		imgv_delete1.setOnClickListener(new PicClearListener(1));
		imgv_delete2.setOnClickListener(new PicClearListener(2));
		imgv_delete3.setOnClickListener(new PicClearListener(3));
	}
	private void showDeleteImage()
	{
		if(file1!=null)
			imgv_delete1.setVisibility(View.VISIBLE);
		if(file2!=null)
			imgv_delete2.setVisibility(View.VISIBLE);
		if(file3!=null)
			imgv_delete3.setVisibility(View.VISIBLE);
	}
	private void hideDeleteImage()
	{
		imgv_delete1.setVisibility(View.GONE);
		imgv_delete2.setVisibility(View.GONE);
		imgv_delete3.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Request ids route replies in OnGetDataListener: 1016 quick labels, 1024 everyday labels
	 * (group 1), 1025 medical1 (group 3), 1026 medical2 (group 2) and 1015 publish.
	 */
	private void getQuickLabelData()
	{
		showDialog(getResourceString(R.string.loading), 15);
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1016, "https://api.service.example/index.php/api/Tag/random", map);
	}
	//每天标签
	private void getEveryTagData()
	{
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_id", AppState.userInfo.getUserId());
		onGetData(1024, "https://api.service.example/index.php/api/Tag/everyday", map);
	}
	
	//两类医疗标签分开获取
	private void getMedical1TagData(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("user_id",AppState.userInfo.getUserId());
		onGetData(1025,"https://api.service.example/index.php/api/Tag/medical1", map);
	}
	
	private void getMedical2TagData(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("user_id",AppState.userInfo.getUserId());
		onGetData(1026,"https://api.service.example/index.php/api/Tag/medical2", map);
	}
	//解析每日标签
	private void getEveryTag(String result,String json)
	{
		try {
			if(result.equals("0"))
			{
				AppState.labelsByGroup.put(1, getListByJson(json));
			} 
			else {
				showMsg("获取数据失败！");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * On success stores group 3 and then requests medical2 again, so group 2 may be fetched twice
	 * and its last reply wins.
	 */
	private void getMedical1Tag(String result,String json){
		try {
			if(result.equals("0")){
				
				AppState.labelsByGroup.put(3, getListByJson(json));					  

				getMedical2TagData();

			} 
			else {
				showMsg("获取数据失败！");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getMedical2Tag(String result,String json){
		try {
			if(result.equals("0"))
			{
				AppState.labelsByGroup.put(2, getListByJson(json));
			} 
			else {
				showMsg("获取数据失败！");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//将返回的标签json转换成list
	private List<LabelDate> getListByJson(String string) throws JSONException
	{
		JSONObject jsonObject=new JSONObject(string);
		JSONArray mJsonArray=jsonObject.getJSONArray("data");
		List<LabelDate> myList=new ArrayList<LabelDate>();
		for(int i=0;i<mJsonArray.length();i++)
		{
			
				JSONObject mJsonObject=mJsonArray.getJSONObject(i);
				LabelDate mLabelDate=new LabelDate(
				JsonUtils.getString(mJsonObject, "id"), 
				JsonUtils.getString(mJsonObject, "value"));
				myList.add(mLabelDate);	
		}
		return myList;
	}
	
	
	@Override
	public void OnGetDataListener(int id, String result, String json) {
		switch (id) {
		case 1024://每天标签
			getEveryTag(result,json);
			break;
		case 1025:
			getMedical1Tag(result,json);
			break;
		case 1026:
			getMedical2Tag(result,json);
			break;
		case 1016://快捷标签
			getTagDeal(result,json);
			break;
		case 1015://发布
			Flag_Submit = true;
			publishDeal(result, json);
			break;
		}
	}
	
	/**
	 * On success deletes the three photo files and returns to the home screen; otherwise the raw
	 * reply body is shown as the message.
	 */
	private void publishDeal(String result, String json){
		dismissDialog();
		if ("0".equals(result)) { 
			LogUtils.info(json);
			FileUtils.deleteFile(file1);
			FileUtils.deleteFile(file2);
			FileUtils.deleteFile(file3);
			myFinish();
		} else {
			showMsg(json);
		}
	}
	
	/**
	 * A topic returns with directname "3", a log with "2" and a question with "1".
	 */
	private void myFinish(){
		Intent intent=new Intent(PublishActivity.this, HomePageActivity.class);
		if(chooseType == 3){
			intent.putExtra("directname", "3");
		}else{
			intent.putExtra("directname", chooseType == 1 ? "2" : "1");
		}
		startActivity(intent);
		// Finishing removes this screen, so back from the home screen does not return to the
		// posted form.
		finish();
	}
	
	//解析返回的快捷标签json 并添加到gridview中
	private void getTagDeal(String result, String json)
	{
		try {
			dismissDialog();
			if(result.equals("0"))
			{
				  JSONObject jsonObject=new JSONObject(json);
				  JSONArray mJsonArray=new JSONArray(jsonObject.getString("data"));
				  quickLists.clear();
				  for(int i=0;i<mJsonArray.length();i++)
				  {
					  JSONObject mJsonObject=mJsonArray.getJSONObject(i);
					  LabelDate mLabelDate=new LabelDate();
					  mLabelDate.setLabelId(mJsonObject.getString("id"));
					  mLabelDate.setLabelContent(mJsonObject.getString("value"));
					  
					  int size = AppState.labelsByGroup.size();
			          Iterator<Entry<Integer, List<LabelDate>>> iter = 
			        		  AppState.labelsByGroup.entrySet().iterator();
			         for (int flag = 0;flag <size;flag++) {  
			              Entry<Integer, List<LabelDate>> entry = iter.next();  
			              List<LabelDate> val = entry.getValue(); 
			              for(int j = 0;j<val.size();j++){
			            	  if(val.get(j).getLabelId().equals(mLabelDate.getLabelId()))
			            	  {  
			            		  mLabelDate.setChecked(val.get(j).isChecked());
			            	  }
			              }
			          }
					  
					  quickLists.add(mLabelDate);
				  }
				  mQuickAdapter.setList(quickLists);
				  mQuickAdapter.notifyDataSetChanged();
			} 
			else
			{
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void setTabChecked(TextView tv)
	{
		tv.setBackgroundResource(R.drawable.publish_textview_check);
		tv.setTextColor(getResourceColor(R.color.white));
	}
	
	private void setTabNoChecked(TextView tv)
	{
		tv.setBackgroundResource(R.drawable.publish_textview_nocheck);
		tv.setTextColor(getResourceColor(R.color.app_color));
	}

	// 启动选择疾病分类
	public void openSelectLabel(Intent intent,int groupId) {
		intent.putExtra("illnessType", groupId);
		 startActivityForResult(intent, GET_LABEL);
	}
	/**
	 * A log may go out with either text or at least one label; a question or topic always needs
	 * text. For example, a log with empty text and two labels is sent, while a topic with labels
	 * but empty text is rejected and the button is re-enabled.
	 */
	private void submit()
	{
		
		String user_id=AppState.userInfo.getUserId();
		String request_type=chooseType+"";
		String info=et_detail.getText().toString().trim();
		// Tag ids are sent as a JSON array string such as ["12","40"], whatever tab is selected.
		JSONArray tag=new JSONArray();
		for(int i=0;i<lists.size();i++)
		{
			tag.put(lists.get(i).getLabelId());
		}
		if(1==chooseType)//日志
		{
			
			if(lists.size()==0)
			{
				if(StringUtils.isEmpty(info))
				{
					
					showMsg(getResourceString(R.string.info_incp_erroe_msg));
					Flag_Submit = true;
					return;
				}
			}
		}
		else {
			if(StringUtils.isEmpty(info))
			{
				
				showMsg(getResourceString(R.string.info_incp_erroe_msg));
				Flag_Submit = true;
				return;
			}
		}
		
		showDialog(getResourceString(R.string.submiting), 15);
		// The map field is shared with mHandler: it is refilled here and read only when message 1
		// is handled two seconds later.
		map.clear();
		map.put("user_id", user_id);
		map.put("request_type", request_type);
		map.put("info", info);
		map.put("tag", tag.toString());
		// Part names pic1 to pic3 follow the slot, so filling only slot 3 sends a single "pic3"
		// part.
		final List<FileEntry> files=new ArrayList<FileEntry>();
		if(file1!=null)
			files.add(new FileEntry(file1,"pic1"));
		if(file2!=null)
			files.add(new FileEntry(file2,"pic2"));
		if(file3!=null)
			files.add(new FileEntry(file3,"pic3"));
		// The upload itself starts two seconds later through handler message 1, which carries the
		// file list.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message msg=new Message();
				msg.obj=files;
				msg.what=1;//发布
				mHandler.sendMessage(msg);
			};
		}, 2000);		
		
		// Re-enables submit after five seconds even if no reply has arrived, so a second submit
		// can start while the first upload is still running.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					Message msg = new Message();
					msg.what = 2;//恢复可提交状态
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();

	}
	/**
	 * Runs on the thread that created the activity, so the upload call and the flag reset both
	 * happen there.
	 */
	Handler mHandler =new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				onGetData((List<FileEntry>)msg.obj, 1015,"https://api.service.example/index.php/api/Request/issue",map);
				break;
			case 2:
				Flag_Submit = true;
				break;
			}
		};
	};
	Map<String, String> map= new HashMap<String, String>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GET_LABEL && resultCode == RESULT_OK){
			updateList();
		}else{
			mCameraUtils.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onNotify() {
		switch (mPicNum) {
		case 1:
			file1=mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv1, "file://"+file1.getPath(), false);
			break;
		case 2:
			file2=mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv2, "file://"+file2.getPath(), false);
			break;
		case 3:
			file3=mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv3, "file://"+file3.getPath(), false);
			break;
		}
	}
	
	/**
	 * Rebuilds lists from every checked label, in the map's iteration order, and copies each
	 * label's flag onto any quick label with the same id. For example, if "12" was unchecked in
	 * group 1 its quick label is unchecked too, and it is left out of lists.
	 */
	public void updateList() {
		lists.clear();
		int size = AppState.labelsByGroup.size();
        Iterator<Entry<Integer, List<LabelDate>>> iter = 
        		AppState.labelsByGroup.entrySet().iterator();
        for (int i = 0;i <size;i++) {  
            Entry<Integer, List<LabelDate>> entry = iter.next();  
            List<LabelDate> val = entry.getValue();  
            for(LabelDate ld :val)
            {
                if(ld.isChecked()){
                	lists.add(ld);
                }  
                for(int k = 0;k<quickLists.size();k++){
                	if(ld.getLabelId().equals(quickLists.get(k).getLabelId()))
                	{
                		quickLists.get(k).setChecked(ld.isChecked());
                	}
                }
            }
            
        }
        mAdapter.setList(lists);
		mAdapter.notifyDataSetChanged();
		mQuickAdapter.setList(quickLists);
		mQuickAdapter.notifyDataSetChanged();
	}
	/** 
	 * 添加labelMap的数据, 
	 */  
	public void resetLabelMap() { 
		// 添加每日标签
		getEveryTagData();

		getMedical1TagData();

		getMedical2TagData();

		
	}
	/**
	 * Empties one photo slot: drops the file reference without deleting the file, restores the
	 * placeholder image and hides that slot's delete button.
	 */
	final class PicClearListener implements OnClickListener{
		int slot=0;
		public PicClearListener(int slot) {
			this.slot=slot;
		}
		@Override
		public void onClick(View v) {
			switch (slot) {
			case 1:
				file1=null;
				iv1.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete1.setVisibility(View.GONE);
				break;
			case 2:
				file2=null;
				iv2.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete2.setVisibility(View.GONE);
				break;
			case 3:
				file3=null;
				iv3.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete3.setVisibility(View.GONE);
				break;
			}
		}
	}

	
}
