/*
 * Obtains an access token from a third-party login, made of a source code, a userKey and that
 * provider's access token, and renews it later. onAuthorize posts those values with platCode, and
 * no header fields, to the third-party token endpoint, then sets the current user from the reply.
 * onRenewAccessToken posts to the renewal endpoint with header fields naming the current user.
 */
package com.up91.android.connect;

import android.text.TextUtils;

import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.OAuthBaseAdapter;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpHttpClientHelper;
import com.up91.common.android.connect.Verb;
import com.up91.common.android.exception.NullDataException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权客户端
 * 
 */
public class OauthThirdAdapter extends OAuthBaseAdapter {

	private static final int CLIENT_ID = 1;

	private int mSource = 0;
	private String mUserKey = null;
	private String mAccessToken = null;

	public OauthThirdAdapter(UpHttpClientHelper upHttpClientHelper, UpHttpClientHelper.OnResponseEntityObtainedListener onResponseEntityObtainedListener, int source, String userKey, String accessToken) {
		super(upHttpClientHelper, onResponseEntityObtainedListener);
		mSource = source;
		mUserKey = userKey;
		mAccessToken = accessToken;
	}

	@Override
	protected String getAccessTokenFieldName() {
		return "accessToken";
	}

	@Override
	protected boolean onRenewAccessToken(String accessToken) {
		boolean isSucc = false;

		Params headerParams = new Params();
		headerParams.put("Category", HeaderParams.Category.login);
		headerParams.put("Action", HeaderParams.Action._continue);
		// Unlike the password adapter, the header value comes from the current User. This lookup
		// sits outside the try, so a failure here propagates instead of returning false.
		headerParams.put("value", User.getUser().getUserName());

		String json = getUpHttpClientHelper().doRequset(Verb.POST, Config.RAW_API, "/oauth2/renewal", null, headerParams);
		try {
			JSONObject jObject = new JSONObject(json);
			isSucc = jObject.getBoolean("Result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}

	@Override
	protected String onAuthorize() {
		Params params = new Params();
		params.put("client_id", CLIENT_ID);
		params.put("client_secret", Config.CONSUMER_SECRET);
		params.put("grant_type", "password");
		params.put("source", mSource);
		params.put("userKey", mUserKey);
		params.put("accessToken", mAccessToken);
		// platCode is sent on every build here, not only on the TV university one.
		params.put("platCode", Config.ORIGIN);

		String json = getUpHttpClientHelper().doRequset(Verb.POST, Config.RAW_API, "/oauth2/third_accesstoken", params, null);

		String accessToken = null;
		try {
			JSONObject jObj = new JSONObject(json);
			accessToken = jObj.getString("access_token");
			long userId = jObj.optLong("userId");
			if (userId != 0) {
				User user = new User();
				user.setUserId(userId);
				User.setUser(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty or missing access_token, or an unparsable reply, ends in NullDataException
		// rather than a null return.
		if (TextUtils.isEmpty(accessToken)) {
			throw new NullDataException();
		}
		return accessToken;
	}
}
