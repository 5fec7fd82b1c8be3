/*
 * Checks the application state right after start, UPApp's crash handler, and how ScreenRatio
 * classifies aspect ratios.
 */
package com.nd.up91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.nd.up91.common.UPApp;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.home.ScreenRatio;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.TestUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AppStartTest extends AppTestBase {

	@Test
	public void startsWithConfigGuestAndServer() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof UPApp);
		assertEquals("c893", Config.APP_ID);
		assertEquals("http://localhost:18091", Config.RAW_API);
		assertEquals(893, Course.getCurrID());
		assertTrue(User.isGuest());
		assertTrue(UPServer.getServer() != null);
	}

	@Test
	public void crashRelaunchesASecondLaterAndExitClearsUser() {
		long now = System.currentTimeMillis();
		// Passes when, as TestUtil.exits reports, the handler tries to end the process.
		assertTrue(TestUtil.exits(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("crash"))));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The relaunch alarm must fall between one and three seconds after the crash: with now at
		// 10,000 ms, any trigger from 11,000 to 12,999 ms passes.
		assertTrue(alarm.triggerAtTime >= now + 1000 && alarm.triggerAtTime < now + 3000);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The crash also clears the signed-in user.
		assertNull(User.getUser());
	}

	@Test
	public void screenRatioTakesTheNearestType() {
		assertEquals(ScreenRatio.Normal, ScreenRatio.getType(1.5));
		// 1.78 is close to 16/9 (about 1.778) and maps to VerticalStrech, while 1.2 matches no
		// type.
		assertEquals(ScreenRatio.VerticalStrech, ScreenRatio.getType(1.78));
		assertEquals(ScreenRatio.UnMatched, ScreenRatio.getType(1.2));
	}
}
