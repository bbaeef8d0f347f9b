package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.common.RequestManager;
import com.quanelio.dao.FileEntry;
import com.quanelio.dao.MediaInfo;
import com.quanelio.global.AppState;
import com.quanelio.im.IMManager;
import com.quanelio.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: they run the real screens against the running API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final Random RANDOM = new Random();
	private static Set<?> earlier;

	@Before
	public void resetState() {
		// Photos and downloads go to the test's external storage, not to the host's root directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppState.userInfo = new MediaInfo();
		AppState.mainActivity = null;
		AppState.versionChecked = true;
		earlier = pending();
	}

	/** Runs the main looper until every request sent in this test has been answered and handled. */
	protected static void awaitAnswers() {
		await(() -> earlier.containsAll(pending()));
	}

	/** Requests not yet handled; those of earlier tests never will be, as their answers went with that test's looper. */
	private static Set<?> pending() {
		Object queue = ReflectionHelpers.getField(RequestManager.getInstance(), "queue");
		return queue == null ? new HashSet<>() : new HashSet<>((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests"));
	}

	/** A phone number no other test uses, so each test starts with a new user. */
	protected static String newPhone() {
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	/** Runs the main looper until the condition holds, so Volley's answers are delivered. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next screen that any screen started. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Forgets the screens started so far, so that awaitStarted sees the next one. */
	protected static void clear() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Waits for a screen to be started and returns its intent; the record is the app's, so clear() what came before. */
	protected static Intent awaitStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that the intent names, started as Android would start it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent, Class<T> expected) {
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs a new user in through the login screen (SMS code, then login) and returns the screen
	 * that login opened. The code is read where the app keeps it, as the SMS would bring it.
	 */
	protected static Intent loginThroughScreen(String phone) {
		// A new user types in: the last user's saved phone and role and the screens started so far are left behind.
		UserPrefs.savePhone(RuntimeEnvironment.getApplication(), "");
		UserPrefs.saveUserType(RuntimeEnvironment.getApplication(), "");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		click(login, R.id.tv_get_code);
		await(() -> !"".equals(code(login)));
		type(login, R.id.et_code, code(login));
		click(login, R.id.tv_login);
		return awaitStarted(login);
	}

	/** A logged-in patient ("0") or doctor ("1"), chosen on the role screen as a user does. */
	protected static String loginAs(String role) {
		Intent choose = loginThroughScreen(newPhone());
		LoginChooseActivity chooser = follow(choose, LoginChooseActivity.class);
		click(chooser, "1".equals(role) ? R.id.imageView2 : R.id.imageView1);
		return AppState.userInfo.getUserId();
	}

	/** The SMS code that the login screen asked for. */
	protected static String code(LoginActivity login) {
		return ReflectionHelpers.getField(login, "mVerifyCode");
	}

	/** A new patient through login and role choice; returns the main screen that opened. */
	protected static MainActivity patientMain() {
		loginAs("0");
		return follow(started(), MainActivity.class);
	}

	/** Waits until the IM kit is logged in as the user. */
	protected static void awaitIm(String user) {
		await(() -> IMManager.getKit() != null && user.equals(IMManager.getKit().getUserId())
				&& IMManager.getKit().getIMCore().getLoginState() == YWLoginState.success);
	}

	/** Sends one signed request the way the app does (files as multipart); returns the answer, whose errcode must be "0". */
	protected static JSONObject api(String path, List<FileEntry> files, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		String[] answer = new String[2];
		RequestManager.getInstance().setListener((tag, code, json) -> {
			answer[0] = code;
			answer[1] = json;
		});
		RequestManager.getInstance().request(files, RuntimeEnvironment.getApplication(), 0,
				"http://api.app.example/index.php/api/" + path, params);
		await(() -> answer[0] != null);
		assertEquals(answer[1], "0", answer[0]);
		return new JSONObject(answer[1]);
	}

	/** Makes the user an approved doctor: all details and the three pictures, as the verification screen sends them. */
	protected static void approveDoctor(String userId, String name) throws Exception {
		File png = png();
		api("User/auth", List.of(new FileEntry(png, "certificate"), new FileEntry(png, "certificate1"), new FileEntry(png, "avatar")),
				"user_id", userId, "username", name, "hospital", "第一医院", "department", "内科",
				"years", "12", "sn", "A123", "best", "感冒", "intro", "从医十二年");
	}

	/** A 1x1 PNG picture, as a camera or gallery gives. */
	protected static File png() throws Exception {
		File f = File.createTempFile("pic", ".png");
		Files.write(f.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		return f;
	}

	/** Taps the item of CameraUtils' picture sheet (拍照, 选取图片) that shows the text. */
	protected static void sheet(String item) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
	}

	/** Items of an XListView: its own header and footer and the caller's headers are not counted. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View rowView(ListView list, int row) {
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	protected static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(rowView(list, row), position, position);
	}

	/** Drags the list down in steps from its top and lets go, as a user pulls to refresh. */
	protected static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The list's "加载更多" footer; it reads "正在加载…" while a page loads. */
	protected static TextView footer(ListView list) {
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (TextView) ((ViewGroup) foot).getChildAt(0);
	}

	/** Taps the list's "加载更多" footer. */
	protected static void loadMore(ListView list) {
		footer(list).performClick();
	}

	/** Loads pages until one brings no row, and returns what the footer reads then. */
	protected static String loadToEnd(ListView list) {
		int before;
		do {
			before = rows(list);
			loadMore(list);
			awaitAnswers();
		} while (rows(list) > before);
		return footer(list).getText().toString();
	}
}
