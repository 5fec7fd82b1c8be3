package com.up91.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.up91.android.connect.OnHandleHeaderParamsListenerImpl;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;
import com.up91.stub.server.ApiServer;

import java.io.File;
import java.net.URI;

/** The App of the domain tests: sets up what UPApp does, for the build the meta-data names. */
public class TestApp extends App {

	@Override
	protected void afterCreate() {
		// Does the same setup as build, with only APP_ID set.
		build("c893", null, null);
	}

	@Override
	protected void beforeExit() {
	}

	/** Sets the package's meta-data (APP_ID, VERSION_TYPE_CODE, TRADE_ID; null leaves one out) and inits. */
	public static void build(String appId, String versionType, String tradeId) {
		Context ctx = getApplication();
		Bundle meta = new Bundle();
		meta.putString("APP_ID", appId);
		if (versionType != null) meta.putString("VERSION_TYPE_CODE", versionType);
		if (tradeId != null) meta.putString("TRADE_ID", tradeId);
		// The meta-data goes into the shadow package info before the inits below run, so they see
		// these values.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
		Config.init(ctx.getCacheDir().getPath() + File.separator, ctx);
		Course.init(ctx);
		OnHandleHeaderParamsListenerImpl.init(ctx);
		UPServer.init();
		User.generateGuestUser();
	}

	/** The API server stand-in at api.json's port, back at its seed data. */
	public static ApiServer server() throws Exception {
		// The port comes from Config, so this must run after Config.init has run in the app's
		// setup.
		ApiServer server = ApiServer.start(URI.create(Config.RAW_API).getPort());
		// The server may still hold what earlier tests changed; reset brings it back to its seed
		// data.
		server.reset();
		return server;
	}
}
