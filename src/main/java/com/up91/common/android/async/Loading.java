/*
 * Counts nested loading requests and shows one non-cancelable progress dialog while any request is
 * still open.
 */
package com.up91.common.android.async;

import android.app.ProgressDialog;
import android.content.Context;

public class Loading {

	private Context mContext;

	private ProgressDialog mDialog;

	private int mSemaphore;

	public Loading(Context context) {
		this.mContext = context;
	}

	/**
	 * semaphore +1
	 */
	public void p() {
		mSemaphore++;
		if (mDialog == null) {
			initDialog();
		}
		mDialog.setMessage("正在加载...");
		mDialog.show();
	}

	/**
	 * semaphore -1
	 */
	public void v() {
		mSemaphore--;
		// The dialog closes only when the count returns to zero. Example: p, p, v leaves it
		// showing.
		if (mSemaphore == 0 && mDialog != null) {
			mDialog.cancel();
		}
		if (mSemaphore < 0) {
			mSemaphore = 0;
		}
	}

	private void initDialog() {
		mDialog = new ProgressDialog(this.mContext);
		mDialog.setCancelable(false);
	}

}
