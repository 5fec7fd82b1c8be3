package com.nd.up91.view.helper;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks the register form's fields; getResult tells why the last check failed.
 */
public class Validator {
	/**
	 * This is null after a check that passes; otherwise it holds the reason of the last failure.
	 * Each check overwrites it.
	 */
	private String mResult;

	/** An e-mail address. */
	public boolean validateUsername(String username) {
		return check(username != null && Patterns.EMAIL_ADDRESS.matcher(username).matches(),
				"请输入正确的邮箱地址");
	}

	/** 6 to 16 characters. */
	public boolean validatePassword(String password) {
		// The length counts UTF-16 chars, e.g. "abcdef" (6) passes and 17 chars fail.
		return check(password != null && password.length() >= 6 && password.length() <= 16,
				"密码长度应为6到16个字符");
	}

	/** Not empty. */
	public boolean validateNickName(String nickName) {
		// null or "" fails, but spaces alone pass.
		return check(!TextUtils.isEmpty(nickName), "昵称不能为空");
	}

	public String getResult() {
		return mResult;
	}

	private boolean check(boolean isValid, String reason) {
		mResult = isValid ? null : reason;
		return isValid;
	}
}
