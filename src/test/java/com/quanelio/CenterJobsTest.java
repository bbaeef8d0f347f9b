/*
 * Drives the "me" tab of both roles through real screens in Robolectric, against the server the
 * app talks to. It covers opening each entry, editing the profile with avatar and region, the
 * constitution test, a doctor's earnings and withdrawal, a doctor's patients, and settings. Each
 * test logs in a fresh user through AppTestBase. doctorWithPatient builds a paid, finished and
 * appraised consultation through direct API calls, so the doctor's screens have data. Screens are
 * chained by clicking, awaiting the started intent and following it, and results are fed back by
 * hand with receiveResult.
 */
package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.mobileim.login.YWLoginState;
import com.quanelio.activity.*;
import com.quanelio.controls.CircleArc;
import com.quanelio.controls.CircleProgress1;
import com.quanelio.im.IMManager;
import com.quanelio.im.ZaiApplication;
import com.quanelio.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CenterJobsTest extends AppTestBase {

	/** Main of the logged-in user, on its "me" tab. */
	private static MainActivity me() {
		// Builds a new MainActivity for whichever user loginAs logged in last, then taps the
		// fourth tab.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_layout4);
		return main;
	}

	private static Intent started(Activity from, int id) {
		// Clearing first makes the returned intent the one this click started, not one left over
		// from login or an earlier click.
		clear();
		click(from, id);
		return awaitStarted(from);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// follow also asserts that the intent names the expected screen class.
		return follow(started(from, id), type);
	}

	private static String selected(Activity a, int id) {
		return (String) ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	/** Type and amount of a row of the account history. */
	private static String row(Activity a, int position) {
		// Positions count from the first data row, because rowView adds the list's header count.
		View row = rowView((ListView) a.findViewById(R.id.lv_order), position);
		return text(row, R.id.tv_account_info_type) + " " + text(row, R.id.tv_account_info_money);
	}

	/**
	 * A patient (woman, 1990-05-06, 哮喘, 北京市朝阳区) asks, an approved doctor takes it for 30, it is paid,
	 * finished and appraised, through the app's requests; the doctor is then the one logged in.
	 */
	private static void doctorWithPatient() throws Exception {
		String patient = loginAs("0");
		// sex 1 and fertility 0 are what the doctor later sees on the patient profile as 女 and 否.
		api("User/saveData", null, "user_id", patient, "sex", "1", "birthday", "1990-05-06", "history", "哮喘", "fertility", "0",
				"province", "北京市", "city", "北京市", "district", "朝阳区");
		// The returned request_id is what the doctor then takes.
		String request = api("Request/issue", null, "user_id", patient, "request_type", "2", "info", "头痛三天", "tag", "[]").getJSONObject("data").getString("request_id");
		// Logging in a second new user makes the doctor the current user for the rest of the test.
		String doctor = loginAs("1");
		approveDoctor(doctor, "王医生");
		// The price of 30 becomes the doctor's income, shown later as 30.0 in the total and +30.00
		// in the history.
		String order = api("Request/receiving", null, "request_id", request, "doctor_id", doctor, "price", "30").getJSONObject("data").getString("order_id");
		// Paying, finishing and the patient's 5-point appraisal put the order into the doctor's
		// income and the patient's history.
		api("Request/payFinish", null, "order_id", order);
		api("Request/finish", null, "order_id", order);
		api("Appraise/add", null, "user_id", patient, "order_id", order, "grade", "5", "contents", "很好");
	}

	@Test
	public void meTabOpensTheCentreScreensOfEachRole() {
		loginAs("0");
		MainActivity main = me();
		// Waits for the profile answer, which for a new user gives a name starting with 用户, before
		// tapping rows.
		await(() -> text(main, R.id.tv_center_name).startsWith("用户"));
		int[] ids = {R.id.tv_center_info, R.id.tv_center_body, R.id.tv_center_account, R.id.tv_center_comment, R.id.tv_center_setting};
		Class<?>[] screens = {PersonalInfoActivity.class, CenterBodyActivity.class, AccountInfoActivity.class, CenterCommentActivity.class, CenterSettingActivity.class};
		// Each row must start its own screen in the order listed; started() clears earlier intents
		// before each click.
		for (int i = 0; i < ids.length; i++) assertEquals(screens[i].getName(), started(main, ids[i]).getComponent().getClassName());

		// A doctor login replaces the user, so the next MainActivity shows the doctor's four rows.
		loginAs("1");
		MainActivity doct = me();
		ids = new int[] {R.id.tv_center_patient, R.id.tv_center_account, R.id.tv_center_info, R.id.tv_center_setting};
		screens = new Class<?>[] {MyPatientActivity.class, AccountActivity.class, PersonalInfoActivity.class, CenterSettingActivity.class};
		for (int i = 0; i < ids.length; i++) assertEquals(screens[i].getName(), started(doct, ids[i]).getComponent().getClassName());
	}

	@Test
	public void profileIsEditedWithAvatarAndRegionAndComesBack() throws Exception {
		loginAs("0");
		MainActivity main = me();
		// The intent is kept so that the profile's result can be fed back to main under the same
		// request.
		Intent toInfo = started(main, R.id.tv_center_info);
		PersonalInfoActivity info = follow(toInfo, PersonalInfoActivity.class);
		// Waits for the profile to load before typing, so loaded values cannot overwrite the
		// edits.
		await(() -> text(info, R.id.et_name).startsWith("用户"));
		type(info, R.id.et_name, "李华");
		click(info, R.id.btn_gender_female);
		click(info, R.id.btn_fertility_yes);
		type(info, R.id.et_disease_his, "过敏性鼻炎");
		// 2999 is a future date and must be refused with a toast; 1990 is then accepted, and month
		// index 4 gives 1990-05-06, as checked below.
		for (int year : new int[] {2999, 1990}) {
			click(info, R.id.et_birth);
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(year, 4, 6);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the looper so the date listener's toast and field update happen before the next
			// step.
			idleFor(0);
		}
		assertEquals("日期不要超前", toast());
		// avatar from the gallery, then the crop screen's small bitmap
		click(info, R.id.img_user_photo);
		// Tapping the gallery item starts ACTION_PICK for a result.
		sheet("选取图片");
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with a uri makes the screen start the crop screen for a result.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
		// The crop answers with a 300 by 300 bitmap in its data extra, the size ImageUtils asks
		// for.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		Intent toCity = started(info, R.id.layout_city);
		CityActivity city = follow(toCity, CityActivity.class);
		// Advances the looper clock by 600 ms, so the city screen's delayed setup has run before
		// anything is selected.
		idleFor(600);
		// Positions 2, 1 and 1 in the province, city and district spinners give 浙江省宁波市鄞州区, as
		// asserted below.
		int[] spinners = {R.id.spinner_province, R.id.spinner_city, R.id.spinner_dis}, picks = {2, 1, 1};
		for (int i = 0; i < 3; i++) {
			((Spinner) city.findViewById(spinners[i])).setSelection(picks[i]);
			// Running the looper after each selection lets the screen refill the next spinner
			// before it is set.
			idleFor(0);
		}
		click(city, R.id.btn_complete);
		// The city result is handed back to the profile screen by hand, under the intent that
		// started it.
		shadowOf(info).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("浙江省宁波市鄞州区", text(info, R.id.et_city));
		click(info, R.id.btn_complete);
		// Advances looper time by 2 seconds, then waits until the profile screen finishes after
		// saving.
		idleFor(2000);
		await(info::isFinishing);
		assertEquals("保存成功", toast());
		// Feeding the profile's result to main reaches the centre fragment's onActivityResult,
		// which sets the name from the "username" extra.
		shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("李华", text(main, R.id.tv_center_name));

		// Reopening checks that every edited field was saved on the server, not only shown.
		PersonalInfoActivity again = open(main, R.id.tv_center_info, PersonalInfoActivity.class);
		await(() -> text(again, R.id.et_name).equals("李华"));
		// 女 and 是 come from the female and fertility-yes buttons, and the date is the accepted
		// 1990 one.
		assertEquals("女 是 1990-05-06 过敏性鼻炎 浙江省宁波市鄞州区", text(again, R.id.et_gender) + " " + text(again, R.id.et_fertility) + " "
				+ text(again, R.id.et_birth) + " " + text(again, R.id.et_disease_his) + " " + text(again, R.id.et_city));
		CityActivity preset = open(again, R.id.layout_city, CityActivity.class);
		idleFor(600);
		// A city screen opened from a saved profile preselects the saved city and district.
		assertEquals("宁波市 鄞州区", selected(preset, R.id.spinner_city) + " " + selected(preset, R.id.spinner_dis));
	}

	@Test
	public void constitutionTestFillsChartAndAdviceAndIsShared() throws Exception {
		loginAs("0");
		CenterBodyActivity body = open(me(), R.id.tv_center_body, CenterBodyActivity.class);
		// A new user has no result yet, so the screen shows 您还未体测.
		await(() -> text(body, R.id.tv_body_vl).equals("您还未体测"));
		CircleProgress1 chart = (CircleProgress1) body.findViewById(R.id.bar_body);
		// Two rounds: all answers 0 first, then a retest whose result must replace the first on
		// the chart.
		for (String answers : new String[] {"0,0,0,0,0", "2,2,2,0,1"}) {
			GameActivity game = open(body, R.id.tv_do, GameActivity.class);
			click(game, R.id.tv_do);
			// Sharing before any result is refused with a toast.
			assertEquals("请先完成测试再分享", toast());
			// the page's submit: its script asks Game/result, then hands the answer to the bridge
			WebView page = (WebView) game.findViewById(R.id.wv_game);
			// Turns the loaded "Game?" URL into "Game/result?" and appends the answers, keeping
			// the page's own query parameters.
			String url = shadowOf(page).getLastLoadedUrl().replace("Game?", "Game/result?") + "&answers=" + answers;
			String result = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			((GameActivity.JsonResult) shadowOf(page).getJavascriptInterface("Game")).setResult(result);
			// Handing the answer to the JavaScript bridge marks the test as done, so the share
			// button now works.
			assertEquals("测试完成", toast());
			click(game, R.id.tv_do);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the dialog shares, and OnekeyShare.lastShown then holds the shared text,
			// which must be the result's content.
			idleFor(0);
			JSONObject data = new JSONObject(result).getJSONObject("data");
			assertEquals(data.getString("content"), OnekeyShare.lastShown.text);
			click(game, R.id.btn_back);
			// Back finishes the game with a result, which is fed to the body screen by hand so
			// that it reloads.
			shadowOf(body).receiveResult(game.getIntent(), shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
			// The body screen swaps the prefix and turns full-width commas into ASCII ones, e.g.
			// 我的体质测试结果：A，B shows as 您的体质：A,B.
			String shown = data.getString("content").replace("我的体质测试结果：", "您的体质：").replace('，', ',');
			await(() -> text(body, R.id.tv_body_vl).equals(shown));
			assertTrue(text(body, R.id.tv_doctintr).startsWith(data.getString("desc") + "\n"));
			// each type answered one question in five: one arc of 72 degrees each, the retest's arcs alone
			int types = shown.split(",").length, sweep = 0;
			// One legend row and one arc per type.
			assertEquals(types, ((ListView) body.findViewById(R.id.listColor)).getAdapter().getCount());
			assertEquals(types, chart.mCircleAttribute.arcs.size());
			for (CircleArc arc : chart.mCircleAttribute.arcs) sweep += arc.sweepAngle;
			// For example, two types must give 144 degrees of arc in total.
			assertEquals(72 * types, sweep);
		}
	}

	@Test
	public void doctorSeesEarningsAndWithdrawsWithinBalance() throws Exception {
		// Leaves the doctor logged in with one paid consultation of 30.
		doctorWithPatient();
		AccountActivity account = open(me(), R.id.tv_center_account, AccountActivity.class);
		AccountInfoActivity info = open(account, R.id.layout_account_info, AccountInfoActivity.class);
		// The total shows as the double 30.0, while history rows use two decimals.
		await(() -> text(info, R.id.tv_total_money).equals("30.0"));
		assertEquals("问诊收入 +30.00", row(info, 0));

		WithdrawsCashActivity cash = open(account, R.id.layout_withdraws_cash, WithdrawsCashActivity.class);
		type(cash, R.id.et_account, "alipay@example.com");
		click(cash, R.id.tv_do);
		// An empty amount is refused before any request is sent.
		assertEquals("缺少提现金额", toast());
		type(cash, R.id.et_number, "12345");
		// The amount field keeps at most four characters, so 12345 is cut to 1234.
		assertEquals("1234", text(cash, R.id.et_number));
		type(cash, R.id.et_name, "王医生");
		click(cash, R.id.tv_do);
		// 1234 is more than the 30 earned, so the request ends with 余额不足.
		await(() -> "余额不足".equals(toast()));
		type(cash, R.id.et_number, "12.5");
		// 12.5 fits within the balance, so the request succeeds and the screen closes.
		click(cash, R.id.tv_do);
		await(cash::isFinishing);
		assertEquals("提现申请已提交", toast());
		AccountInfoActivity after = open(account, R.id.layout_account_info, AccountInfoActivity.class);
		await(() -> !text(after, R.id.tv_total_money).isEmpty());
		// A doctor's total earned stays after a withdrawal.
		assertEquals("30.0", text(after, R.id.tv_total_money));
		// The newest entry comes first, so row 0 is the withdrawal of 12.50.
		assertEquals("提现 -12.50", row(after, 0));
	}

	@Test
	public void doctorOpensHisPatientsProfileAndHistory() throws Exception {
		doctorWithPatient();
		MyPatientActivity patients = open(me(), R.id.tv_center_patient, MyPatientActivity.class);
		ListView list = (ListView) patients.findViewById(R.id.lv_order);
		await(() -> rows(list) > 0);
		// Loading until a page adds no rows leaves the footer showing its idle text.
		assertEquals("加载更多", loadToEnd(list));
		View row = rowView(list, 0);
		assertEquals("头痛三天", text(row, R.id.tv_patient_des));
		// The row's button, not a row tap, opens the patient's profile.
		row.findViewById(R.id.btn_item_my_patient).performClick();
		PatientInfoActivity info = follow(awaitStarted(patients), PatientInfoActivity.class);
		assertEquals(text(row, R.id.tv_patient_name), text(info, R.id.tv_title));
		await(() -> text(info, R.id.tv_gender).equals("女"));
		// 否 comes from fertility 0 and 哮喘 from the history sent in doctorWithPatient.
		assertEquals("1990-05-06 否 哮喘", text(info, R.id.tv_birth) + " " + text(info, R.id.tv_fertility) + " " + text(info, R.id.tv_disease_his));
		// The address ends with province, city and district, each joined by two spaces.
		assertTrue(text(info, R.id.tv_address).endsWith("北京市  北京市  朝阳区"));
		ListView history = (ListView) info.findViewById(R.id.lv_browse_his);
		// The patient's history holds only the consultation created earlier.
		await(() -> history.getCount() == 1);
		assertTrue(text(history.getAdapter().getView(0, null, history), R.id.tv_browse_his).endsWith("问诊：头痛三天"));
	}

	@Test
	public void settingsOpenAboutSendFeedbackAndLogOut() {
		loginAs("0");
		MainActivity main = me();
		CenterSettingActivity setting = open(main, R.id.tv_center_setting, CenterSettingActivity.class);
		open(setting, R.id.layout_setting_about, AboutActivity.class);
		FeedBackActivity feedback = open(setting, R.id.layout_setting_feedback, FeedBackActivity.class);
		click(feedback, R.id.btn_complete);
		// Empty feedback is refused with a toast before anything is sent.
		assertEquals("请填写反馈信息", toast());
		type(feedback, R.id.et_feedback, "希望增加夜间问诊");
		click(feedback, R.id.btn_complete);
		await(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		// A screen that is gone leaves the list of screens that quitting closes.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().destroy().get();
		// ZaiApplication's "activities" list is read by reflection and must no longer hold the
		// destroyed screen.
		assertFalse(((List<?>) ReflectionHelpers.getField(ZaiApplication.getInstance(), "activities")).contains(about));

		// Waits for the IM login first, so that the quit can be seen taking IM back to idle.
		await(() -> IMManager.getLoginState() == YWLoginState.success);
		// Quitting must open the login screen, finish main and clear the saved phone.
		LoginActivity login = open(setting, R.id.layout_setting_quit, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("", UserPrefs.getPhone(login));
		await(() -> IMManager.getLoginState() == YWLoginState.idle);
		// the login form shows, with no login of the saved phone
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login).getVisibility());
	}
}
