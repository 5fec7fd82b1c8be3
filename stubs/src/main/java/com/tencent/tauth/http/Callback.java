// Stand-in for the QQ sign-in client's callback (see TencentOpenAPI).
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
