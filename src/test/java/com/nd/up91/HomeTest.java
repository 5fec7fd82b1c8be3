/*
 * Robolectric tests that start from a fresh sign-in as the seeded demo user and check home's entry
 * buttons, the bank choice kept across screens, sign-out and quitting, and the update flow from
 * its dialog through AppUpdateService to the install request. An automatic update check runs when
 * home opens, so tests that click the update button first dismiss the dialog it shows.
 */
package com.nd.up91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.nd.up91.common.update.AppUpdateHelper;
import com.nd.up91.common.update.AppUpdateService;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.home.HomeActivity;
import com.up91.android.TestApp;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.User;
import com.up91.common.android.TestUtil;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.helper.SPrefHelper;
import com.up91.stub.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** From the launcher: home's entries and banks, sign-out, quitting, the app update. */
public class HomeTest extends AppTestBase {
	private static final String NEW_VERSION = "发现新版本";

	/** Signs in as the seed's demo user on the launcher and builds the home screen it opens. */
	private static HomeActivity home() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "demo@example.com");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		return Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
	}

	/** The text of a view on home, null when it is not shown. */
	private static String shown(HomeActivity home, int id) {
		TextView view = (TextView) home.findViewById(id);
		// Both GONE and INVISIBLE give null, so a null means the entry is hidden.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, so the effects of clicks that are posted
		// rather than run at once happen before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void entriesAndBanksOfTheModulesAndTheBankChoiceKept() throws Exception {
		HomeActivity home = home();
		// The entries become visible only after the modules load, so the test waits instead of
		// checking at once.
		TestUtil.await(() -> home.findViewById(R.id.btn_bank).getVisibility() == View.VISIBLE);
		assertEquals("专项练习", shown(home, R.id.btn_spec));
		assertEquals("整卷作答", shown(home, R.id.btn_paper));
		assertEquals("基础知识", shown(home, R.id.btn_bank));
		click(home, R.id.btn_bank);
		// The bank dialog's second item relabels the button at once.
		shadowOf(dialog("选择题库")).clickOnItem(1);
		assertEquals("强化练习", shown(home, R.id.btn_bank));

		// Clearing the in-memory bank type leaves only the stored choice, so the new home must
		// restore it: code 3, shown as 强化练习.
		ModuleType.clearBankType();
		HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.await(() -> ModuleType.getCurBankType() != null);
		assertEquals(3, ModuleType.getCurBankType().getCode());
		assertEquals("强化练习", shown(next, R.id.btn_bank));
	}

	@Test
	public void aPaperOnlyCourseShowsNoSpecEntryNorBanks() throws Exception {
		// Switches the app to course c895, whose home has only the paper entry.
		TestApp.build("c895", null, null);
		HomeActivity home = home();
		TestUtil.await(() -> home.findViewById(R.id.btn_paper).getVisibility() == View.VISIBLE);
		assertEquals("历年真题", shown(home, R.id.btn_paper));
		assertNull(shown(home, R.id.btn_spec));
		assertNull(shown(home, R.id.btn_bank));
	}

	@Test
	public void signOutDropsTheTokenAndBackAsksBeforeExit() throws Exception {
		HomeActivity home = home();
		click(home, R.id.btn_logout);
		started(LoginActivity.class);
		assertTrue(User.UserInfo.isLogout(home));
		// After sign-out the server refuses /user/me with BizException, so the token is gone.
		assertThrows(BizException.class, () -> UPServer.getServer().doGet("/user/me", null));

		HomeActivity again = home();
		again.onBackPressed();
		AlertDialog quit = dialog("确定要退出程序吗?");
		// idle runs inside exits so that anything the click posted, including the exit, is caught
		// there.
		assertTrue(TestUtil.exits(() -> {
			quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}));
		assertNull(User.getUser());
		assertTrue(again.isFinishing());
	}

	@Test
	public void updateDownloadsWithProgressThenAsksTheInstaller() throws Exception {
		HomeActivity home = home();
		// Dismissed so that the dialog found after the button click is the new one; dialog()
		// matches only dialogs still showing.
		dialog(NEW_VERSION).dismiss();
		click(home, R.id.btn_update);
		AlertDialog update = dialog(NEW_VERSION);
		assertTrue(String.valueOf(shadowOf(update).getMessage()).contains("修复若干问题。"));
		// The neutral button is the one that leads to the download service started next.
		update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();

		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent download = shadowOf(app).getNextStartedService();
		// The service is built from the intent the app asked to start and run with start id 1, as
		// the system would.
		Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		TestUtil.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// With the server down the download is tried again a few times, then the service stops.
		ApiServer.stop();
		// A second start, id 2, while the server is down; the test passes once the service stops
		// itself.
		AppUpdateService failing = Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 2).get();
		TestUtil.await(() -> shadowOf(failing).isStoppedBySelf());
	}

	@Test
	public void upToDateEnforcedAndOncePerDay() throws Exception {
		HomeActivity home = home();
		dialog(NEW_VERSION).dismiss();
		// The automatic check that found a version was the day's: another one does nothing.
		Object latest = ShadowDialog.getLatestDialog();
		AppUpdateHelper.getInstance(home).update(true);
		assertSame(latest, ShadowDialog.getLatestDialog());
		// Moving the last check 25 hours back, 25 × 3600 × 1000 = 90,000,000 ms, puts it more than
		// a day ago, so the next automatic check runs again.
		new SPrefHelper(home, "UPDATE_INFO").put("SYSCFG_LASTUPDATETIME", System.currentTimeMillis() - 25 * 3600 * 1000L);
		AppUpdateHelper.getInstance(home).update(true);
		dialog(NEW_VERSION).dismiss();

		// With the installed version code raised to 2, the manual check finds nothing newer.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
		click(home, R.id.btn_update);
		dialog("当前已是最新版本").dismiss();

		// With the server's latest code at 11 the dialog cannot be declined: its negative button
		// quits the app and clears the user.
		mServer.setLatestVersionCode(11);
		click(home, R.id.btn_update);
		AlertDialog enforced = dialog(NEW_VERSION);
		assertTrue(TestUtil.exits(() -> {
			enforced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
		}));
		assertNull(User.getUser());
	}
}
