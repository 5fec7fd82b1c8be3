/*
 * Unwraps the server's JSON envelope for each response. A Code of 0 returns the Data part, and an
 * expired-token code notifies the registered adapter and yields null. The third-party account
 * codes record the server message on User's token states and throw, and any other code throws
 * BizException. The adapter to notify is supplied through setOAuthAdapter.
 */
package com.up91.android.connect;

import com.up91.android.domain.User;
import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.UpHttpClientHelper;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.NetworkException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class OnResponseEntityObtainedListenerOAuthImpl implements UpHttpClientHelper.OnResponseEntityObtainedListener {

	private static final int CODE_NORMAL = 0;
	private static final int CODE_ACCESS_TOKEN_EXPIRED = 10000;
	private static final int CODE_ACCESS_TOKEN_IS_NULL = 10002;
	private static final int CODE_THIRD_ACCOUNT_UNBIND = 40003;// 第三方账号状态返回码
	private static final int CODE_THIRD_ACCOUNT_INVALID = 40004;
	private OAuthBaseAdapter mOAuthAdapter = null;

	public void setOAuthAdapter(OAuthBaseAdapter oAuthAdapter) {
		mOAuthAdapter = oAuthAdapter;
	}

	@Override
    public String onResponseEntityObtained(String responseEntity, UpHttpClientHelper upHttpClientHelper, HttpClient httpClient,
        HttpUriRequest httpUriRequest) {
		try {
			JSONObject jObj = new JSONObject(responseEntity);
			// Bodies with no Code, or with a null Code, are returned unchanged.
			if (!jObj.isNull("Code")) {
				int code = jObj.getInt("Code");
				// Message is read before the switch, so a reply without Message becomes a
				// NetworkException even when its Code is 0.
				String msg = jObj.getString("Message");
				switch (code) {
				case CODE_NORMAL:// 无异常
					responseEntity = jObj.getString("Data");
					break;
				case CODE_ACCESS_TOKEN_EXPIRED:// accessToken过期
					if (mOAuthAdapter != null) {
						mOAuthAdapter.notifyAccessTokenExpired();
					}
					responseEntity = null;
					break;
				case CODE_THIRD_ACCOUNT_UNBIND:
					User.UserInfo.AccessTokenStates.UNBINDED.setMsg(msg);
					// The exception message is the code itself, e.g. "40003".
					throw new IllegalArgumentException(String.valueOf(code));					
				case CODE_THIRD_ACCOUNT_INVALID:
					User.UserInfo.AccessTokenStates.INVALID.setMsg(msg);
					throw new IllegalArgumentException(String.valueOf(code));					
				// Any other code, CODE_ACCESS_TOKEN_IS_NULL included, lands here.
				default:// 发生服务端错误
					throw new BizException(jObj.optString("Message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException();
		}
        return responseEntity;
	}
}
