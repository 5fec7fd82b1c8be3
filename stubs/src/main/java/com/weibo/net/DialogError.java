// Stand-in for the Sina Weibo client's dialog error (see Weibo).
package com.weibo.net;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
