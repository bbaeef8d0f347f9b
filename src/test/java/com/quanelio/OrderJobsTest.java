package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.alipay.sdk.app.PayTask;
import com.quanelio.activity.CenterCommentActivity;
import com.quanelio.activity.CenterCommentDoActivity;
import com.quanelio.activity.CenterSettingActivity;
import com.quanelio.activity.CustOrderActivity;
import com.quanelio.activity.CustOrderPayActivity;
import com.quanelio.activity.DoctOrderActivity;
import com.quanelio.activity.DoctOrderCoinActivity;
import com.quanelio.activity.HomePageActivity;
import com.quanelio.activity.HomePageDetailsActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.activity.LoginDoctAuthActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.activity.OfflineActivity;
import com.quanelio.activity.PatientInfoActivity;
import com.quanelio.activity.PublishActivity;
import com.quanelio.controls.IMDialog;
import com.quanelio.global.AppState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Topics and notices of the messages tab, orders, payment, chat, offline handling, appraisals. */
public class OrderJobsTest extends AppTestBase {
	/** Set by quoted(): the question, the patient's and the doctor's phones, the doctor's id. */
	private String question, patient, doctor, doctorId;

	@After
	public void unpaid() {
		PayTask.testPaid = false;
	}

	/** Logs out in the settings, so that login does not log the saved user in again. */
	private static void logout() {
		click(start(CenterSettingActivity.class), R.id.layout_setting_quit);
	}

	/** Logs the phone's user in, a new one if new (a patient picks his role, as login asks). */
	private static String login(String phone) {
		logout();
		Intent next = loginThroughScreen(phone);
		if (next.getComponent().getClassName().equals(LoginChooseActivity.class.getName())) {
			click(follow(next, LoginChooseActivity.class), R.id.imageView1);
		}
		return phone;
	}

	/** A new doctor verified on the verification screen, with the pictures the camera would leave. */
	private static String newDoctor() throws Exception {
		String phone = newPhone();
		logout();
		LoginChooseActivity chooser = follow(loginThroughScreen(phone), LoginChooseActivity.class);
		click(chooser, R.id.imageView2);
		LoginDoctAuthActivity auth = follow(awaitStarted(chooser), LoginDoctAuthActivity.class);
		for (int id : new int[] {R.id.et_name, R.id.et_hospital, R.id.et_department, R.id.et_years, R.id.et_sn, R.id.et_best, R.id.et_intro}) {
			type(auth, id, "张三");
		}
		for (String field : new String[] {"file1", "file2", "file3"}) {
			ReflectionHelpers.setField(auth, field, png());
		}
		click(auth, R.id.btn_complete);
		await(auth::isFinishing);
		return phone;
	}

	/** Publishes a post ("2" question, "6" topic) on the publish screen (it sends 2 s after the tap). */
	private static void publish(String kind, String text) {
		PublishActivity pub = start(PublishActivity.class, new Intent().putExtra("directname", kind));
		type(pub, R.id.et_detail, text);
		click(pub, R.id.btn_complete);
		idleFor(2000);
		await(pub::isFinishing);
	}

