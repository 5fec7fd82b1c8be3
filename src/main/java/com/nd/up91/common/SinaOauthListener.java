/*
 * Handles the result of the Sina Weibo OAuth dialog. On completion it installs the token on the
 * shared Weibo instance. If the token, uid and a positive lifetime are present, it saves the uid
 * and token as the user with source 10 and continues third-party login in the hosting screen.
 * Errors and cancel only show a toast.
 */
package com.nd.up91.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.common.RegisterActivity;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.ToastHelper;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class SinaOauthListener implements WeiboDialogListener {
	public final static int SINA_SOURCE = 10;
	private Context mContext;
	public SinaOauthListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onComplete(Bundle values) {
		// Get the values from Bundle values
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		L.i(SinaOauthListener.class, expires_in + "  "+ uid);
		
		// Installed before the check below, so the Weibo singleton holds the token even when that
		// check rejects it.
		AccessToken accessToken = new AccessToken(token, Config.SINA_WEIBO_APP_SECRET);
		accessToken.setExpiresIn(expires_in);
		Weibo.getInstance().setAccessToken(accessToken);
		
		// Short-circuiting keeps parseInt away from empty values. "0" fails the check and "3600"
		// passes, while a non-numeric value throws NumberFormatException.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && 
				!TextUtils.isEmpty(expires_in) && Integer.parseInt(expires_in) > 0) {
			User.UserInfo.write(mContext, uid, token, SINA_SOURCE, true);
			// Any other context gets the user written but no login call.
			if (mContext instanceof LoginActivity) {
				((LoginActivity)mContext).thirdAccountLogin();
			} else if (mContext instanceof RegisterActivity) {
				((RegisterActivity)mContext).thirdAccountLogin();
			}
		}
	}

	@Override
	public void onError(DialogError e) {
		ToastHelper.toast(mContext, e.getMessage());
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ToastHelper.toast(mContext, e.getMessage());
	}

	@Override
	public void onCancel() {
		ToastHelper.toast(mContext, "退出授权");
	}

}
