/*
 * Process-wide HTTP client for the course API. init creates the single instance that getServer
 * returns. The constructor wires in the header and response listeners with a 15-second connect
 * timeout. Each authorize overload installs a password or third-party adapter before requesting a
 * token.
 */
package com.up91.android.connect;

import com.up91.android.domain.Course;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.UpOAuthHttpClientHelper;

public class UPServer extends UpOAuthHttpClientHelper {

	/**
	 * Null until init runs, so callers of getServer need init to have run first.
	 */
	private static UPServer sUPServer;
	private OnHandleHeaderParamsListenerImpl mOnHandleHeaderParamsListenerImpl = new OnHandleHeaderParamsListenerImpl();
	private OnResponseEntityObtainedListenerOAuthImpl mOnResponseEntityObtainedListenerImpl = new OnResponseEntityObtainedListenerOAuthImpl();

	public static void init() {
		sUPServer = new UPServer();
	}

	public static UPServer getServer() {
		return sUPServer;
	}

	/**
	 * 认证成功调用此方法，从服务端获取授权TOKEN;
	 * 再次调用此方法，重新获取授权TOKEN;
	 * 
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	public String authorize(String username, String password) {
		OAuthAdapter oAuthAdapter = new OAuthAdapter(this, mOnResponseEntityObtainedListenerImpl, username, password);
		// The shared listener is pointed at the new adapter before authorizing, so expired-token
		// replies reach this adapter rather than a previous one.
		mOnResponseEntityObtainedListenerImpl.setOAuthAdapter(oAuthAdapter);
		init(oAuthAdapter);
		return getOAuthAdapter().authorize();
	}

	/**
	 * 注意，authorize()/unauthorize()必须成对调用
	 * @param source 帐号来源
	 * @param userKey 登录用户$opendId 
	 * @param accessToken 登录成功$accessToken
	 * @return accessToken 不为空时授权登录成功，以下请求基于此。
	 */
	public String authorize(int source,String userKey,String accessToken){
		OauthThirdAdapter oauthThirdAdapter 	= new OauthThirdAdapter(this, mOnResponseEntityObtainedListenerImpl, source, userKey ,accessToken);
		mOnResponseEntityObtainedListenerImpl.setOAuthAdapter(oauthThirdAdapter);
		init(oauthThirdAdapter);
		return getOAuthAdapter().authorize();
	}
	
	/**
	 * 取消授权，取消本次授权TOKEN。
	 */
	public void unauthorize() {
		OAuthBaseAdapter oAuthAdapter = getOAuthAdapter();
		if (oAuthAdapter != null) {
			oAuthAdapter.unauthorize();
		}
	}

	public UPServer() {
		setOnHandleHeaderParamsListener(mOnHandleHeaderParamsListenerImpl);
		setOnResponseEntityObtainedListener(mOnResponseEntityObtainedListenerImpl);
		setDefaultConnTimeout(15 * 1000);
	}

	@Override
	protected String getApiUrl(String command) {
		// command is a format string filled with the current course id. For example,
		// "/course/%d/info" with id 5 becomes API_URL + "/course/5/info". A command with no
		// placeholder passes through unchanged, because extra format arguments are ignored.
		return Config.API_URL + String.format(command, Course.getCurrID());
	}
}
