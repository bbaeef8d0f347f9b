package com.quanelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanelio.activity.LeadActivity;
import com.quanelio.activity.LoadActivity;
import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.global.AppState;
import com.quanelio.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginJobsTest extends AppTestBase {

	@Test
	public void launchSendsFirstRunToGuideThenLogin() {
		LoadActivity first = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(LeadActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		LoadActivity second = Robolectric.buildActivity(LoadActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneLoginOfNewUserOpensRoleChoiceAndSavesPhone() {
		String phone = newPhone();
		Intent next = loginThroughScreen(phone);
		assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(AppState.userInfo.getUserId().isEmpty());
		assertEquals(phone, UserPrefs.getPhone(RuntimeEnvironment.getApplication()));
		assertTrue(AppState.userInfo.getUnreadCount() >= 0);
	}
}
