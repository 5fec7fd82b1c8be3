// Stand-in for the Sina Weibo client's access token (see Weibo).
package com.weibo.net;

public class AccessToken {
	private String mToken;
	private String mSecret;
	private String mExpiresIn;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}
}
