/*
 * Robolectric tests that drive login through the app's screens: the first-launch guide, SMS code
 * and countdown, phone login, saved-phone login, role choice, doctor verification, the push device
 * id and the IM login checker. They use helpers inherited from AppTestBase to start screens,
 * follow the intents those screens start, type into views and wait for server answers. Login state
 * lives in AppState.userInfo and UserPrefs, and it carries over from one step to the next within a
 * test. Tests reset AppState.userInfo to a new MediaInfo so that the next LoginActivity has only
 * the saved phone to go on.
 */
package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.quanelio.activity.CenterSettingActivity;
import com.quanelio.activity.LeadActivity;
import com.quanelio.activity.LoadActivity;
import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.activity.LoginDoctAuthActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.dao.MediaInfo;
import com.quanelio.global.AppState;
import com.quanelio.im.IMKitHolder;
import com.quanelio.im.IMManager;
import com.quanelio.im.LoginStateChecker;
import com.quanelio.im.ZaiApplication;
import com.quanelio.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.TimerTask;

public class LoginJobsTest extends AppTestBase {
	/**
	 * The Robolectric application, used as the context for UserPrefs and the content resolver, and
	 * as the context ZaiApplication must report.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchShowsGuideWhoseEnterOpensLoginLaterLaunchOpensLogin() {
		// On a first launch the load screen starts the guide, and follow opens that intent as a
		// LeadActivity.
		LeadActivity lead = follow(shadowOf(start(LoadActivity.class)).getNextStartedActivity(), LeadActivity.class);
		ViewPager pager = (ViewPager) lead.findViewById(R.id.id_page_vp);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages; jumping without smooth scrolling and then idling
		// the main looper lets the pager lay out that page.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Pager children need not be in page order, so only the child whose left edge equals
		// scrollX is on screen; for page 3 at width w, both values are 3w.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.btn_enter).performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), startedName(lead));
		assertTrue(lead.isFinishing());
		// With the guide already seen, a second launch goes straight to login.
		assertEquals(LoginActivity.class.getName(), startedName(start(LoadActivity.class)));
	}

	@Test
	public void smsCodeRefusesBadPhoneThenCountsDownWhileServerMakesCode() {
		LoginActivity login = start(LoginActivity.class);
		TextView get = (TextView) login.findViewById(R.id.tv_get_code);
		// Changing the number's first digit to 2 makes the app refuse it before any request is
		// sent.
		type(login, R.id.et_phone, "2" + newPhone().substring(1));
		get.performClick();
		assertEquals(str(R.string.login_error_msg1), toast());
		type(login, R.id.et_phone, newPhone());
		get.performClick();
		// Waits until the code the server made, read through code(login), has 4 to 6 digits.
		await(() -> code(login).matches("\\d{4,6}"));
		// The countdown has already shown its first tick. After 31 s the button label comes back
		// and the button can be tapped again.
		assertEquals("   29 秒   ", get.getText().toString());
		assertFalse(get.isClickable());
		idleFor(31000);
		assertEquals(str(R.string.code_get), get.getText().toString());
		assertTrue(get.isClickable());
	}

	@Test
	public void phoneLoginRefusesWrongCodeThenLogsNewUserInToRoleChoice() {
		String phone = newPhone();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		click(login, R.id.tv_get_code);
		await(() -> !code(login).isEmpty());
		// Appending a digit makes the code wrong, so the login must be refused.
		type(login, R.id.et_code, code(login) + "0");
		click(login, R.id.tv_login);
		assertEquals(str(R.string.login_error_msg2), toast());
		type(login, R.id.et_code, code(login));
		click(login, R.id.tv_login);
		assertEquals(LoginChooseActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		String id = AppState.userInfo.getUserId();
		assertFalse(id.isEmpty());
		// A new user has an empty isDoctor value, which is why login sends him to the role choice.
		assertEquals("", AppState.userInfo.getIsDoctor());
		assertEquals(phone, UserPrefs.getPhone(app));
		awaitIm(id);
	}

	@Test
	public void savedPhoneLogsInAtStartAndAnUnknownOneShowsTheForm() {
		String phone = newPhone();
		click(follow(loginThroughScreen(phone), LoginChooseActivity.class), R.id.imageView1);
		String id = AppState.userInfo.getUserId();
		// Forgets the logged-in user and clears what the earlier steps recorded, so this login can
		// only come from the saved phone.
		AppState.userInfo = new MediaInfo();
		clear();
		LoginActivity again = start(LoginActivity.class);
		// The form stays hidden while the saved phone logs in on its own.
		assertEquals(View.GONE, again.findViewById(R.id.layout_login).getVisibility());
		// The server keeps no patient's role: the one chosen here opens main; after logout it is asked again.
		assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
		assertEquals(id, AppState.userInfo.getUserId());
		click(start(CenterSettingActivity.class), R.id.layout_setting_quit);
		assertEquals(LoginChooseActivity.class.getName(), loginThroughScreen(phone).getComponent().getClassName());
		// A phone the server does not know: its refusal code is shown and the form reappears.
		UserPrefs.savePhone(app, newPhone());
		LoginActivity refused = start(LoginActivity.class);
		await(() -> refused.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
		assertEquals("error:1003", text(refused, R.id.tv_info));
	}

	@Test
	public void wechatLoginSaysWechatIsNotInstalled() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_wxlogin);
		assertEquals(str(R.string.wxlogin_no_weixin), toast());
		// Only a toast appears; no screen is started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void patientChoiceOpensMainWithPatientTabs() {
		LoginChooseActivity chooser = follow(loginThroughScreen(newPhone()), LoginChooseActivity.class);
		click(chooser, R.id.imageView1);
		MainActivity main = follow(shadowOf(chooser).getNextStartedActivity(), MainActivity.class);
		assertTrue(chooser.isFinishing());
		assertFalse(AppState.isDoctor());
		// The patient's center tab has the info entry but no patients entry.
		assertNotNull(main.findViewById(R.id.tv_center_info));
		assertNull(main.findViewById(R.id.tv_center_patient));
	}

	@Test
	public void doctorVerificationUploadsFieldsAndPhotosThenMainShowsDoctorTabs() throws Exception {
		LoginChooseActivity chooser = follow(loginThroughScreen(newPhone()), LoginChooseActivity.class);
		click(chooser, R.id.imageView2);
		LoginDoctAuthActivity auth = follow(shadowOf(chooser).getNextStartedActivity(), LoginDoctAuthActivity.class);
		click(auth, R.id.btn_complete);
		// An empty form is refused first for the missing name.
		assertEquals(str(R.string.name_hint), toast());
		for (int id : new int[] {R.id.et_name, R.id.et_hospital, R.id.et_department, R.id.et_years, R.id.et_sn, R.id.et_best, R.id.et_intro}) {
			type(auth, id, "12");
		}
		click(auth, R.id.btn_complete);
		// With every field filled but no photos, the front certificate photo is asked for.
		assertEquals(str(R.string.lock) + str(R.string.pl_fornt), toast());
		// Two camera answers and one gallery answer cover both ways pick can reply.
		pick(auth, R.id.iv_certificate, "拍照");
		pick(auth, R.id.iv_certificate1, "选取图片");
		pick(auth, R.id.iv_avatar, "拍照");
		clear();
		click(auth, R.id.btn_complete);
		MainActivity main = follow(awaitStarted(auth), MainActivity.class);
		// The verification screen starts exactly one screen, main.
		assertNull(shadowOf(auth).getNextStartedActivity());
		assertTrue(AppState.isDoctor() && auth.isFinishing() && chooser.isFinishing());
		assertEquals(str(R.string.tab_21), text(main, R.id.tab_text2));
		assertNotNull(main.findViewById(R.id.tv_center_patient));
		AppState.userInfo = new MediaInfo();
		// A fresh login from the server reports the verification as status "1".
		assertEquals(MainActivity.class.getName(), awaitStarted(start(LoginActivity.class)).getComponent().getClassName());
		assertEquals("1", AppState.userInfo.getAuthStatus());
	}

	@Test
	public void startupRegistersPushAndLoginSendsItsDeviceId() throws Exception {
		assertSame(app, ZaiApplication.getContext());
		// Idling lets startup register for push before its device id is read.
		shadowOf(Looper.getMainLooper()).idle();
		String deviceId = IMManager.getDeviceId();
		loginThroughScreen(newPhone());
		// The server's user record for this login must carry the device id that login sent.
		String answer = api("User/selectData", null, "user_id", AppState.userInfo.getUserId()).toString();
		assertTrue(answer, answer.contains("\"device_id\":\"" + deviceId + "\""));
	}

	@Test
	public void imCheckerLogsInAgainAfterThreeFailedChecksButNotAfterAKick() throws Exception {
		// Cancels the checker's own timer so that only the checks run by check() are counted.
		TimerTask running = ReflectionHelpers.getField(LoginStateChecker.getInstance(), "checkTask");
		if (running != null) {
			running.cancel();
		}
		IMKitHolder.getInstance().setLoginState(YWLoginState.idle);
		loginThroughScreen(newPhone());
		await(() -> IMManager.getLoginState() == YWLoginState.success);
		// While logged in a check does nothing. After a disconnect, two checks keep the same
		// callbacks and the third logs in again, since the count reaches three.
		check(1);
		IMKitHolder.getInstance().setLoginState(YWLoginState.disconnect);
		Object login = imLogin();
		check(2);
		assertSame(login, imLogin());
		check(1);
		assertNotSame(login, imLogin());
		await(() -> IMManager.getLoginState() == YWLoginState.success);
		// Code -3 is a kick by another device. The three checks after it log in again never, and
		// relogin is no longer needed.
		IMManager.getKit().getIMCore().disconnect(-3, "另一台设备登录");
		assertEquals("被登出了", toast());
		login = imLogin();
		check(3);
		assertSame(login, imLogin());
		assertEquals(YWLoginState.disconnect, IMManager.getLoginState());
		assertFalse(IMManager.isNeedRelogin());
	}

	/** Each IM login (loginIM) registers new contact callbacks at once, before its login thread runs. */
	private static Object imLogin() {
		// The callback object changes with each loginIM call, so comparing it by identity tells
		// whether a new login started.
		return IMManager.getKit().getIMCore().getContactService().getContactHeadClickCallback();
	}

