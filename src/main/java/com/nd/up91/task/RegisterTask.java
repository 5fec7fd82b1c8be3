/*
 * Registers a new account in the background after checking the name, password and nickname. It
 * handles either a native account or a third-party login that is bound right after registering. On
 * success it stores the credentials, sets the current user and passes the name and password to the
 * callback. A null user only shows a toast.
 */
package com.nd.up91.task;

import android.app.Activity;

import com.nd.up91.common.LoginAccountType;
import com.nd.up91.common.UMengConst;
import com.nd.up91.view.helper.Validator;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.ToastHelper;

public class RegisterTask extends SimpleAsyncTask<Object, Integer, User> {

    private String mUserName;
    private String mPassWord;
    private String mNickName;
    private Validator mValidator;

    private Activity mActivity;
    private TaskCallBack mCallBack;
    private LoginAccountType mAccountType;


    /**
     * The loading object itself is cast here, so it must be an Activity.
     */
    public RegisterTask(ILoading context, boolean showLoading, TaskCallBack taskCallBack) {
        super(context, showLoading);
        mActivity = (Activity) context;
        mCallBack = taskCallBack;
    }

    @Override
    protected User onLoad(Object... o) throws Exception {

        // Needs four arguments: user name, password, nickname and LoginAccountType. Fewer throw
        // NullDataException.
        if(o.length < 4) {
            throw new NullDataException("less of params");
        }

        mUserName = (String) o[0];
        mPassWord = (String) o[1];
        mNickName = (String) o[2];
        mAccountType = (LoginAccountType) o[3];

        if(!check(mUserName, mPassWord, mNickName)) {
            // Invalid input throws an exception whose message is the validator's result text.
            throw new IllegalArgumentException(mValidator.getResult());
        } else {
            User user = null;
            // Only the two cases below are handled. For any other account type the user stays null
            // and onLoad returns null.
            switch(mAccountType) {
            case THIRD_PARTY_LOGIN:
                MobclickAgent.onEvent(mActivity, UMengConst.USER_LOGIN_LOGIN); //UM 第三方帐号注册，Event
                // The user returned by register is not kept; the bound user from User.bind is what
                // this branch returns.
                User.register(mUserName, mPassWord, mNickName);
                // The source, user key and access token for binding come from the info that
                // loadThidOauthInfos reads from the activity.
                User.UserInfo userInfo = User.UserInfo.loadThidOauthInfos(mActivity);
                user = User.bind(mUserName, mPassWord, userInfo.source, userInfo.userKey, userInfo.accessToken);
                User.UserInfo.setIsThirdLogin(mActivity, true);
                break;
            case ND_UP:
                MobclickAgent.onEvent(mActivity, UMengConst.USER_REGISTER_REGISTER); // UM  接口自注册，Event
                 user = User.register(mUserName, mPassWord, mNickName);
            }

            return user;

        }
    }

    @Override
    protected void onUI(User user) {
        if (user == null) {
            ToastHelper.toast("网络信息异常，注册失败");
        } else {
            MobclickAgent.onEvent(mActivity, UMengConst.USER_REGISTER_SUCCESS); // UM  注册成功，Event
            User.UserInfo.changeLogout(mActivity, false);
            User.UserInfo.write(mActivity, mUserName, mPassWord, true, true);
            user.getUserName();
            User.setUser(user);
            // The callback receives the user name and the password as its two arguments.
            doAfterLoad(TaskCallBack.LoadResult.SUCCESS, mUserName, mPassWord);
        }
    }

    @Override
    protected void onHandleError(String errorInfo) {
        super.onHandleError(errorInfo);
    }


    private void doAfterLoad(TaskCallBack.LoadResult result, Object... t) {
        if(mCallBack != null) {
            result.doAfterLoaded(mCallBack, t);
        }
    }

    /**
     * Builds a new validator on each check, so getResult reflects this run only. Because of &&,
     * checking stops at the first rule that fails.
     */
    private boolean check(String username, String password, String nickname) {
        mValidator = new Validator();
        return mValidator.validateUsername(username)
                && mValidator.validatePassword(password)
                && mValidator.validateNickName(nickname);
    }


}
