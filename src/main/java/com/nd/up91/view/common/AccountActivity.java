package com.nd.up91.view.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.QQAuthHelper;
import com.nd.up91.common.SinaOauthListener;
import com.nd.up91.common.UPApp;
import com.nd.up91.task.CourseVerifyTask;
import com.nd.up91.task.LoadCourseTask;
import com.nd.up91.task.LoadModuleTypeTask;
import com.nd.up91.task.NdAccountLoginTask;
import com.nd.up91.task.TaskCallBack;
import com.nd.up91.task.ThirdAccountLoginTask;
import com.nd.up91.view.home.HomeActivity;
import com.tencent.tauth.TencentOpenAPI;
import com.up91.android.domain.User;
import com.weibo.net.Weibo;

/**
 * What the login and register screens share: the loading dialog, the Sina and QQ sign-in (QQ
 * answers by a broadcast, received while the screen is shown), the third-party login and the way
 * home after any sign-in.
 */
public abstract class AccountActivity extends BaseActivity {
	private static final String QQ_AUTH_ACTION = "com.nd.up91.QQ_AUTH";
	/** Hands QQAuthHelper this screen, the Activity it needs, whichever context a host delivers. */
	private QQAuthHelper mQQAuthHelper = new QQAuthHelper() {
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(AccountActivity.this, intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so QQ's answer is only
		// received while the screen is shown. The two must stay paired, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(mQQAuthHelper, new IntentFilter(QQ_AUTH_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mQQAuthHelper);
		super.onPause();
	}

	public void showDialog() {
		getLoading().p();
	}

	public void dismissDialog() {
		getLoading().v();
	}

	protected void signInSina() {
		Weibo.getInstance().authorize(this, new SinaOauthListener(this));
	}

	protected void signInQQ() {
		// QQ reports back by broadcasting QQ_AUTH_ACTION, which mQQAuthHelper receives.
		TencentOpenAPI.logIn(this, QQAuthHelper.S_SCOPE, QQAuthHelper.S_OPEN_PATH, QQ_AUTH_ACTION);
	}

	public void thirdAccountLogin() {
		new ThirdAccountLoginTask(this, true, new TaskCallBack() {
			@Override
			public void doAfterLoadedSuccess(Object... t) {
				enterHome();
			}

			@Override
			public void doAfterLoadedFail(Object... t) {
				// Only UNBINDED is acted on here. For INVALID the task has already shown its
				// message, and nothing more happens.
				if (t[0] == User.UserInfo.AccessTokenStates.UNBINDED) {
					onThirdAccountUnbinded();
				}
			}
		}).execute();
	}

	/** The third-party account signed in is bound to no account yet. */
	protected abstract void onThirdAccountUnbinded();

	protected void login(String userName, String password) {
		new NdAccountLoginTask(this, true, new TaskCallBack() {
			@Override
			public void doAfterLoadedSuccess(Object... t) {
				enterHome();
			}

			@Override
			public void doAfterLoadedFail(Object... t) {
			}
		}).execute(userName, password);
	}

	/**
	 * Verifies (or joins) the current course, starts the preloads and opens home, in place of
	 * every account screen; home opens even when the course could not be verified.
	 */
	protected void enterHome() {
		new CourseVerifyTask(this, true, new TaskCallBack() {
			@Override
			public void doAfterLoadedSuccess(Object... t) {
				goHome();
			}

			@Override
			public void doAfterLoadedFail(Object... t) {
				// A failed verification still goes home, just as a successful one does.
				goHome();
			}
		}).execute();
	}

	private void goHome() {
		// The preloads start before home opens.
		LoadCourseTask.doLoad();
		LoadModuleTypeTask.doLoad();
		// Home is started before the open screens are finished, so the app keeps a screen to show.
		startActivity(new Intent(this, HomeActivity.class));
		UPApp.getInstance().finishActivities();
	}
}