	private static String startedName(Activity activity) {
		// The class of the next screen the activity started; it throws if none was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the IM checker's periodic check the given number of times. */
	private static void check(int times) throws Exception {
		// The inner task's constructor takes the checker as its outer instance, and each run
		// performs one check on the calling thread.
		Constructor<?> task = Class.forName("com.quanelio.im.LoginStateChecker$LoginCheckTask").getDeclaredConstructor(LoginStateChecker.class);
		task.setAccessible(true);
		for (int i = 0; i < times; i++) {
			((TimerTask) task.newInstance(LoginStateChecker.getInstance())).run();
		}
	}

	/** Taps the view, picks the item of CameraUtils' sheet and answers as the camera or gallery would. */
	private void pick(Activity screen, int view, String item) throws Exception {
		click(screen, view);
		sheet(item);
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A 60 by 40 JPEG stands in as the image both answers provide.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Intent answer = null;
		// The camera answer writes the photo to the file named by EXTRA_OUTPUT and returns no
		// data. The gallery answer serves the photo from a registered content Uri and returns that
		// Uri as data.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			try (OutputStream out = new FileOutputStream(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} else {
			Uri picked = Uri.parse("content://media/external/images/media/7");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(bytes.toByteArray()));
			answer = new Intent().setData(picked);
		}
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
	}
}
