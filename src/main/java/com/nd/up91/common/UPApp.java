/*
 * Application subclass that publishes itself as a static singleton and installs a crash handler
 * that schedules a relaunch. At start-up it sets up config, courses, the server, a guest user and
 * SD-card state. On exit it clears the user, the server authorization and course state.
 */
package com.nd.up91.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.up91.view.quiz.FavorStateManager;
import com.up91.android.connect.OnHandleHeaderParamsListenerImpl;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;
import com.up91.common.android.sdcard.SdCardStatus;

import java.io.File;

public class UPApp extends App {
	private static UPApp sApp;

	/**
	 * Returns null until afterCreate has run.
	 */
	public static UPApp getInstance() {
		return sApp;
	}

	@Override
	protected void afterCreate() {
		// Installed before the setup calls below, so a crash inside any of them also leads to the
		// restart.
		Thread.UncaughtExceptionHandler handler = new UncaughtExceptionHandlerImpl();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		sApp = (UPApp) getApp();
		// The cache directory path is passed with a trailing separator.
		Config.init(getCacheDir().getPath() + File.separator, this);
		Course.init(this);
		OnHandleHeaderParamsListenerImpl.init(this);
		UPServer.init();
		User.generateGuestUser();
		// 初始化SD卡状态
		SdCardStatus.init(this);
	}

	@Override
	protected void beforeExit() {
		User.clearCurrUser();
		// Runs after the current user is cleared and before Course.reset.
		reset();
		Course.reset();
	}

	/*
	 * 退出登录时重置
	 */
	public void reset() {
		UPServer.getServer().unauthorize();
		ModuleType.clearBankType();
		// Puts the catalog scope back to NEW so the next login starts from the default scope.
		Catalog.sCurrScope = Catalog.CatalogScope.NEW;
		FavorStateManager.Instance.clear();
	}

	// 崩溃后一秒重新启动应用
	private void restart() {
		Context context = getBaseContext();
		Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		int mPendingIntentId = 0;
		// Request code 0 and the launch intent's own flags are used for the PendingIntent.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context,
				mPendingIntentId, new Intent(mStartActivity),
				mStartActivity.getFlags());
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm fires 1000 ms after now and, unlike RTC_WAKEUP, does not wake a sleeping
		// device. exit() then ends the current run, so the relaunch starts fresh.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				mPendingIntent);
		UPApp.getInstance().exit();
	}

	private static class UncaughtExceptionHandlerImpl implements
			Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// The stack trace is printed before the restart is scheduled.
			ex.printStackTrace();
			UPApp.getInstance().restart();
		}
	}
}
