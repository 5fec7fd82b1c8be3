/*
 * Base activity that fixes the order of creation steps for every subclass. On each resume it
 * reapplies the saved brightness and full-screen state, and it reports resume and pause to Umeng
 * analytics. Subclasses fill in hook methods and cannot override onCreate.
 */
package com.nd.up91.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.up91.common.brightness.BrightnessHelper;
import com.nd.up91.common.fullscreen.FullScreenHelper;
import com.umeng.analytics.MobclickAgent;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.Loading;

public abstract class BaseActivity extends FragmentActivity implements ILoading {
	private Loading mLoading;
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		UPApp app = (UPApp)getApplication();
		app.registActivity(this);
		
		// Assigned before any hook runs, so getLoading already returns it inside the hooks.
		mLoading = initLoading();
		onBeforeCreate(savedInstanceState);
		onBaseCreate(savedInstanceState);
		initViews();
		setFieldValues();
		onAfterCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so window settings changed elsewhere are applied again when the
		// user comes back.
		BrightnessHelper.Instance.restoreBrightness(getWindow());
		FullScreenHelper.Instance.restoreFullScreen(getWindow());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause pairs with the onResume call above and closes the session Umeng
		// counts.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public Loading initLoading() {
		return new Loading(this);
	}
	
	@Override
	public Loading getLoading() {
		return mLoading;
	}
	
	@Override
	public Context getLoadingContext() {
		return this;
	}
	
	protected void onBeforeCreate(Bundle savedInstanceState) {}
	
	protected abstract void onBaseCreate(Bundle savedInstanceState);
	
	protected abstract void initViews();
	
	protected void setFieldValues() {}
	
	protected void onAfterCreate(Bundle savedInstanceStat) {}
}
