/*
 * Logs in with a user name and password in the background. It then marks the session as a
 * non-third-party login, saves the credentials, clears the logged-out flag and reports success.
 * Errors report FAIL to the callback.
 */
package com.nd.up91.task;

import android.app.Activity;

import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

public class NdAccountLoginTask extends SimpleAsyncTask<String, Integer, User> {

    private String mUserName;
    private String mPassWord;
    private Activity mActivity;
    private TaskCallBack mCallBack;

    public NdAccountLoginTask(ILoading context, boolean showLoading, TaskCallBack taskCallBack) {
        super(context, showLoading);
        // The loading context must be an Activity. With no callback given, doAfterLoad does
        // nothing.
        mActivity = (Activity) context.getLoadingContext();
        if(taskCallBack != null) {
            mCallBack = taskCallBack;
        }
    }

    @Override
    protected User onLoad(String... strings) throws Exception {
        // Expects the user name first and the password second; both are kept for onUI.
        mUserName = strings[0];
        mPassWord = strings[1];
        return User.login(mUserName, mPassWord);
    }

    @Override
    protected void onUI(User user) {
        // These writes happen before the callback runs, so the callback already sees the stored
        // login state.
        User.UserInfo.setIsThirdLogin(mActivity, false);
        User.UserInfo.write(mActivity, mUserName, mPassWord, true, true);
        User.UserInfo.changeLogout(mActivity, false);
        doAfterLoad(TaskCallBack.LoadResult.SUCCESS);
    }

    @Override
    protected void onHandleError(String result) {
        // The base class handles the error first; the callback then gets FAIL with no arguments.
        super.onHandleError(result);
        doAfterLoad(TaskCallBack.LoadResult.FAIL);
    }


    private void doAfterLoad(TaskCallBack.LoadResult result, Object... t) {
        if(mCallBack != null) {
            result.doAfterLoaded(mCallBack, t);
        }
    }


}
