// Stand-in for the Sina Weibo client's exception (see Weibo).
package com.weibo.net;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
