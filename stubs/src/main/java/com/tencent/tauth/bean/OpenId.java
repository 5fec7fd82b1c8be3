// Stand-in for the QQ sign-in client's open id answer (see TencentOpenAPI).
package com.tencent.tauth.bean;

public class OpenId {
	private String mOpenId;

	public OpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
