/*
 * Checks a server for a newer app version on a background task and shows the outcome as dialogs on
 * the current activity. getInstance must be called first to point the shared instance at the
 * activity. update then marks the check as automatic, which is silent and limited to once a day,
 * or user-requested, which shows toasts and always a result. Only one check task runs at a time,
 * and its field is cleared in both the success and error callbacks. Choosing to update starts
 * AppUpdateService with the download address, and an enforced update exits the app from either
 * button.
 */
package com.nd.up91.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateUtils;

import com.nd.up91.c893.R;
import com.nd.up91.common.UPApp;
import com.up91.common.android.App;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.SPrefHelper;
import com.up91.common.android.helper.ToastHelper;

public class AppUpdateHelper
{
    /**
     * 单例.
     */
    private static AppUpdateHelper sSingleTon;

    /**
     * 调用该方法的当前Activity,主要用于下载过程中相关UI的显示等.
     */
    private Activity mCurrActivity;

    /**
     * 标识是否加入时间间隔的判断.
     */
    private boolean mIsSetInterval;

    /**
     * 标识APP的更新行为是否是显示的，如果是true代表用户显示要求的更新，所以无论结论是什么都应该给出一个提示.
     * 否则静默，不要显示任何提示.
     */
    private boolean mIsExplicit;

    /**
     * 用于缓存向服务器请求交互的数据，和方法内部的变量产生联动.
     */
    private CheckLatestVerTask mGetVersionMsgTask;

    /**
     * 对象被私有化.
     * 
     * @param activity
     *            触发操作的Activity.
     */
    private AppUpdateHelper(Activity activity)
    {
        mCurrActivity = activity;
    }

    /**
     * 获取单例，整个更新过程的全局变量在这里被设置，所以请务必每次进入Update方法之前都调用这个方法.
     * 
     * @param activity
     *            触发操作的Activity.
     * 
     * @return 单例.
     */
    public static AppUpdateHelper getInstance(Activity activity)
    {
        // The instance is created once; later calls only swap in the new activity, so the flags
        // and any running task carry over between activities.
        if(sSingleTon == null)
        {
            sSingleTon = new AppUpdateHelper(activity);
        }
        else
        {
            sSingleTon.mCurrActivity = activity;
        }
        return sSingleTon;
    }

    /**
     * 提供给外面模块的，一键自动更新APP入口.
     * 
     * @param isAuto
     *            标识更新动作是否是系统自动的，并不是点击或者其他操作引起的，如果是自动的，
     *            本类内部会对更新请求动作设置相关的限制，例如时间间隔等.
     */
    public void update(boolean isAuto)
    {
        // The two flags are always set as opposites: automatic means interval-limited and silent,
        // manual means no interval and explicit feedback.
        if (isAuto)
        {
            mIsSetInterval = true;
            mIsExplicit = false;
        }
        else
        {
            mIsSetInterval = false;
            mIsExplicit = true;
        }

        getLatestVersion();
    }

    /**
     * 获取最新版本信息.
     */
    private void getLatestVersion()
    {
        // Example: if the last saved time was 10 hours ago, hasExceedCheckInterval is false and an
        // automatic check returns without doing anything; a manual check skips this test.
        if (mIsSetInterval && !hasExceedCheckInterval()) { return; }
        // A non-null task means a check is still running, so no second one is started; an explicit
        // caller only gets a waiting toast.
        if (null == mGetVersionMsgTask)
        {
            if (mIsExplicit)
            {
                ToastHelper.toast(R.string.update_app_begining);
            }
            // The current activity must implement ILoading, or this cast throws
            // ClassCastException.
            mGetVersionMsgTask = new CheckLatestVerTask((ILoading) mCurrActivity);
            mGetVersionMsgTask.execute();
        }
        else
        {
            if (mIsExplicit)
            {
                ToastHelper.toast(R.string.update_app_waiting);
            }
        }
    }

    /**
     * 异步取得最新版本信息，回调函数处理比较结果，并且弹出显示框.
     */
    private class CheckLatestVerTask extends SimpleAsyncTask<Void, Void, Version>
    {
        public CheckLatestVerTask(ILoading activity)
        {
            super(activity);
        }

