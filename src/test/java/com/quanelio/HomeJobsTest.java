/*
 * Tests the main screen's tabs, the home feed, post lists and details, replying, liking and
 * publishing, plus a few adapter and JSON parsing rules, under Robolectric. Users and posts are
 * created through the server API, or by logging in through the screens. The tests then tap views,
 * follow the intents each tap starts, and wait for answers before asserting. Assertions cover both
 * on-screen text and server state read back through the API. The helpers find the visible dialog
 * of an exact class, find list rows by their text, and publish or read posts through the API.
 * After each test, the main looper is idled so queued layout work is drained.
 */
package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelio.activity.DoctOrderActivity;
import com.quanelio.activity.DoctOrderCoinActivity;
import com.quanelio.activity.HomePageActivity;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.activity.PublishActivity;
import com.quanelio.activity.PublishNewActivity;
import com.quanelio.activity.SelectLabelActivity;
import com.quanelio.activity.ShowImgActivity;
import com.quanelio.activity.WebViewActivity;
import com.quanelio.adapts.DoctOrderAdapter;
import com.quanelio.adapts.HosFindAdapter;
import com.quanelio.adapts.InquiryAdapter;
import com.quanelio.adapts.LabelAdapter;
import com.quanelio.adapts.MyPatientAdapter;
import com.quanelio.controls.SelectIllnessDialog;
import com.quanelio.controls.SexDialog;
import com.quanelio.dao.ContactInfo;
import com.quanelio.dao.FileEntry;
import com.quanelio.dao.LabelDate;
import com.quanelio.dao.PatientInfo;
import com.quanelio.dao.PatientInfo2;
import com.quanelio.fragments.CenterDoctFragment;
import com.quanelio.fragments.CenterFragment;
import com.quanelio.global.AppState;
import com.quanelio.utils.JsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeJobsTest extends AppTestBase {

	/**
	 * Pager item 3 holds the patient centre fragment. The centre tab starts the publish chooser
	 * for a patient and the order screen for a doctor. One back press only toasts, and a second
	 * press finishes the screen.
	 */
	@Test
	public void mainTabsBadgeCentreButtonAndDoubleBack() {
		MainActivity main = patientMain();
		click(main, R.id.tab_layout4);
		assertEquals(3, pager(main).getCurrentItem());
		assertEquals(CenterFragment.class, pager(main).getAdapter().instantiateItem(pager(main), 3).getClass());
		// The badge text is refreshed only when changeNoticeNum is called; setting the count alone
		// would leave the old text showing.
		AppState.userInfo.setNoticeNum(2);
		main.changeNoticeNum();
		assertEquals("2", text(main, R.id.tv_notice_num));
		click(main, R.id.tab_layout2);
		assertEquals(PublishNewActivity.class.getName(), started().getComponent().getClassName());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());

		// The pager's fragments are picked when MainActivity is created, so after the doctor flag
		// is set, the screen must be started again.
		AppState.userInfo.setIsDoctor("1");
		MainActivity doct = start(MainActivity.class);
		assertEquals(CenterDoctFragment.class, pager(doct).getAdapter().instantiateItem(pager(doct), 3).getClass());
		click(doct, R.id.tab_layout2);
		assertEquals(DoctOrderActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * The version check runs only while versionChecked is false, so the flag is reset before each
	 * start. The first start shows no update dialog; after the installed version name changes, one
	 * appears.
	 */
	@Test
	public void homeTabChecksVersionPagesArticlesAndRoutesTaps() {
		AppState.versionChecked = false;
		MainActivity current = patientMain();
		awaitAnswers();
		assertNull(shown(AlertDialog.class));

		AppState.versionChecked = false;
		shadowOf(current.getPackageManager()).getInternalMutablePackageInfo(current.getPackageName()).versionName = "1.4.0";
		MainActivity main = start(MainActivity.class);
		await(() -> shown(AlertDialog.class) != null);
		AlertDialog update = shown(AlertDialog.class);
		assertEquals("修复已知问题，提升稳定性", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the update ends in an install intent with the package-archive MIME type that
		// points at a non-empty downloaded file.
		Intent install = awaitStarted(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		ListView list = (ListView) main.findViewById(R.id.list);
		// The first page holds 10 rows and loading more brings 13. A pull to refresh goes back to
		// 10, so a refresh replaces the rows instead of appending to them.
		await(() -> rows(list) == 10);
		assertEquals("春季养生小常识", text(rowView(list, 0), R.id.tv_Title));
		loadMore(list);
		await(() -> rows(list) == 13);
		pullToRefresh(list);
		await(() -> rows(list) == 10);
		// Different rows lead to different places. Row 0 opens an article link, row 1 opens the
		// post list with directname "1", row 4 opens the publish screen, and row 7 switches the
		// pager to the find tab.
		tapRow(list, 0);
		assertEquals("http://api.app.example/article/1", started().getStringExtra("url"));
		tapRow(list, 1);
		Intent inquiries = started();
		assertEquals(HomePageActivity.class.getName(), inquiries.getComponent().getClassName());
		assertEquals("1", inquiries.getStringExtra("directname"));
		tapRow(list, 4);
		assertEquals(PublishActivity.class.getName(), started().getComponent().getClassName());
		tapRow(list, 7);
		assertEquals(2, pager(main).getCurrentItem());
	}

	@Test
	public void bannerOpensItsLinkInTheBrowser() {
		MainActivity main = patientMain();
		// The test waits for the home rows before tapping the banner; the web screen must load the
		// same address that the first home row opens.
		await(() -> rows((ListView) main.findViewById(R.id.list)) > 0);
		click(main, R.id.imgv_m);
		WebViewActivity web = follow(started(), WebViewActivity.class);
		assertEquals("http://api.app.example/article/1", shadowOf((WebView) web.findViewById(R.id.wb_webview)).getLastLoadedUrl());
	}

	/**
	 * Eleven topics and one question are published first. The topic list then shows a first page
	 * of 10, newest first, and loading more brings the eleventh; the inquiry tab shows only the
	 * question.
	 */
	@Test
	public void patientChoosesSexSeesGreetingAndPagesHerTopicsAndQuestions() throws Exception {
		MainActivity main = patientMain();
		String me = AppState.userInfo.getUserId();
		for (int i = 1; i <= 11; i++) {
			publish(me, "3", "话题" + i);
		}
		publish(me, "2", "我的问题");
		ListView home = (ListView) main.findViewById(R.id.list);
		await(() -> rows(home) == 10);
		tapRow(home, 3);
		HomePageActivity topics = follow(started(), HomePageActivity.class);
		SexDialog sex = shown(SexDialog.class);
		// Confirming before a sex is picked only toasts and keeps the dialog open. Picking female
		// and confirming closes it, and the server then stores sex "1".
		sex.findViewById(R.id.tv_check).performClick();
		assertEquals("请选择性别", toast());
		sex.findViewById(R.id.imgv_femal).performClick();
		sex.findViewById(R.id.tv_check).performClick();
		assertFalse(sex.isShowing());

		ListView list = (ListView) topics.findViewById(R.id.list);
		await(() -> rows(list) == 10);
		assertEquals("话题11", text(rowView(list, 0), R.id.tv_detail));
		loadMore(list);
		await(() -> rows(list) == 11);
		click(topics, R.id.tv_inquiry);
		await(() -> rows(list) == 1);
		assertEquals("我的问题", text(rowView(list, 0), R.id.tv_detail));
		// Topics and back at once: the topic answer comes after its tab was left and changes nothing.
		click(topics, R.id.tv_topic);
		click(topics, R.id.tv_inquiry);
		awaitAnswers();
		// The list's adapter is wrapped in a HeaderViewListAdapter, so the wrapped adapter is
		// checked to confirm the inquiry tab's adapter is still the one in place.
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof InquiryAdapter);
		assertEquals(1, rows(list));
		assertEquals(api("Public/greet", null, "user_id", me).getJSONObject("data").getString("content"),
				text(topics, R.id.tv_greet));
		assertEquals("1", api("User/selectData", null, "user_id", me).getJSONObject("data").getString("sex"));
	}

	/**
	 * The patient's id is appended to each post's text so the rows can be found among other users'
	 * posts.
	 */
	@Test
	public void doctorOpeningUnreadLogMarksItReadAndApprovedDoctorTakesInquiry() throws Exception {
		String patient = patient();
		String log = publish(patient, "1", "头痛三天" + patient);
		String ask = publish(patient, "2", "咳嗽一周" + patient);
		MainActivity main = approvedDoctorMain();
		ListView home = (ListView) main.findViewById(R.id.list);
		await(() -> rows(home) == 10);
		tapRow(home, 2);
		HomePageActivity logs = follow(started(), HomePageActivity.class);
		ListView list = (ListView) logs.findViewById(R.id.list);
		await(() -> rowOf(list, "头痛三天" + patient) >= 0);
		// The log starts out unread. Delivering RESULT_OK back from the details screen must switch
		// its row to the read marker.
		assertEquals(View.VISIBLE, rowView(list, rowOf(list, "头痛三天" + patient)).findViewById(R.id.tv_noread).getVisibility());
		tapRow(list, rowOf(list, "头痛三天" + patient));
		Intent details = shadowOf(logs).getNextStartedActivityForResult().intent;
		assertEquals(log, details.getStringExtra("PARA_REQUEST_ID"));
		ListView replies = (ListView) follow(details, HomePageDetailsActivity.class).findViewById(R.id.lv_reply);
		awaitAnswers();
		// Position 1 of the reply adapter is the post's head, and tapping its avatar opens the
		// patient with that id.
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.img_user).performClick();
		assertEquals(patient, started().getStringExtra("PARA_PATIENT_ID"));
		shadowOf(logs).receiveResult(details, Activity.RESULT_OK, new Intent());
		await(() -> rowView(list, rowOf(list, "头痛三天" + patient)).findViewById(R.id.tv_read).getVisibility() == View.VISIBLE);

		click(logs, R.id.tv_inquiry);
		await(() -> rowOf(list, "咳嗽一周" + patient) >= 0);
		tapRow(list, rowOf(list, "咳嗽一周" + patient));
		Intent take = started();
		assertEquals(DoctOrderCoinActivity.class.getName(), take.getComponent().getClassName());
		assertEquals(ask, take.getStringExtra("userrequestid"));
		// Once authStatus is "0", the same tap is refused with the review toast and no longer
		// starts the order screen.
		AppState.userInfo.setAuthStatus("0");
		tapRow(list, rowOf(list, "咳嗽一周" + patient));
		assertEquals("认证审核中 暂不能抢单", toast());
	}

	/**
	 * The post is published with one picture, tags "1" and "2", and ten replies. Its details show
	 * the info with the tag names, where non-breaking spaces are turned back into plain spaces for
	 * the comparison.
	 */
	@Test
	public void postDetailsShowPhotoPageRepliesAnswerAReplyAndCollect() throws Exception {
		String me = patient();
		String id = api("Request/issue", Arrays.asList(new FileEntry(png(), "pic1")), "user_id", me, "request_type", "1",
				"info", "今天失眠", "tag", "[\"1\",\"2\"]").getJSONObject("data").getString("request_id");
		for (int i = 1; i <= 10; i++) {
			api("Reply/add", null, "request_id", id, "user_id", me, "content", "第" + i + "条", "pid", "0");
		}
		HomePageActivity logs = start(HomePageActivity.class, new Intent().putExtra("directname", "2"));
		ListView logList = (ListView) logs.findViewById(R.id.list);
		await(() -> rows(logList) == 1);
		tapRow(logList, 0);
		HomePageDetailsActivity post = follow(started(), HomePageDetailsActivity.class);
		ListView replies = (ListView) post.findViewById(R.id.lv_reply);
		await(() -> rows(replies) == 10);
		View head = replies.getAdapter().getView(1, null, replies);
		assertEquals("今天失眠 # 失眠 #,# 头痛 #", text(head, R.id.tv_detail).replace('\u00a0', ' '));
		assertEquals("10条评论", text(head, R.id.tv_comment));

		GridView photos = (GridView) head.findViewById(R.id.gird_imgs);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgv_1).performClick();
		Intent show = started();
		// The photo viewer gets exactly the picture list the server returns for this post.
		assertEquals(Arrays.asList(once(id, me).getJSONArray("pic").getString(0)), show.getSerializableExtra("PARA_IMAGE_URL"));
		ShowImgActivity full = follow(show, ShowImgActivity.class);
		click(full, R.id.imgv_show);
		click(full, R.id.imgv_show);
		assertTrue(full.isFinishing());

		// An empty reply is refused with a toast. A reply holding only the long-press prefix
		// "回复name:" is refused too.
		click(post, R.id.iv_send);
		assertEquals("回复内容不能为空", toast());
		type(post, R.id.et_reply, "早点睡");
		sendReply(post);
		// The reply list pages by 10, so each new reply shows only after loading more: 11 rows,
		// then 12.
		loadMore(replies);
		await(() -> rows(replies) == 11);
		View mine = rowView(replies, 10);
		assertEquals("早点睡", text(mine, R.id.tv_content));
		mine.findViewById(R.id.img_user).performLongClick();
		String prefix = "回复" + text(mine, R.id.tv_name) + ":";
		assertEquals(prefix, text(post, R.id.et_reply));
		click(post, R.id.iv_send);
		assertEquals("回复内容不能为空", toast());
		((EditText) post.findViewById(R.id.et_reply)).append("谢谢");
		sendReply(post);
		loadMore(replies);
		await(() -> rows(replies) == 12);
		assertEquals(prefix + "谢谢", text(rowView(replies, 11), R.id.tv_content));

		// Each tap updates the like text on the row at once; after the answer arrives, the
		// server's like count is read back to confirm it changed as well.
		TextView collect = (TextView) head.findViewById(R.id.tv_collect);
		collect.performClick();
		assertEquals("1赞", collect.getText().toString());
		awaitAnswers();
		assertEquals("1", once(id, me).getString("likes"));
		collect.performClick();
		assertEquals("0赞", collect.getText().toString());
		awaitAnswers();
		assertEquals("0", once(id, me).getString("likes"));
	}

	/**
	 * The label cache is cleared so the publish screen must load its labels again; then the first
	 * quick label, one kidney label and a camera photo are added.
	 */
	@Test
	public void patientPublishesLogWithLabelsAndPhotoThatThenShowsAmongHerLogs() throws Exception {
		AppState.labelsByGroup.clear();
		MainActivity main = patientMain();
		click(main, R.id.tab_layout2);
		PublishNewActivity chooser = follow(started(), PublishNewActivity.class);
		click(chooser, R.id.tv_public_hlog);
		PublishActivity pub = follow(started(), PublishActivity.class);
		GridView quick = (GridView) pub.findViewById(R.id.gv_quick_label);
		GridView chosen = (GridView) pub.findViewById(R.id.gv_label);
		awaitAnswers();
		click(pub, R.id.btn_complete);
		assertEquals("请填写内容", toast());
		quick.performItemClick(null, 0, 0);
		assertEquals(1, chosen.getAdapter().getCount());
		String first = ((LabelDate) chosen.getAdapter().getItem(0)).getLabelContent();

		click(pub, R.id.layout_select);
		shown(SelectIllnessDialog.class).findViewById(R.id.tv_kidney).performClick();
		Intent pick = started();
		SelectLabelActivity labels = follow(pick, SelectLabelActivity.class);
		GridView grid = (GridView) labels.findViewById(R.id.gv_label);
		// The first label that is not already checked is picked: index 1 if item 0 is checked,
		// otherwise index 0. This way the tap adds a label instead of removing one.
		int free = ((LabelDate) grid.getAdapter().getItem(0)).isChecked() ? 1 : 0;
		grid.performItemClick(null, free, free);
		click(labels, R.id.btn_complete);
		// The label screen's result is handed to the publish screen by hand, because the test's
		// activities do not pass results to each other.
		shadowOf(pub).receiveResult(pick, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
		assertEquals(2, chosen.getAdapter().getCount());

		click(pub, R.id.iv1);
		sheet("拍照");
		Intent camera = started();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is simulated by writing a PNG to the EXTRA_OUTPUT path and then reporting
		// RESULT_OK with no data intent.
		Files.copy(png().toPath(), new File(photo.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);

		type(pub, R.id.et_detail, "睡得不好");
		click(pub, R.id.btn_complete);
		idleFor(2000);
		HomePageActivity logs = follow(awaitStarted(pub), HomePageActivity.class);
		ListView list = (ListView) logs.findViewById(R.id.list);
		await(() -> rows(list) == 1);
		View row = rowView(list, 0);
		assertTrue(text(row, R.id.tv_detail).startsWith("睡得不好"));
		// The new log row must start with the typed text, contain the first quick label in its "#
		// label #" form, and show one picture.
		assertTrue(text(row, R.id.tv_detail).contains("# " + first + " #"));
		assertEquals(1, ((GridView) row.findViewById(R.id.gird_imgs)).getAdapter().getCount());
	}

	@Test
	public void blankTopicIsRefusedAndAPublishedQuestionShowsAmongInquiries() {
		patient();
		PublishActivity pub = start(PublishActivity.class, new Intent().putExtra("directname", "8"));
		click(pub, R.id.tv_topic);
		// Content made only of spaces counts as empty for a topic. A question typed on the inquiry
		// tab is then published and listed.
		type(pub, R.id.et_detail, "   ");
		click(pub, R.id.btn_complete);
		assertEquals("请填写内容", toast());
		click(pub, R.id.tv_inquiry);
		type(pub, R.id.et_detail, "最近总是咳嗽");
		click(pub, R.id.btn_complete);
		idleFor(2000);
		HomePageActivity inquiries = follow(awaitStarted(pub), HomePageActivity.class);
		ListView list = (ListView) inquiries.findViewById(R.id.list);
		await(() -> rows(list) == 1);
		assertEquals("最近总是咳嗽", text(rowView(list, 0), R.id.tv_detail));
	}

	/** A new patient logged in; the screens that login opened are left unfollowed. */
	private static String patient() {
		String id = loginAs("0");
		clear();
		return id;
	}

	/** A new doctor on this device, approved with all details and pictures, as the app starts again for him. */
	private static MainActivity approvedDoctorMain() throws Exception {
		// Logging in through the screens with a new phone ends on the role chooser. After approval
		// through the API, starting the login screen again leads straight to the main screen.
		follow(loginThroughScreen(newPhone()), LoginChooseActivity.class);
		approveDoctor(AppState.userInfo.getUserId(), "王医生");
		return follow(awaitStarted(start(LoginActivity.class)), MainActivity.class);
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.id_page_vp);
	}

	/**
	 * Only a dialog of exactly this class that is still showing counts; subclasses are not
	 * matched. Null means none, which the version test relies on.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getClass() == type && d.isShowing()) {
				return (T) d;
			}
		}
		return null;
	}

	private static void sendReply(HomePageDetailsActivity post) {
		// Old toasts are cleared first so that an earlier "回复成功" cannot end the wait, and answers
		// are awaited so that the reply is stored before paging.
		ShadowToast.reset();
		click(post, R.id.iv_send);
		await(() -> "回复成功".equals(toast()));
		awaitAnswers();
	}

	/**
	 * A row matches when its detail text starts with the given text; -1 means not found, which
	 * keeps await conditions false until the row loads.
	 */
	private static int rowOf(ListView list, String detail) {
		for (int i = 0; i < rows(list); i++) {
			if (text(rowView(list, i), R.id.tv_detail).startsWith(detail)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Publishes through the API and returns the new request_id; type is passed as the request_type
	 * value.
	 */
	private static String publish(String user, String type, String info) throws Exception {
		return api("Request/issue", null, "user_id", user, "request_type", type, "info", info)
				.getJSONObject("data").getString("request_id");
	}

	/** The post as its viewer gets it. */
	private static JSONObject once(String id, String viewer) throws Exception {
		return api("Request/once", null, "request_id", id, "user_id", viewer).getJSONArray("data").getJSONObject(0);
	}




	@Test
	public void recycledRowsShowOnlyTheirOwnItem() {
		MainActivity main = patientMain();
		ViewGroup parent = new FrameLayout(main);
		Drawable earlier = new ColorDrawable(Color.RED);
		// A patient, then one whose fields are all the server's "null".
		MyPatientAdapter patients = new MyPatientAdapter(main);
		// A reused row must not keep anything from its earlier item. Fields that are the string
		// "null" show as empty text, and the image left on the row is replaced.
		patients.setList(Arrays.asList(new PatientInfo2("1", "张三", "头痛", "气虚", "https://api.app.example/a?x=1"),
				new PatientInfo2("2", "null", "null", "null", "null")));
		View row = patients.getView(0, null, parent);
		((ImageView) row.findViewById(R.id.img_patient_photo)).setImageDrawable(earlier);
		patients.getView(1, row, parent);
		assertEquals("", text(row, R.id.tv_patient_name) + text(row, R.id.tv_patient_des) + text(row, R.id.tv_patient_symptoms));
		assertNotSame(earlier, ((ImageView) row.findViewById(R.id.img_patient_photo)).getDrawable());
		// An order row, then one whose asker has no avatar.
		DoctOrderAdapter orders = new DoctOrderAdapter(main);
		// A contact with no avatar still has to replace the image that the earlier row left
		// behind.
		ContactInfo asked = new ContactInfo();
		asked.setAvatar("https://api.app.example/a?x=1");
		orders.setList(Arrays.asList(asked, new ContactInfo()));
		row = orders.getView(0, null, parent);
		((ImageView) row.findViewById(R.id.img_user)).setImageDrawable(earlier);
		orders.getView(1, row, parent);
		assertNotSame(earlier, ((ImageView) row.findViewById(R.id.img_user)).getDrawable());
		// A liked clinic, then one without a like flag: its own count shows and a tap likes it.
		HosFindAdapter clinics = new HosFindAdapter(main);
		// A row reused from the liked clinic shows the unflagged clinic's own count, "0". A tap on
		// it likes only that clinic, so its isLike becomes "1" while the liked clinic keeps 3.
		PatientInfo liked = new PatientInfo();
		liked.setIsLike("1");
		liked.setLikes(3);
		PatientInfo unflagged = new PatientInfo();
		unflagged.setId("1");
		clinics.setList(Arrays.asList(liked, unflagged));
		row = clinics.getView(1, clinics.getView(0, null, parent), parent);
		assertEquals("0" + str(R.string.collect), text(row, R.id.tv_hos_collect));
		row.findViewById(R.id.layout_like).performClick();
		assertEquals("1", unflagged.getIsLike());
		assertEquals(3, liked.getLikes());
		awaitAnswers();
		// An unchecked label, then a checked one in the same row.
		LabelAdapter labels = new LabelAdapter(start(PublishActivity.class));
		// The checked label's layout must be visible even in a row first drawn for an unchecked
		// label.
		labels.setList(Arrays.asList(new LabelDate("1", "头痛", false), new LabelDate("2", "失眠", true)));
		row = labels.getView(1, labels.getView(0, null, parent), parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_label).getVisibility());
		awaitAnswers();
	}

	/**
	 * getInt accepts numeric strings and decimals: "1700000000" gives 1700000000 and 2.0 gives 2.
	 * A missing key gives Integer.MIN_VALUE.
	 */
	@Test
	public void numbersInAnswersMayComeAsStringsOrDecimals() throws Exception {
		JSONObject row = new JSONObject("{\"addtime\":\"1700000000\",\"notice\":2.0}");
		assertEquals(1700000000, JsonUtils.getInt(row, "addtime"));
		assertEquals(2, JsonUtils.getInt(row, "notice"));
		assertEquals(Integer.MIN_VALUE, JsonUtils.getInt(row, "reply"));
	}

	/** Lets the screens finish their layout passes, so no window is left waiting on this test's looper. */
	@After
	public void settleScreens() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
