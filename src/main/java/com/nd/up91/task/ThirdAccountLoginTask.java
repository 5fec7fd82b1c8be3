package com.nd.up91.task;

import android.app.Activity;

import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;

/**
 * Signs in with the stored third-party info. The callback hears SUCCESS, or, after the state's
 * message is shown, FAIL with the AccessTokenStates: UNBINDED (the account is to be registered or
 * bound) or INVALID.
 */
public class ThirdAccountLoginTask extends SimpleAsyncTask<Void, Void, User.UserInfo.AccessTokenStates> {

    private Activity mActivity;
    private TaskCallBack mCallBack;

    public ThirdAccountLoginTask(ILoading loading, boolean showLoading, TaskCallBack taskCallBack) {
        super(loading, showLoading);
        // The loading's context must be an Activity or this cast fails. It is used to read the
        // stored info and to show the toast.
        mActivity = (Activity) loading.getLoadingContext();
        mCallBack = taskCallBack;
    }

    @Override
    protected User.UserInfo.AccessTokenStates onLoad(Void... params) throws Exception {
        User.UserInfo info = User.UserInfo.loadThidOauthInfos(mActivity);
        return User.login(mActivity, info.source, info.userKey, info.accessToken);
    }

    @Override
    protected void onUI(User.UserInfo.AccessTokenStates state) {
        // A null state means the login succeeded. It marks the login as third-party and clears the
        // sign-out flag, so LoginActivity next signs in by itself through this task.
        if (state == null) {
            User.UserInfo.setIsThirdLogin(mActivity, true);
            User.UserInfo.changeLogout(mActivity, false);
            mCallBack.doAfterLoadedSuccess();
        } else {
            // Only a failure shows a message. For success the callback alone reports it.
            ToastHelper.toast(mActivity, state.getMsg());
            mCallBack.doAfterLoadedFail(state);
        }
    }
}
