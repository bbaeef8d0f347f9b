package com.quanelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.dao.MediaInfo;
import com.quanelio.global.AppState;
import com.quanelio.utils.UserPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: they run the real screens against the running API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final Random RANDOM = new Random();

	@Before
	public void resetState() {
		// Photos and downloads go to the test's external storage, not to the host's root directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppState.userInfo = new MediaInfo();
		AppState.mainActivity = null;
		AppState.loggedIn = true;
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

	/** Waits for the activity to start another screen and returns its intent. */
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
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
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

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Logs a new user in through the login screen (SMS code, then login) and returns the screen
	 * that login opened. The code is read where the app keeps it, as the SMS would bring it.
	 */
	protected static Intent loginThroughScreen(String phone) {
		// A new user types in: the last user's saved phone and the screens started so far are left behind.
		UserPrefs.savePhone(RuntimeEnvironment.getApplication(), "");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		click(login, R.id.tv_get_code);
		await(() -> !"".equals(ReflectionHelpers.getField(login, "mVerifyCode")));
		type(login, R.id.et_code, (String) ReflectionHelpers.getField(login, "mVerifyCode"));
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
}
