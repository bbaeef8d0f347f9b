/*
 * Tests the patient's find tab, push messages, notification taps and the WeChat entry screen end
 * to end under Robolectric. Doctors are set up through the server API, and then the real screens
 * are driven by clicks. Each test starts from a logged-in main screen or a directly started
 * activity. It follows the intent that a tap produced into the next activity and waits for
 * asynchronous loads before asserting. The helpers reach the find tab's list through the main
 * activity's mTabFragment3 field and read rows by adapter position, treating positions 0 and
 * count-1 as rows that hold no doctor.
 */
package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.quanelio.activity.DoctFindDetailsActivity;
import com.quanelio.activity.HospitalDetailActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.activity.Notification1Activity;
import com.quanelio.im.IMManager;
import com.quanelio.share.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class FindAndPushJobsTest extends AppTestBase {
	/**
	 * Creates eleven doctors so the target one is absent from the first page, then pages until it
	 * appears and checks the details screen it opens.
	 */
	@Test
	public void doctorsPageOnToTheDoctorsDetails() throws Exception {
		for (int i = 0; i < 10; i++) {
			makeDoctor("医生" + i);
		}
		// The wanted name is built from part of a fresh phone number, so each run searches for a
		// name no earlier run created.
		String mine = "查医生" + newPhone().substring(7);
		makeDoctor(mine);
		MainActivity main = patientMain();
		click(main, R.id.tab_layout3);
		ListView list = findList(main);
		// names() skips positions 0 and count-1, so a count of 12 means ten doctors are shown on
		// the first page.
		await(() -> list.getAdapter().getCount() == 12);
		assertFalse(names(list).contains(mine));
		// Each pass records the current count and waits for it to grow after loadMore, so the loop
		// moves forward only as pages actually arrive.
		while (!names(list).contains(mine)) {
			int n = list.getAdapter().getCount();
			loadMore(list);
			await(() -> list.getAdapter().getCount() > n);
		}
		// names() starts at adapter position 1, so adding 1 turns its index into the row's adapter
		// position.
		View row = row(list, names(list).indexOf(mine) + 1);
		row.findViewById(R.id.btn_item_doct).performClick();
		DoctFindDetailsActivity details = follow(shadowOf(main).getNextStartedActivity(), DoctFindDetailsActivity.class);
		// The details arrive asynchronously, so the test waits for the intro text before it reads
		// the other fields; a doctor without reviews shows the no-rating text.
		await(() -> !text(details, R.id.tv_doct_intro).isEmpty());
		assertEquals(mine + "医生", text(details, R.id.tv_title));
		assertEquals("第一医院", text(details, R.id.tv_hospital));
		assertEquals("12", text(details, R.id.tv_doct_exp));
		assertEquals("内科", text(details, R.id.img_doct_position));
		assertEquals("暂无评价", text(details, R.id.tv_doct_rate));
	}

	/**
	 * Likes and unlikes the first clinic, checking the icon and count both on the tapped row and
	 * after a reload, and then opens a clinic's details.
	 */
	@Test
	public void clinicsLikeAndUnlikeThenOpenTheDetails() {
		MainActivity main = patientMain();
		click(main, R.id.tab_layout3);
		ListView list = findList(main);
		View row = clinics(list);
		assertEquals("仁和中医诊所", text(row, R.id.tv_hospital_name));
		int likes = likes(row);
		row.findViewById(R.id.layout_like).performClick();
		assertEquals(R.drawable.home_collect_down, icon(row));
		assertEquals(likes + 1, likes(row));
		// Reloading through clinics() waits for pending answers first, so the matching icon and
		// count show that the like reached the server and is not only a change on the row.
		row = clinics(list);
		assertEquals(R.drawable.home_collect_down, icon(row));
		assertEquals(likes + 1, likes(row));
		row.findViewById(R.id.layout_like).performClick();
		assertEquals(R.drawable.home_collect_up, icon(row));
		assertEquals(likes, likes(row));
		row = clinics(list);
		assertEquals(R.drawable.home_collect_up, icon(row));
		assertEquals(likes, likes(row));

		// The details that open belong to a different clinic from the liked first row, as the
		// asserted name shows.
		tapRow(list, 1);
		HospitalDetailActivity details = follow(shadowOf(main).getNextStartedActivity(), HospitalDetailActivity.class);
		await(() -> !text(details, R.id.tv_hos_name).isEmpty());
		assertEquals("康宁社区诊所", text(details, R.id.tv_hos_name));
		assertEquals("上海市徐汇区漕溪北路12号", text(details, R.id.tv_hos_location));
	}

	@Test
	public void pushMessageToastsAndRaisesTheBadge() {
		MainActivity main = patientMain();
		View badge = main.findViewById(R.id.tv_notice_num);
		assertEquals(View.GONE, badge.getVisibility());
		Intent push = new Intent("com.alibaba.cchannel.push.RECEIVE").putExtra("type", "message").putExtra("title", "t").putExtra("content", "新回复");
		// Idling the main looper lets the registered receiver handle the broadcast before the
		// toast and badge are checked; the toast text must match exactly, including its spaces.
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(" 您有新消息 "));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", text(main, R.id.tv_notice_num));
	}

	/**
	 * A doctor is created first so that the find tab opened by the notification has at least one
	 * row to load.
	 */
	@Test
	public void notificationTapOpensMainAtTheFindTab() throws Exception {
		makeDoctor("医生");
		// Two separate accounts are logged in, and each waits for its IM session to be ready; the
		// second one sends a text message to the first.
		String receiver = loginAs("0");
		awaitIm(receiver);
		awaitIm(loginAs("0"));
		IMManager.getKit().getIMCore().getConversationService().getConversation(receiver).getMessageSender()
				.sendMessage(YWMessageChannel.createTextMessage("在吗"), 0, null);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The first posted notification is taken, and its pending intent's saved intent is
		// followed, just as a tap would do.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Notification1Activity trampoline = follow(tap, Notification1Activity.class);
		MainActivity main = follow(shadowOf(trampoline).getNextStartedActivity(), MainActivity.class);
		// The trampoline activity must start MainActivity on pager item 2, the find tab, and
		// finish itself.
		assertTrue(trampoline.isFinishing());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.id_page_vp)).getCurrentItem());
		ListView list = findList(main);
		// More than two positions means at least one doctor row beyond the two positions that hold
		// no doctor.
		await(() -> list.getAdapter().getCount() > 2);
	}

	@Test
	public void weChatEntryShowsExtInfoOrFinishes() {
		// WeChat starts the entry screen by the name it knows: <package>.wxapi.WXEntryActivity.
		Intent fromWeChat = new Intent().setClassName("com.quanelio", "com.quanelio.wxapi.WXEntryActivity").putExtra("extInfo", "来自微信");
		// The name WeChat uses has to resolve to an alias whose target is the real entry class in
		// the share package.
		ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0).activityInfo;
		assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
		WXEntryActivity shown = start(WXEntryActivity.class, fromWeChat);
		assertEquals("来自微信", toast());
		// With extInfo present, the screen toasts it and stays open; started with no extras, it
		// finishes at once.
		assertFalse(shown.isFinishing());
		assertTrue(start(WXEntryActivity.class).isFinishing());
	}

	/**
	 * Ids that match no record must end in the failure toast. The reset in between keeps the first
	 * toast from satisfying the second wait.
	 */
	@Test
	public void missingDoctorOrClinicShowsTheFailure() {
		loginAs("0");
		start(DoctFindDetailsActivity.class, new Intent().putExtra("doctdetailsrequestid", "999999"));
		await(() -> ShadowToast.showedToast("获取数据失败！"));
		ShadowToast.reset();
		HospitalDetailActivity h = start(HospitalDetailActivity.class, new Intent().putExtra("outpatientid", "99"));
		await(() -> ShadowToast.showedToast("获取数据失败！"));
		assertEquals("", text(h, R.id.tv_hos_name));
	}

	private static ListView findList(MainActivity main) {
		// The list lives inside the fragment kept in the private mTabFragment3 field, so renaming
		// that field breaks every find-tab test.
		return (ListView) ((android.support.v4.app.Fragment) ReflectionHelpers.getField(main, "mTabFragment3")).getView().findViewById(R.id.lv_order);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Positions 0 and count-1 are skipped, and every other item is cast to DoctorDao, so this
		// only works while the tab lists doctors.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((com.quanelio.dao.DoctorDao) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static View row(ListView list, int position) {
		// The ListView holds children only for visible rows, so the row is scrolled into view and
		// laid out, and its child index is taken relative to the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A new user, made an approved doctor through the API only (no login in the app). */
	private static void makeDoctor(String name) throws Exception {
		// A code is requested for a fresh phone, and then logging in with that phone registers the
		// user; the returned user_id is what gets approved as a doctor.
		String phone = newPhone();
		api("Public/getCode", null, "phone", phone);
		approveDoctor(api("User/login", null, "phone", phone, "deviceId", "", "type", "android").getJSONObject("data").getString("user_id"), name);
	}

	/** Waits for the requests in flight, then (re)loads the clinic tab and returns its first row. */
	private static View clinics(ListView list) {
		awaitAnswers();
		((View) list.getParent()).findViewById(R.id.btn_find_hospital).performClick();
		// The reload is done once the adapter reaches its fixed count; position 1 is the first
		// data row.
		await(() -> list.getAdapter().getCount() == 5);
		return row(list, 1);
	}

	private static int likes(View row) {
		// Every non-digit is stripped from the label, so a count followed by the like word, such
		// as "3" plus the label, parses to 3.
		return Integer.parseInt(text(row, R.id.tv_hos_collect).replaceAll("\\D", ""));
	}

	private static int icon(View row) {
		// The background's source resource id tells apart the home_collect_down (liked) and
		// home_collect_up (not liked) icons.
		return shadowOf(row.findViewById(R.id.img_hos_collect).getBackground()).getCreatedFromResId();
	}
}
