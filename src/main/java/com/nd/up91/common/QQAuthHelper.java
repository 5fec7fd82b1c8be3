/*
 * Receives the broadcast that carries a QQ authorization result. When it holds a token, it asks
 * Tencent's API for the user's openid, saves the openid and token as the user with source 20, and
 * continues third-party login in the login or register screen that got the broadcast. Network
 * callbacks return to the UI thread before touching that screen, and an error in the broadcast
 * only shows a toast.
 */
package com.nd.up91.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.common.RegisterActivity;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.up91.android.domain.User;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.ToastHelper;

public class QQAuthHelper extends BroadcastReceiver {
	public final static int PROGRESS = 0;
	public final static int QQ_SOURCE = 20;
	
	public final static String S_OPEN_PATH = "_self";
	/**
	 * Comma-separated permission list built by concatenation, with no spaces between entries.
	 */
	public final static String S_SCOPE = "get_info,get_user_info,"
			+ "get_user_profile,add_share,add_topic,list_album,"
			+ "upload_pic,add_album";
	public final static String QQ_USERINFO_URL = "https://graph.qq.com/user/get_user_info";
	private static final String TAG = "AuthReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle exts = intent.getExtras();
		// access_token为腾讯提供，它表示用户已经验证成功的标志
		String access_token = exts.getString("access_token");
		String expires_in = exts.getString("expires_in");
		String error_ret = exts.getString("error");
		String error_des = exts.getString("error_description");
		L.i(TAG, String.format("expires_in:%s", expires_in));
		
		// activity用来显示加载进度条及提示信息
		final Activity activity = (Activity)context;
		if (access_token != null) {
			// The progress dialog is shown only for the two known screens; any other Activity gets
			// the openid request with no dialog.
			if (activity instanceof LoginActivity) {
				((LoginActivity)activity).showDialog();
			} else if (activity instanceof RegisterActivity) {
				((RegisterActivity)activity).showDialog();
			}
			
			// OPEN_ID API是获取openid
			TencentOpenAPI.openid(access_token, new Callback() {
				@Override
				public void onSuccess(final Object obj) {
					// The callback may arrive off the main thread, so the user write and all
					// dialog and login calls are posted through runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String openId = ((OpenId) obj).getOpenId();
							// The openid is stored as the user id and the access token as the
							// credential, with source 20 and a true flag.
							User.UserInfo.write(activity, openId, access_token, QQ_SOURCE, true);
							
							if (activity instanceof LoginActivity) {
								((LoginActivity)activity).dismissDialog();
								((LoginActivity)activity).thirdAccountLogin();
							} else if (activity instanceof RegisterActivity) {
								((RegisterActivity)activity).dismissDialog();
								((RegisterActivity)activity).thirdAccountLogin();
							}
						}
					});
				}
				
				@Override
				public void onFail(int ret, String msg) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure nothing is written, so the user stays unauthenticated and
							// only the dialog is closed.
							ToastHelper.toast(activity, "OPEN_ID获取失败，导致授权失败");
							
							if (activity instanceof LoginActivity) {
								((LoginActivity)activity).dismissDialog();
							} else if (activity instanceof RegisterActivity) {
								((RegisterActivity)activity).dismissDialog();
							}
						}
					});
				}
			});
		}
		
		// Checked apart from the token, so a broadcast carrying both a token and an error starts
		// the openid request and also shows the error.
		if (error_ret != null)
			ToastHelper.toast(activity, "授权失败" + "\n错误码: " + error_ret +
					"\n错误信息: " + error_des);
	}
}