        @Override
        protected Version onLoad(Void... params) throws Exception
        {
            return Version.checkLastestVersion(getContext());
        }

        @Override
        protected void onUI(Version result)
        {
            // Clearing the field after the result is handled lets the next call start a new check.
            showResult(result);
            mGetVersionMsgTask = null;
        }

        @Override
        protected void onHandleError(String errorMsg)
        {
            // Silent checks swallow the error; in either case the task field is cleared so a later
            // check can run.
            if (mIsExplicit)
            {
                super.onHandleError(errorMsg);
            }
            mGetVersionMsgTask = null;
        }
    }

    /**
     * 异步获取服务器信息完毕后得到的结果.
     * 
     * @param versionNewest
     *            最新版本.
     */
    private void showResult(Version versionNewest)
    {
        if (versionNewest != null)
        {
            showUpdateDialog(versionNewest);
        }
        else
        {
            // An automatic check that finds nothing shows nothing and does not save the check
            // time, so the next automatic check is not held back by the interval.
            if (mIsExplicit)
            {
                showNoNewVersionDialog();
            }
        }
    }

    /**
     * 当前版本已是最新.
     */
    private void showNoNewVersionDialog()
    {
        // The time is saved even when the activity is gone and no dialog is shown.
        saveLastUpdateTime();
        if (mCurrActivity != null && mCurrActivity.isFinishing() == false)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mCurrActivity);
            builder.setTitle(R.string.update_app_dlg_title2);
            builder.setMessage(R.string.update_app_dlg_msg2);
            builder.setPositiveButton(R.string.update_app_dlg_btn_p, null);
            builder.create().show();
        }
    }

    /**
     * 显示版本更新提示对话框.
     */
    private void showUpdateDialog(final Version version)
    {
        // The app name and changelog go into a formatted string that is rendered as HTML in the
        // dialog.
        String dlgMsg = App.getApplication().getString(R.string.update_app_dlg_msg1,
            version.getAppName(), version.getChangelog());
        final boolean isEnforced = version.isEnforced();

        if (mCurrActivity != null && mCurrActivity.isFinishing() == false)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mCurrActivity);
            builder.setTitle(R.string.update_app_dlg_title1);
            builder.setMessage(Html.fromHtml(dlgMsg));
            builder.setNeutralButton(R.string.update_app_dlg_btn_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(mCurrActivity, AppUpdateService.class);
                        intent.putExtra("APK_PATH", version.getDownloadURL());
                        mCurrActivity.startService(intent);

                        if(isEnforced)
                        {
                            UPApp.getInstance().exit();
                        }
                    }
                });
            builder.setNegativeButton(
                isEnforced ? R.string.update_app_dlg_btn_exit : R.string.update_app_dlg_btn_n,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(isEnforced)
                        {
                            UPApp.getInstance().exit();
                        }
                    }
                });
            // An enforced update dialog cannot be cancelled, leaving only the update and exit
            // buttons.
            builder.setCancelable(!isEnforced);
            builder.create().show();
        }

        // Only non-enforced results record the check time, so after an enforced result the daily
        // limit is not renewed.
        if(!isEnforced)
        {
            saveLastUpdateTime();
        }
    }

    /**
     * 保存最后更新时间.
     */
    private void saveLastUpdateTime()
    {
        // 保存最后更新时间
        SPrefHelper sPrefHelper = new SPrefHelper(App.getApplication(), "UPDATE_INFO");
        sPrefHelper.put("SYSCFG_LASTUPDATETIME", System.currentTimeMillis());
    }

    /**
     * 是否超出了检查频率.
     * 
     * @return true,超出了检查频率.
     */
    private boolean hasExceedCheckInterval()
    {
        // 获取上一次检测更新的时间
        SPrefHelper sPrefHelper = new SPrefHelper(App.getApplication(), "UPDATE_INFO");
        long lastUpdateTime = sPrefHelper.getLong("SYSCFG_LASTUPDATETIME");
        // True once a full day has passed since the saved time; for example, saved at noon, a
        // check at 11:00 the next day is false and one at 12:01 is true.
        return (lastUpdateTime + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis());
    }
}
