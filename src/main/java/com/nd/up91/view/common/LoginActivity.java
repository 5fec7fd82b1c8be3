/*
 * Wires four buttons to the sign-in paths shared by AccountActivity and prefills the last user
 * name. On creation it uses the stored flags to choose between a third-party and an account auto
 * sign-in. An unbound third-party account is sent on to RegisterActivity in bind mode.
 */
package com.nd.up91.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.up91.c893.R;
import com.nd.up91.common.UMengConst;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;

/**
 * The launcher: signs in with an account, or through Sina or QQ; signs in by itself with the
 * saved account unless the user signed out.
 */
public class LoginActivity extends AccountActivity implements View.OnClickListener {
	private EditText mEtUserName;
	private EditText mEtPassword;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
	}

	@Override
	protected void initViews() {
		mEtUserName = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
	}

	@Override
	protected void setFieldValues() {
		// Prefills only the user name; the password field stays empty.
		mEtUserName.setText(User.UserInfo.getLastLoginUserName(this));
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		User.UserInfo userInfo = User.read(this);
		// All three conditions are needed: saved info exists, auto login is on, and no sign-out
		// was recorded (HomeActivity records one when the user signs out).
		if (userInfo != null && userInfo.isAutoLogin && !User.UserInfo.isLogout(this)) {
			if (User.UserInfo.isThirdLogin(this)) {
				thirdAccountLogin();
			} else {
				login(userInfo.username, userInfo.password);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_LOGIN);
			// The user name is trimmed but the password is passed as typed, so its spaces count.
			login(mEtUserName.getText().toString().trim(), mEtPassword.getText().toString());
			break;
		case R.id.btn_register:
			MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_REGISTER);
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_sina:
			MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_SINA);
			signInSina();
			break;
		case R.id.btn_qq:
			MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_QQ);
			signInQQ();
			break;
		}
	}

	@Override
	protected void onThirdAccountUnbinded() {
		// The THIRD_PARTY extra makes RegisterActivity show its bind controls and register the new
		// account as a third-party one.
		startActivity(new Intent(this, RegisterActivity.class).putExtra(RegisterActivity.THIRD_PARTY, true));
	}
}
