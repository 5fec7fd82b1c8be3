// Stand-in for the Sina Weibo sign-in client: a plain dialog takes the account and the answer is
// made up here; nothing leaves the machine.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

import com.up91.stub.AccountDialog;
import com.up91.stub.server.ApiServer;

public class Weibo {
	private static Weibo sInstance;
	private AccessToken mAccessToken;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	/**
	 * OK with an account completes with its uid, the token the API stand-in expects for it (source
	 * 10) and a day's expiry; OK with the field empty is an error; Cancel cancels.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		AccountDialog.show(activity, "Sina Weibo sign-in (stand-in)", new AccountDialog.Answer() {
			@Override
			public void onAccount(String account) {
				if (account.length() == 0) {
					listener.onError(new DialogError("no account typed"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", account);
				values.putString("access_token", ApiServer.thirdToken(10, account));
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}
}
