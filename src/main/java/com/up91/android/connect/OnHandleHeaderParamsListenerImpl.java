/*
 * Fills the headers of every request the HTTP helper sends: app id, app version code, OS version,
 * network and APN type, the current course id and platform code. The request's own params follow.
 * init reads the version values once into static fields, so it must run before the first request
 * or those two headers stay at their defaults. The network type is read fresh for each request.
 */
package com.up91.android.connect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.up91.android.domain.Course;
import com.up91.android.domain.config.Config;
import com.up91.android.domain.config.Protocol.Fields.Header;
import com.up91.common.android.App;
import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpHttpClientHelper;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;

/**
 * 请求头：应用、设备、网络与当前课程的信息，再加上请求自身的 Category、Action 和 value
 */
public class OnHandleHeaderParamsListenerImpl implements UpHttpClientHelper.OnHandleHeaderParamsListener {

	/**
	 * Guards init so repeated calls keep the values read on the first one.
	 */
	private static boolean sInited;
	private static int sVersionCode;
	private static String sOsVersion;

	/**
	 * 记下设备信息，只在第一次调用时读取
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		if (sInited) {
			return;
		}
		try {
			// If the package lookup fails, the stack trace is printed and the version code stays
			// 0.
			sVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sOsVersion = Build.VERSION.RELEASE;
		sInited = true;
	}

	@Override
	public void onHandleHeaderParams(HttpRequest request, Params params) {
		request.setHeader(Header.APP_ID, Config.APP_ID);
		request.setHeader(Header.VERSION_CODE, String.valueOf(sVersionCode));
		request.setHeader(Header.OS_VERSION, sOsVersion);
		request.setHeader(Header.NET_TYPE, getNetType());
		request.setHeader(Header.APN_TYPE, NetUtil.getCunnAPN().getType());
		request.setHeader(Header.COURSE_ID, String.valueOf(Course.getCurrID()));
		request.setHeader(Header.PLAT_CODE, Config.ORIGIN);
		// 请求自身的 Category、Action 和 value
		for (NameValuePair pair : params) {
			request.setHeader(pair.getName(), pair.getValue());
		}
	}

	/**
	 * 当前网络类型名称（如 WIFI、MOBILE），无网络时为 NONE
	 */
	private static String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) App.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager and no active network both give NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "NONE" : info.getTypeName();
	}
}
