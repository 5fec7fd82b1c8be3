/*
 * Binds a third-party login to an account in the background. On success it saves the name and
 * password locally, marks the session as a third-party login and tells the callback.
 */
package com.nd.up91.task;

import android.app.Activity;

import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

public class BindThirdAccountTask extends SimpleAsyncTask<Object, Void, User> {
    private Activity mActivity;
    private String userName;
    private String passWord;
    private TaskCallBack mCallBack;

    public BindThirdAccountTask(ILoading context, boolean showLoading, TaskCallBack taskCallBack) {
        super(context, showLoading);
        // The loading object itself is cast here, so it must be an Activity.
        mActivity = (Activity) context;
        mCallBack = taskCallBack;
    }

    @Override
    protected User onLoad(Object... objects) throws Exception {
        userName = (String) objects[0];
        passWord = (String) objects[1];
        int source = (Integer) objects[2];
        String userKey = (String) objects[3];
        String token = (String) objects[4];
        return User.bind(userName, passWord, source, userKey, token);
    }

    @Override
    protected void onUI(User user) {
        // A null user leads to no callback from this method, neither success nor failure.
        if(user != null) {
            User.UserInfo.write(mActivity, userName, passWord, true, true);
            User.UserInfo.setIsThirdLogin(mActivity, true);
            doAfterLoad(TaskCallBack.LoadResult.SUCCESS);
        }
    }

    private void doAfterLoad(TaskCallBack.LoadResult loadResult, Object... t) {
        if(mCallBack != null) {
            loadResult.doAfterLoaded(mCallBack, t);
        }

    }
}
