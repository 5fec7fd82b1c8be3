package com.up91.common.android.connect;

import android.text.TextUtils;

import com.up91.common.android.connect.UpHttpClientHelper.OnPrepareRequestListener;
import com.up91.common.android.connect.UpHttpClientHelper.OnResponseEntityObtainedListener;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 *处理OAuth接入通用方法
 */
public abstract class OAuthBaseAdapter implements
		OnPrepareRequestListener,
		OnResponseEntityObtainedListener {

	/**
	 * Attaches an access token to each request and, once a subclass reports expiry, renews the
	 * token and resends the request.
	 */
	private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
	private UpHttpClientHelper mUpHttpClientHelper;
	private String mAccessToken;

	private boolean mIsAccessTokenExpired;
	private boolean mDoesDetectAccessTokenExpired = true;

	public OAuthBaseAdapter() {

	}

	public OAuthBaseAdapter(UpHttpClientHelper upHttpClientHelper,
			OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
		this.mUpHttpClientHelper = upHttpClientHelper;
		this.mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
	}

	/**
	 * 子类通过这个方法通知 access token 已过期。
	 * 下一次得到响应结果时会调用 onRenewAccessToken 刷新令牌，成功后重新发送请求。
	 */
	public void notifyAccessTokenExpired() {
		mIsAccessTokenExpired = true;
	}

	/**
	 * @return the {@link UpHttpClientHelper}.
	 */
	public UpHttpClientHelper getUpHttpClientHelper() {
		return mUpHttpClientHelper;
	}

	/**
	 * 子类必须实现这个方法，在其中返回认证的参数名称（如：“access_token”）。
	 * 
	 * @return 授权参数名称（如：“access_token”）.
	 */
	protected abstract String getAccessTokenFieldName();

	/**
	 * 获取一个新的访问令牌。
	 * 
	 * @return succ 如果成功获取到access token，返回access token，否则返回null。
	 */
	protected abstract String onAuthorize();

	/**
	 * 在请求参数中加入 access token。
	 */
	@Override
	public void onPrepareRequest(HttpClient httpClient, Verb verb,
			String command, Params params) {
		// An empty or null token adds no parameter, so requests made before authorize go out
		// without one.
		if (!TextUtils.isEmpty(mAccessToken)) {
			params.put(getAccessTokenFieldName(), mAccessToken);
		}
	}

	/**
	 * 子类必须实现这个方法，根据旧的 accessToken 刷新令牌。
	 * @param oldAccessToken
	 * @return 刷新成功返回 true，否则返回 false。
	 */
	protected abstract boolean onRenewAccessToken(String oldAccessToken);

	/**
	 * 先交给 {@code mOnResponseEntityObtainedListener} 处理结果；
	 * 如果 access token 已过期，则刷新令牌，成功后重新发送请求。
	 * 返回处理后的结果（重新发送时为重新发送的结果）。
	 */
	@Override
	public String onResponseEntityObtained(String data, UpHttpClientHelper upHttpClient,
			HttpClient httpClient, HttpUriRequest request) {
		if (mOnResponseEntityObtainedListener != null) {
			data = mOnResponseEntityObtainedListener
					.onResponseEntityObtained(data, upHttpClient, httpClient,
							request);
		}
		// The flag is cleared only when renewal succeeds, so a failed renewal is tried again on
		// the next response.
		if (mDoesDetectAccessTokenExpired && mIsAccessTokenExpired) {
			mIsAccessTokenExpired = !renewAccessToken(mAccessToken);
			// After a renewal the request is sent again, and the caller receives the resend's result.
			if (!mIsAccessTokenExpired)
				data = upHttpClient.sendRequest(httpClient, request);
		}
		return data;
	}

	private boolean renewAccessToken(String oldAccessToken) {
		// Detection is turned off while renewing, so requests made inside onRenewAccessToken
		// cannot start another renewal; it is on again afterwards, even if onRenewAccessToken throws.
		mDoesDetectAccessTokenExpired = false;
		try {
			return onRenewAccessToken(oldAccessToken);
		} finally {
			mDoesDetectAccessTokenExpired = true;
		}
	}

	/**
	 * 得到授权的access token
	 * 
	 * @return access token
	 */
	public String authorize() {
		// Stores whatever onAuthorize returns, including null, which leaves later requests without
		// a token.
		return mAccessToken = onAuthorize();
	}

	/**
	 * 取消授权。
	 */
	public void unauthorize() {
		mAccessToken = null;
	}

}
