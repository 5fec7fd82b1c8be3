// Stand-in for the Sina Weibo client's sign-in listener (see Weibo).
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onWeiboException(WeiboException e);

	void onCancel();
}
