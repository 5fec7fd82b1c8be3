/*
 * Obtains and renews an OAuth access token from a username and password, for the base adapter to
 * hold. onAuthorize posts the credentials and login header fields to one of two token endpoints.
 * It then sets the returned user id as the current user and returns the token. onRenewAccessToken
 * posts to the renewal endpoint and reports its Result flag. Both requests go through the helper
 * given at construction, and the stored username is also sent as the header value.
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
 * 授权客户端
 * 
 */
public class OAuthAdapter extends OAuthBaseAdapter {

	private static final int CLIENT_ID = 1;

	/**
	 * Kept for the object's lifetime so that both authorization and renewal can send it; a null
	 * here is put into the params as is.
	 */
	private String mUsername = null;
	private String mPassword = null;

	/**
	 * 用户名密码授权方式
	 * 
	 * @param upHttpClientHelper
	 * @param onResponseEntityObtainedListener
	 * @param username 用户名
	 * @param password 密码
	 */
	public OAuthAdapter(UpHttpClientHelper upHttpClientHelper, UpHttpClientHelper.OnResponseEntityObtainedListener onResponseEntityObtainedListener, String username, String password) {
		super(upHttpClientHelper, onResponseEntityObtainedListener);
		mUsername = username;
		mPassword = password;
	}

	@Override
	protected String getAccessTokenFieldName() {
		return "accessToken";
	}

	@Override
	protected String onAuthorize() {
		Params params = new Params();
		params.put("client_id", CLIENT_ID);
		params.put("client_secret", Config.CONSUMER_SECRET);
		params.put("grant_type", "password");
		params.put("username", mUsername);
		params.put("password", mPassword);

		Params headerParams = new Params();
		headerParams.put("Category", HeaderParams.Category.login);
		headerParams.put("Action", HeaderParams.Action.login);
		headerParams.put("value", mUsername);

		String json = null;
		// The TV university build adds platCode and uses its own token path; every other build
		// posts the same fields to the standard path.
		if (Config.isTvUniversityVersion()) {
			params.put("platCode", Config.ORIGIN);
			json = getUpHttpClientHelper().doRequset(Verb.POST, Config.RAW_API, "/oauth2/vocedu_accesstoken", params, headerParams);
		} else {
			json = getUpHttpClientHelper().doRequset(Verb.POST, Config.RAW_API, "/oauth2/access_token", params, headerParams);
		}
		String accessToken = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// getString throws when access_token is absent, so a missing token skips the user
			// update and leaves accessToken null for the check below.
			accessToken = jObj.getString("access_token");
			long userId = jObj.optLong("userId");
			// A userId of 0, including an absent one, leaves the current user untouched; otherwise
			// the current user is replaced by a fresh User that carries only that id.
			if (userId != 0) {
				User user = new User();
				user.setUserId(userId);
				User.setUser(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(accessToken)) {
			throw new NullDataException();
		}
		return accessToken;
	}

	@Override
	protected boolean onRenewAccessToken(String accessToken) {
		boolean isSucc = false;

		Params headerParams = new Params();
		headerParams.put("Category", HeaderParams.Category.login);
		headerParams.put("Action", HeaderParams.Action._continue);
		headerParams.put("value", mUsername);

		String json = getUpHttpClientHelper().doRequset(Verb.POST, Config.RAW_API, "/oauth2/renewal", null, headerParams);
		try {
			JSONObject jObject = new JSONObject(json);
			// Any failure, including an unparsable body or a missing Result, is swallowed and
			// yields false.
			isSucc = jObject.getBoolean("Result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}
}
