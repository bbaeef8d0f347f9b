/*
 * Shows one post with its author header and a paged list of replies, and lets the user post a
 * reply or toggle collecting the post. initViewData takes the post id from the intent and calls
 * getData. Every server answer returns through OnGetDataListener, which routes it by request id.
 * Request 1039 fills info and the header via setUserInfo, then asks for reply page currentPage.
 * Request 1022 merges a reply page into lists, and 1023 confirms a new reply and reloads from page
 * one. pid and pname hold the reply target, are changed from outside through their setters, and
 * the text watcher resets pid when the box is emptied.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.AllReplyAdapter;
import com.quanelio.adapts.HomeImageAdapter;
import com.quanelio.common.CollectHelper;
import com.quanelio.controls.MyGrigView;
import com.quanelio.controls.XListView;
import com.quanelio.dao.HomePageDao;
import com.quanelio.dao.OrderInfo2;
import com.quanelio.utils.DrawableUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HomePageDetailsActivity.java
 * @Description: 帖子详情与回复列表
 */
public class HomePageDetailsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	public static String HP_DETAIL_REQUEST_INFO = "request_info";
	RelativeLayout btn_back;
	RoundedImageView img_user;
	ImageLoaderHelper imageUtils;

	private HomePageDao info;
	private String requestId;

	private TextView tv_title;

	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_location;
	private TextView tv_detail;

	private TextView tv_comment;
	private TextView tv_collect;
	private ImageView iv_send;
	private EditText et_reply;
	private MyGrigView gird_imgs;
	private XListView mListView;
	private View allReplyHead;
	/**
	 * 1-based reply page. onRefresh resets it to 1, onLoadMore increments it, and getDataDeal
	 * steps it back when a page comes back empty.
	 */
	private int currentPage = 1;
	AllReplyAdapter mAdapter;
	/**
	 * Replies collected across pages. The list is cleared only when page 1 arrives, so later pages
	 * append to it.
	 */
	private List<OrderInfo2> lists = new ArrayList<OrderInfo2>();

	/**
	 * Parent reply id sent with a new reply. "0" means no parent reply, and it also skips the
	 * prefix stripping in the send handler.
	 */
	private String pid = 0 + "";// ID
	/**
	 * Name of the reply target, used to build the reply prefix that the send handler removes
	 * before sending.
	 */
	private String pname = 0 + "";// name

	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_hp_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		allReplyHead = getLayoutInflater().inflate(
				R.layout.activity_all_reply_head, null);
		mListView = (XListView) findViewById(R.id.lv_reply);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		tv_name = (TextView) allReplyHead.findViewById(R.id.tv_name);
		tv_time = (TextView) allReplyHead.findViewById(R.id.tv_time);
		tv_location = (TextView) allReplyHead.findViewById(R.id.tv_location);
		tv_detail = (TextView) allReplyHead.findViewById(R.id.tv_detail);
		tv_comment = (TextView) allReplyHead.findViewById(R.id.tv_comment);
		tv_collect = (TextView) allReplyHead.findViewById(R.id.tv_collect);
		img_user = (RoundedImageView) allReplyHead.findViewById(R.id.img_user);
		gird_imgs = (MyGrigView) allReplyHead.findViewById(R.id.gird_imgs);
		iv_send = (ImageView) findViewById(R.id.iv_send);
		et_reply = (EditText) findViewById(R.id.et_reply);

	}

	@Override
	protected void initViewData() {
		info = new HomePageDao();
		// The post id read here is sent by getData and also stored in info, which the reply
		// requests read it from.
		requestId = getIntent().getStringExtra("PARA_REQUEST_ID");
		info.setId(requestId);
		// Sets a plain OK result up front, so the caller gets RESULT_OK even if no reply is
		// posted. addReply later replaces it with one carrying the reply count.
		this.setResult(RESULT_OK, new Intent());
		imageUtils = new ImageLoaderHelper(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The post header is added as a list header before setAdapter, so it scrolls together with
		// the replies.
		mListView.addHeaderView(allReplyHead);
		mAdapter = new AllReplyAdapter(this);
		mListView.setAdapter(mAdapter);

		// Starts the chain: post details first, then the first reply page once the details arrive.
		getData();
		// requestType 1 selects the log title and the tag-decorated detail text in setUserInfo.
		if (1 == AppState.requestType) {
			tv_title.setText(getResourceString(R.string.log_title));
		} else {
			tv_title.setText(getResourceString(R.string.topic_title));
		}
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HomePageDetailsActivity.this.finish();
			}
		});

		tv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The tag is set by showClickImage (2 when collected, 1 when not), so it is
					// null and the click does nothing until the post details are bound.
					if (tv_collect.getTag() != null) {
						int rid = (Integer) tv_collect.getTag();
						// Passes the state code from before the toggle, then flips the local flag
						// and redraws the icon and count without waiting for the server.
						CollectHelper.changeCollect(HomePageDetailsActivity.this, rid,
								info.getId());
						info.setCollect(!info.isCollect());
						showClickImage(info, tv_collect);
						clickCollect(info, tv_collect);
					}
				} catch (Exception e) {

				}
			}
		});
		iv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et_reply.getText().toString();
				if (StringUtils.isEmpty(str)) {
					showMsg(getResourceString(R.string.reply_null));
					return;
				} else {
					// With pid set and pname "Tom", every occurrence of replyAndName("Tom") is
					// removed. A box that held only that prefix is then treated as empty and
					// nothing is sent.
					str = str.trim();
					if (!pid.equals("0")) {
						str = str.replace(replyAndName(pname), "");
						if (StringUtils.isEmpty(str)) {
							showMsg(getResourceString(R.string.reply_null));
							return;
						}
					}

				}
				// pid goes along with the content and stays as set until the box is emptied.
				addReplyData(str, pid);
			}
		});
		et_reply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Clearing the box drops the reply target, so the next send goes to the post
				// itself. pname keeps its old value.
				if (StringUtils.isEmpty(str)) {
					pid = 0 + "";
				}
			}
		});
		{

			img_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Only doctor accounts can open the author's details. The user id and name in
					// info are filled once the post details load.
					if (AppState.isDoctor()) {
						openPatientDetail(info.getUserId(), info.getName());
					}

				}
			});
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// This loading dialog is closed in getDataDeal, after the reply page requested by
		// getRequestDataDeal comes back.
		showDialog(getResourceString(R.string.loading), 15);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("request_id", requestId);
		paras.put("user_id", AppState.userInfo.getUserId());
		onGetData(1039,
				"https://api.app.example/index.php/api/Request/once", paras);
	}

	/**
	 * Asks for one reply page. The answer arrives as request 1022 and is handled by getDataDeal.
	 */
	private void getReplyData(int page) {
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("request_id", info.getId());
		paras.put("page", page + "");
		onGetData(1022,
				"https://api.app.example/index.php/api/Reply/index", paras);
	}

	private void getReplyData(int page, int size) {
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("request_id", info.getId());
		paras.put("page", page + "");
		paras.put("size", size + "");
		onGetData(1022,
				"https://api.app.example/index.php/api/Reply/index", paras);
	}

	/**
	 * Posts a reply, where a pid other than "0" marks it as an answer to that reply. The answer
	 * arrives as request 1023 and is handled by addReply.
	 */
	private void addReplyData(String content, String pid) {
		String userId = AppState.userInfo.getUserId();
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("request_id", info.getId());
		paras.put("user_id", userId);
		paras.put("content", content);
		paras.put("pid", pid);
		onGetData(1023,
				"https://api.app.example/index.php/api/Reply/add", paras);
	}

	@Override
	public void OnGetDataListener(int requestid, String retCode, String dataStr) {
		switch (requestid) {
		case 1039:
			getRequestDataDeal(retCode, dataStr);
			break;
		case 1022:
			getDataDeal(retCode, dataStr);
			break;
		case 1023:
			addReply(retCode, dataStr);
			break;
		default:
			break;
		}
	}

	private void getDataDeal(String retCode, String dataStr) {
		try {
			dismissDialog();
			// Expects a data field holding an object with a list array. data is read as a string
			// and parsed a second time.
			if (retCode.equals("0")) {
				JSONObject info2 = new JSONObject(dataStr);
				JSONObject info1 = new JSONObject(info2.getString("data"));
				JSONArray arr = info1.getJSONArray("list");
				// Page 1 replaces the list, as on first load or refresh. Any other page appends to
				// it.
				if (currentPage == 1) {
					lists.clear();
				}
				int len = arr.length();
				if (len != 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						OrderInfo2 bean = new OrderInfo2();
						bean.setAvatar(JsonUtils.getString(obj, "avatar"));
						bean.setContent(JsonUtils.getString(obj, "content"));
						bean.setCreateTime(JsonUtils.getInt(obj, "create_time"));
						bean.setUsername(JsonUtils.getString(obj, "username"));
						bean.setPusername(JsonUtils.getString(obj, "pusername"));
						bean.setReplyId(JsonUtils.getString(obj, "reply_id"));
						bean.setUserId(JsonUtils.getString(obj, "user_id"));
						lists.add(bean);
					}
					mAdapter.setList(lists);
					mAdapter.notifyDataSetChanged();
					// The comment label becomes the number of loaded replies, replacing the
					// server's reply total that setUserInfo showed.
					tv_comment
							.setText(lists.size()
									+ getResourceString(R.string.comment_num));
				} else {
					// An empty page undoes the increment from onLoadMore, so the next load-more
					// asks for the same page again. For example, an empty page 3 leaves
					// currentPage at 2.
					currentPage--;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getRequestDataDeal(String retCode, String dataStr) {
		try {
			if (retCode.equals("0")) {
				JSONObject info1 = new JSONObject(dataStr);
				// data is an array. Each element overwrites info and triggers setUserInfo and a
				// reply fetch, so one element means one fetch.
				JSONArray arr = info1.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Log.d("myg", obj.toString());
					info.setAvatar(JsonUtils.getString(obj, "avatar"));
					info.setUserId(JsonUtils.getString(obj, "user_id"));
					info.setName(JsonUtils.getString(obj, "username"));
					info.setSex(JsonUtils.getString(obj, "sex"));
					info.setLocation(JsonUtils.getString(obj, "city"));
					// The add time goes straight to the header and is not stored in info.
					tv_time.setText(JsonUtils.getString(obj, "addtime"));
					info.setDetail(JsonUtils.getString(obj, "info"));
					info.setComment(JsonUtils.getString(obj, "reply"));
					info.setLikes(JsonUtils.getString(obj, "likes"));
					// The post counts as collected only when islike is exactly "1".
					info.setCollect("1".equals(JsonUtils.getString(obj, "islike")));
					// A missing pic array or a non-string entry is swallowed here, leaving the
					// pics already in info in place.
					try {
						JSONArray arr2 = obj.getJSONArray("pic");
						int len = arr2.length();
						List<String> pics = new ArrayList<String>();

						for (int j = 0; j < len; j++) {
							pics.add((String) arr2.get(j));
						}
						info.setPics(pics);
					} catch (Exception e) {
					}
					// The tag array is read the same way. A failure leaves the tags already in
					// info unchanged.
					try {
						JSONArray arr3 = obj.getJSONArray("tag");
						int len = arr3.length();
						List<String> tags = new ArrayList<String>();

						for (int j = 0; j < len; j++) {
							tags.add((String) arr3.get(j));
						}
						info.setTags(tags);
					} catch (Exception e) {
					}
					setUserInfo();
					getReplyData(currentPage);
				}
			} else {
				showMsg("获取数据失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addReply(String retCode, String dataStr) {
		try {
			if (retCode.equals("0")) {
				// Reloads replies from page 1 so the new one shows. Clearing the box also resets
				// pid through the text watcher.
				this.onRefresh();
				et_reply.setText("");
				Intent intent = new Intent();
				// Counts the replies held in lists before the refresh answer arrives.
				intent.putExtra("replaycount", lists.size());
				intent.putExtra("requestId", requestId);
				this.setResult(RESULT_OK, intent);
				showMsg(getResourceString(R.string.reply_success));
			} else {
				showMsg(getResourceString(R.string.reply_fail));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the reply prefix as the reply string, then the name, then ":". setHint and insertText
	 * build the same text.
	 */
	public String replyAndName(String str) {
		return getResourceString(R.string.reply) + str + ":";
	}

	public void setHint(String str) {
		String reply = getResourceString(R.string.reply);
		str = reply + str + ":";
		et_reply.setHint(str);
	}

	public void addNameToET(String str) {

	}

	private int getEditTextCursorIndex() {
		return this.et_reply.getSelectionStart();
	}

	/**
	 * Inserts the reply prefix into the reply box at the cursor position.
	 */
	public void insertText(String str) {
		String string = getResourceString(R.string.reply) + str + ":";
		Editable edit = this.et_reply.getText();// 获取EditText的文字
		edit.insert(this.getEditTextCursorIndex(), string);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getReplyData(currentPage);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		getReplyData(currentPage);
	}

	/**
	 * Draws the collect icon from the collect flag in info2. It stores the matching state code (2
	 * collected, 1 not) as the view tag, which the collect click handler reads.
	 */
	private void showClickImage(HomePageDao info2, TextView tv) {
		int imageId;
		int iClick = 1;
		if (info2.isCollect()) {// 点击
			iClick = 2;
			imageId = R.drawable.home_collect_down;
		} else {
			imageId = R.drawable.soho_3_icon;
			iClick = 1;
		}
		DrawableUtils.setTextDrawable(this, imageId, tv);
		tv.setTag(iClick);
	}

	/**
	 * Adjusts the like count locally after a toggle. A non-numeric count counts as 0, collecting
	 * adds one, and uncollecting subtracts one but never goes below 0. For example, "5" becomes
	 * "6" or "4", and "0" stays "0" when uncollected.
	 */
	private void clickCollect(HomePageDao info2, TextView tv) {
		String likeNum = info2.getLikes();
		int like = 0;
		try {
			like = Integer.valueOf(likeNum);
		} catch (Exception e) {

		}

		if (info2.isCollect()) {// 点击
			like++;
		} else {
			like--;
			if (like < 0) {
				like = 0;
			}
			info2.setLikes(like + "");
		}

		info2.setLikes(like + "");

		tv.setText(info2.getLikes() + getResourceString(R.string.collect));
	}

	/**
	 * @Description: 绑定数据
	 */
	private void setUserInfo() {
		tv_name.setText(info.getName());
		tv_location.setText(info.getLocation());
		// Log posts show the detail followed by the tags in a colored font. The detail and each
		// tag are HTML-escaped before going into Html.fromHtml.
		if (1 == AppState.requestType) {
			String str = "";
			try {
				// For example, tags ["a","b"] give "# a #,# b #". Null tags throw here, and the
				// catch leaves the tag part empty.
				if (info.getTags().size() > 0) {
					str = str + "# " + TextUtils.htmlEncode(info.getTags().get(0)) + " #";
				}
				for (int i = 1; i < info.getTags().size(); i++) {
					str = str + "," + "# " + TextUtils.htmlEncode(info.getTags().get(i)) + " #";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String allStr = TextUtils.htmlEncode(String.valueOf(info.getDetail()))
					+ "&nbsp<font color=\"#F4CB9B\">"
					+ str + "</font>";
			tv_detail.setText(Html.fromHtml(allStr));
		} else {
			tv_detail.setText(info.getDetail());
		}

		// Sets the collect tag, which is what enables the collect click handler.
		showClickImage(info, tv_collect);

		// The size parameters are appended with "&", so the avatar URL is expected to already have
		// a query part.
		imageUtils.displayImage(img_user, info.getAvatar() + "&w=96&h=96");
		tv_comment.setText(info.getComment()
				+ getResourceString(R.string.comment_num));
		tv_collect.setText(info.getLikes()
				+ getResourceString(R.string.collect));
		// The hint names the post author, the default reply target.
		setHint(info.getName());

		List<String> imgs = info.getPics();
		HomeImageAdapter mHomeImageAdapter = new HomeImageAdapter(this);
		mHomeImageAdapter.setList(imgs);
		gird_imgs.setAdapter(mHomeImageAdapter);
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

}