	/** The list's row showing the text, -1 if none. */
	private static int find(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < rows(list); i++) {
			if (shows(rowView(list, i), text)) {
				return i;
			}
		}
		return -1;
	}

	private static View row(ListView list, String text) {
		await(() -> find(list, text) >= 0);
		return rowView(list, find(list, text));
	}

	/** The row that the list lays out on screen showing the text, null if none. */
	private static View shown(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.layout_message);
			if (row != null && shows(row, text)) {
				return row;
			}
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(text);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens main's messages tab; returns its topics list. */
	private static ListView topics(MainActivity main) {
		click(main, R.id.tab_layout1);
		return (ListView) main.findViewById(R.id.vp_message).findViewById(R.id.list);
	}

	private static HomePageDetailsActivity openTopic(MainActivity main, String text) {
		ListView list = topics(main);
		row(list, text);
		clear();
		tapRow(list, find(list, text));
		return follow(awaitStarted(main), HomePageDetailsActivity.class);
	}

	/** The doctor's order-grab list after a tap on grab in the question's row. */
	private static DoctOrderActivity tapGrab(String text) {
		DoctOrderActivity list = start(DoctOrderActivity.class);
		clear();
		row((ListView) list.findViewById(R.id.lv_order), text).findViewById(R.id.tv_order).performClick();
		return list;
	}

	/** A new patient's question quoted by a new verified doctor; ends logged in as the patient. */
	private void quoted(String text, String fee) throws Exception {
		question = text;
		doctor = newDoctor();
		patient = login(newPhone());
		publish("2", text);
		login(doctor);
		doctorId = AppState.userInfo.getUserId();
		DoctOrderCoinActivity coin = follow(awaitStarted(tapGrab(text)), DoctOrderCoinActivity.class);
		type(coin, R.id.et_coin, fee);
		click(coin, R.id.tv_ok);
		await(coin::isFinishing);
		login(patient);
	}

	/** Opens the system page of main's messages tab; returns its list. */
	private static ListView notices(MainActivity main) {
		topics(main);
		click(main, R.id.tv_system_msg);
		return (ListView) main.findViewById(R.id.lv_messgae);
	}

	/** Main's unread badge, "" while hidden. */
	private static String badge(MainActivity main) {
		return main.findViewById(R.id.tv_notice_num).getVisibility() == View.VISIBLE ? text(main, R.id.tv_notice_num) : "";
	}

	/** Taps the notice with the text on the system page and returns the screen it starts. */
	private static Intent openNotice(String text) {
		MainActivity main = start(MainActivity.class);
		View row = row(notices(main), text);
		clear();
		row.findViewById(R.id.layout_message).performClick();
		return awaitStarted(main);
	}

	/** The order of the notice, shown on the patient's order screen, then on the pay screen. */
	private static CustOrderPayActivity pay(String fee) {
		CustOrderActivity order = follow(openNotice("报价" + fee + "元"), CustOrderActivity.class);
		await(() -> fee.equals(text(order, R.id.tv_coin)));
		clear();
		click(order, R.id.tv_pay);
		return follow(awaitStarted(order), CustOrderPayActivity.class);
	}

	/** The patient's free order confirmed on the pay screen: the chat with the doctor. */
	private ChattingActivity freeOrderChat() throws Exception {
		quoted("问诊" + newPhone(), "0");
		CustOrderPayActivity pay = pay("0.00");
		click(pay, R.id.tv_alipay);
		return follow(awaitStarted(pay), ChattingActivity.class);
	}

	private static View done(ChattingActivity chat) {
		return ((ViewGroup) chat.getWindow().getDecorView().findViewWithTag("replybar")).getChildAt(0);
	}

	/** Taps the chat's "完成" and answers the offline question; returns the screen started. */
	private static Intent finish(ChattingActivity chat, int answer) {
		clear();
		done(chat).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof IMDialog && ShadowDialog.getLatestDialog().isShowing());
		IMDialog dialog = (IMDialog) ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.dialog_im_message), ((TextView) dialog.findViewById(R.id.tv_dialog_im_message)).getText().toString());
		dialog.findViewById(answer).performClick();
		Intent next = awaitStarted(chat);
		assertTrue(chat.isFinishing());
		return next;
	}

	@Test
	public void topicsPageListsLikesAndOpensATopic() {
		login(newPhone());
		String text = "话题" + newPhone();
		publish("6", text);
		login(newPhone());
		// Home's topics page first: it leaves AppState.requestType at 3, which kept the list empty.
		click(start(HomePageActivity.class), R.id.tv_topic);
		View row = row(topics(start(MainActivity.class)), text);
		assertEquals("0" + str(R.string.collect), text(row, R.id.tv_collect));
		row.findViewById(R.id.layout_collect).performClick();
		assertEquals("1" + str(R.string.collect), text(row, R.id.tv_collect));

		MainActivity main = start(MainActivity.class);
		assertTrue(shows(row(topics(main), text), "1" + str(R.string.collect)));
		HomePageDetailsActivity details = openTopic(main, text);
		await(() -> text(details, R.id.tv_detail).contains(text));
	}

	@Test
	public void systemNoticesCountUnreadAndATapMarksReadAndOpensThePost() {
		String author = login(newPhone());
		String text = "话题" + newPhone();
		publish("6", text);
		login(newPhone());
		// No notices yet: the empty answer to a pull ends the refresh.
		ListView none = notices(start(MainActivity.class));
		awaitAnswers();
		pullToRefresh(none);
		awaitAnswers();
		assertEquals(0, ((ViewGroup) none.getAdapter().getView(0, null, none)).getChildAt(0).getLayoutParams().height);
		HomePageDetailsActivity details = openTopic(start(MainActivity.class), text);
		for (String reply : new String[] {"回复一", "回复二"}) {
			type(details, R.id.et_reply, reply);
			click(details, R.id.iv_send);
			await(() -> text(details, R.id.et_reply).isEmpty());
		}

		login(author);
		MainActivity main = start(MainActivity.class);
		assertEquals("2", badge(main));
		row(notices(main), "回复一");
		// Shown again after 话题, the list loads anew and lays out its rows from those it showed before.
		click(main, R.id.tv_chat_msg);
		ListView list = notices(main);
		awaitAnswers();
		idleFor(100);
		View row = shown(list, "回复一");
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_isread).getVisibility());
		clear();
		row.performClick();
		assertEquals(HomePageDetailsActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
		assertEquals("1", badge(main));
		// A second tap on the read notice counts nothing down, and the row stays read.
		row.performClick();
		assertEquals("1", badge(main));
		assertEquals(View.GONE, row(notices(main), "回复一").findViewById(R.id.tv_isread).getVisibility());

		MainActivity later = start(MainActivity.class);
		assertEquals(View.GONE, row(notices(later), "回复一").findViewById(R.id.tv_isread).getVisibility());
		assertEquals("1", badge(later));
	}

	@Test
	public void doctorGrabsAQuestionAndQuotesAFee() throws Exception {
		String text = "问诊" + newPhone();
		String doctor = newDoctor();
		String patient = login(newPhone());
		String patientId = AppState.userInfo.getUserId();
		publish("2", text);
		login(doctor);
		// The row's avatar opens the patient who asked, with his history.
		DoctOrderActivity grab = start(DoctOrderActivity.class);
		clear();
		row((ListView) grab.findViewById(R.id.lv_order), text).findViewById(R.id.img_user).performClick();
		PatientInfoActivity asker = follow(awaitStarted(grab), PatientInfoActivity.class);
		assertEquals(patientId, asker.getIntent().getStringExtra("PARA_PATIENT_ID"));
		// The empty page after the last ends the loading; an empty first page on refresh empties the list.
		ListView orders = (ListView) grab.findViewById(R.id.lv_order);
		assertEquals("加载更多", loadToEnd(orders));
		grab.onRefresh();
		grab.OnGetDataListener(1001, "0", "{\"data\":{\"data\":[]}}");
		assertEquals(orders.getHeaderViewsCount() + orders.getFooterViewsCount(), orders.getCount());
		awaitAnswers();
		ListView history = (ListView) asker.findViewById(R.id.lv_browse_his);
		await(() -> history.getCount() == 1);
		assertTrue(text(history.getAdapter().getView(0, null, history), R.id.tv_browse_his).endsWith(text));
		DoctOrderCoinActivity coin = follow(awaitStarted(tapGrab(text)), DoctOrderCoinActivity.class);
		type(coin, R.id.et_coin, "12.345");
		assertEquals("12.34", text(coin, R.id.et_coin));
		click(coin, R.id.tv_ok);
		await(coin::isFinishing);
		assertEquals(str(R.string.doct_order_success), toast());

		login(patient);
		assertEquals(CustOrderActivity.class.getName(), openNotice("报价12.34元").getComponent().getClassName());
	}

	@Test
	public void grabIsRefusedBeforeApprovalWithoutFeeAndWhenTaken() throws Exception {
		String text = "问诊" + newPhone();
		login(newPhone());
		publish("2", text);
		String doctor = newDoctor();
		// Just verified: the approval reaches the app at the next login.
		assertNull(shadowOf(tapGrab(text)).getNextStartedActivity());
		assertEquals(str(R.string.auth_fail) + " " + str(R.string.cant_receive), toast());

		login(doctor);
		DoctOrderActivity list = tapGrab(text);
		DoctOrderCoinActivity coin = follow(awaitStarted(list), DoctOrderCoinActivity.class);
		click(coin, R.id.tv_ok);
		assertEquals(str(R.string.no_coin_message), toast());
		assertFalse(coin.isFinishing());
		type(coin, R.id.et_coin, "5");
		click(coin, R.id.tv_ok);
		await(coin::isFinishing);
		// The list still shows the question: a second quote is refused.
		clear();
		row((ListView) list.findViewById(R.id.lv_order), text).findViewById(R.id.tv_order).performClick();
		DoctOrderCoinActivity again = follow(awaitStarted(list), DoctOrderCoinActivity.class);
		type(again, R.id.et_coin, "6");
		click(again, R.id.tv_ok);
		await(again::isFinishing);
		assertEquals(str(R.string.doct_order_fail), toast());
	}

	@Test
	public void patientSeesDoctorAndOrderAndChangesDoctor() throws Exception {
		String text = "问诊" + newPhone();
		quoted(text, "12.5");
		CustOrderActivity order = follow(openNotice("报价12.50元"), CustOrderActivity.class);
		await(() -> "12.50".equals(text(order, R.id.tv_coin)));
		assertEquals("张三医生", text(order, R.id.tv_title));
		assertEquals("张三", text(order, R.id.tv_hospital));

		click(order, R.id.tv_close);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(order::isFinishing);
		// The question is open again for doctors.
		login(doctor);
		assertEquals(DoctOrderCoinActivity.class.getName(), awaitStarted(tapGrab(text)).getComponent().getClassName());
	}

	@Test
	public void paidOrderShowsTheBillingAnswerUntilPaid() throws Exception {
		quoted("问诊" + newPhone(), "12.5");
		CustOrderPayActivity pay = pay("12.50");
		click(pay, R.id.tv_alipay);
		await(() -> "支付取消".equals(toast()));
		assertFalse(pay.isFinishing());
		PayTask.testPaid = true;
		click(pay, R.id.tv_alipay);
		assertEquals(doctorId, awaitStarted(pay).getStringExtra("peer"));
		assertEquals("支付成功", toast());
	}

	@Test
	public void freeOrderOpensTheChatWhoseFinishOffersOfflineHandlingThenAppraisal() throws Exception {
		ChattingActivity chat = freeOrderChat();
		assertEquals("支付成功", toast());
		assertTrue(AppState.custOrderActivity.isFinishing());
		assertEquals(doctorId, chat.getIntent().getStringExtra("peer"));
		assertEquals(doctorId, text(chat, R.id.title));
		assertEquals("完成", ((TextView) done(chat)).getText().toString());
		String patientId = AppState.userInfo.getUserId();
		String orderId = AppState.orderId;
		Intent next = finish(chat, R.id.btn_dialog_im_ok);
		assertEquals(CenterCommentDoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orderId, next.getStringExtra("order_id"));

		// The doctor opens the chat from the paid-order notice; his "完成" only closes it.
		login(doctor);
		ChattingActivity doctorChat = follow(openNotice("请开始咨询"), ChattingActivity.class);
		assertEquals(patientId, doctorChat.getIntent().getStringExtra("peer"));
		done(doctorChat).performClick();
		assertTrue(doctorChat.isFinishing());
	}

	@Test
	public void doctorReadsTheRequestAndSendsAnOfflineNote() throws Exception {
		finish(freeOrderChat(), R.id.btn_dialog_im_ok);
		login(doctor);
		OfflineActivity offline = follow(openNotice("希望线下处理"), OfflineActivity.class);
		await(() -> text(offline, R.id.tv_detail).equals(question));
		assertEquals("用户" + patient.substring(7), text(offline, R.id.tv_name));
		type(offline, R.id.et_comment, "请到门诊复查");
		click(offline, R.id.tv_do);
		await(offline::isFinishing);
		assertEquals(str(R.string.submit_success), toast());
		login(patient);
		row(notices(start(MainActivity.class)), "请到门诊复查");
	}

	@Test
	public void patientAppraisesAFinishedOrderOnceThenSeesItReadOnly() throws Exception {
		Intent appraise = finish(freeOrderChat(), R.id.btn_dialog_im_cancel);
		assertEquals(CenterCommentDoActivity.class.getName(), appraise.getComponent().getClassName());
		CenterCommentActivity mine = start(CenterCommentActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_order);
		click(mine, R.id.all_tv);
		assertEquals(str(R.string.center_my_pj_ing), text(row(list, "张三"), R.id.tv_status));
		click(mine, R.id.to_be_assess_tv);
		assertEquals(-1, find(list, "张三"));
		click(mine, R.id.to_be_result_tv);
		clear();
		row(list, "张三").performClick();
		CenterCommentDoActivity form = follow(awaitStarted(mine), CenterCommentDoActivity.class);
		await(() -> form.findViewById(R.id.tv_do).getVisibility() == View.VISIBLE && "张三".equals(text(form, R.id.tv_doctname)));
		assertTrue(text(form, R.id.tv_title).startsWith(str(R.string.order_sn) + ":QN"));
		click(form, R.id.tv_do);
		assertEquals(str(R.string.info_incp_erroe_msg), toast());
		((RatingBar) form.findViewById(R.id.bar_star)).setRating(4);
		type(form, R.id.et_comment, "很耐心");
		click(form, R.id.tv_do);
		await(form::isFinishing);
		assertEquals("评论成功！", toast());

		// The appraisal notice opens it again, read-only.
		CenterCommentDoActivity done = follow(openNotice("请评价"), CenterCommentDoActivity.class);
		RatingBar stars = (RatingBar) done.findViewById(R.id.bar_star);
		await(() -> "很耐心".equals(text(done, R.id.et_comment)));
		assertEquals(4f, stars.getRating(), 0);
		assertTrue(stars.isIndicator());
		assertEquals(View.GONE, done.findViewById(R.id.tv_do).getVisibility());
	}
}
