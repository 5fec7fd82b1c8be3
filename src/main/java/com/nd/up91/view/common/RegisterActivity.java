/*
 * One form serves two modes, switched by mIsThirdParty. The plain mode registers and then signs in
 * with the account. After an unbound third-party sign-in, the form registers or binds an existing
 * account and then signs in with the stored OAuth info. That mode turns on from the THIRD_PARTY
 * extra, or when a Sina or QQ sign-in from this screen comes back unbound, and it also reveals the
 * bind button.
 */
package com.nd.up91.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.up91.c893.R;
import com.nd.up91.common.LoginAccountType;
import com.nd.up91.common.UMengConst;
import com.nd.up91.task.BindThirdAccountTask;
import com.nd.up91.task.RegisterTask;
import com.nd.up91.task.TaskCallBack;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;

/**
 * Registers a new account and signs in with it. After a third-party sign-in that is bound to no
 * account (extra THIRD_PARTY, or a Sina or QQ sign-in from here), the new account is bound to it,
 * or an existing account is bound instead.
 */
public class RegisterActivity extends AccountActivity implements View.OnClickListener {
	public static final String THIRD_PARTY = "third_party";

	private EditText mEtUserName;
	private EditText mEtPassword;
	private EditText mEtNickName;
	/**
	 * Only ever set to true on this screen; nothing here clears it.
	 */
	private boolean mIsThirdParty;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register);
	}

	@Override
	protected void initViews() {
		mEtUserName = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtNickName = (EditText) findViewById(R.id.et_nickname);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
	}

	@Override
	protected void setFieldValues() {
		if (getIntent().getBooleanExtra(THIRD_PARTY, false)) {
			onThirdAccountUnbinded();
		}
	}

	@Override
	public void onClick(View v) {
		// Read for every button, though only register and bind use them.
		String userName = mEtUserName.getText().toString().trim();
		String password = mEtPassword.getText().toString();
		switch (v.getId()) {
		case R.id.btn_register:
			new RegisterTask(this, true, new TaskCallBack() {
				@Override
				public void doAfterLoadedSuccess(Object... t) {
					if (mIsThirdParty) {
						thirdAccountLogin();
					} else {
						// The task's results at index 0 and 1 are used as the user name and
						// password for the sign-in.
						login((String) t[0], (String) t[1]);
					}
				}

				@Override
				public void doAfterLoadedFail(Object... t) {
				}
			}).execute(userName, password, mEtNickName.getText().toString().trim(),
					mIsThirdParty ? LoginAccountType.THIRD_PARTY_LOGIN : LoginAccountType.ND_UP);
			break;
		case R.id.btn_bind:
			MobclickAgent.onEvent(this, UMengConst.USER_REGISTER_BIND);
			// The third-party source, key and token stored by the earlier sign-in are bound to the
			// account typed in the form.
			User.UserInfo info = User.UserInfo.loadThidOauthInfos(this);
			new BindThirdAccountTask(this, true, new TaskCallBack() {
				@Override
				public void doAfterLoadedSuccess(Object... t) {
					// Once bound, the stored third-party info is used to sign in and go home.
					thirdAccountLogin();
				}

				@Override
				public void doAfterLoadedFail(Object... t) {
				}
			}).execute(userName, password, info.source, info.userKey, info.accessToken);
			break;
		case R.id.btn_sina:
			signInSina();
			break;
		case R.id.btn_qq:
			signInQQ();
			break;
		}
	}

	@Override
	protected void onThirdAccountUnbinded() {
		mIsThirdParty = true;
		findViewById(R.id.tv_third_party).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_bind).setVisibility(View.VISIBLE);
	}
}
