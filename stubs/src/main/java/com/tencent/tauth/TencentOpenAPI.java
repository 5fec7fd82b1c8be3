// Stand-in for the QQ sign-in client: a plain dialog takes the account, the answer goes out as a
// broadcast like the real service's, and the open id is looked up here; nothing leaves the machine.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.up91.stub.AccountDialog;
import com.up91.stub.server.ApiServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentOpenAPI {
	/** The tokens this stand-in issued, with the account each stands for. */
	private static final Map<String, String> sAccounts = new ConcurrentHashMap<String, String>();

	/**
	 * Shows the sign-in dialog and broadcasts to action: access_token (the token the API stand-in
	 * expects for the account, source 20) and expires_in on OK with an account, error and
	 * error_description otherwise.
	 */
	public static void logIn(final Activity activity, String scope, String target, final String action) {
		AccountDialog.show(activity, "QQ sign-in (stand-in)", new AccountDialog.Answer() {
			@Override
			public void onAccount(String account) {
				if (account.length() == 0) {
					answer(activity, action, null, "100", "no account typed");
					return;
				}
				String token = ApiServer.thirdToken(20, account);
				sAccounts.put(token, account);
				answer(activity, action, token, null, null);
			}

			@Override
			public void onCancel() {
				answer(activity, action, null, "101", "cancelled");
			}
		});
	}

	private static void answer(Activity activity, String action, String token, String error,
			String description) {
		Intent intent = new Intent(action);
		if (token != null) {
			intent.putExtra("access_token", token);
			intent.putExtra("expires_in", "7776000");
		} else {
			intent.putExtra("error", error);
			intent.putExtra("error_description", description);
		}
		activity.sendBroadcast(intent);
	}

	/** Answers on another thread: the account as the open id for a token issued here. */
	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				String account = accessToken == null ? null : sAccounts.get(accessToken);
				if (account != null) {
					callback.onSuccess(new OpenId(account));
				} else {
					callback.onFail(-1, "unknown access token");
				}
			}
		}.start();
	}
}
