/*
 * Wraps AsyncTask so that subclasses write only the background load and the UI step. onLoad runs
 * off the main thread and any exception it throws is stored. onPostExecute then calls onUI with
 * the result, or onHandleError with the exception's message.
 */
package com.up91.common.android.async;

import android.content.Context;
import android.os.AsyncTask;

import com.up91.common.android.helper.ToastHelper;

/**
 * Runs onLoad in the background, then onUI with its result, or onHandleError with the message of
 * what it threw; shows the owner's loading dialog meanwhile when asked to.
 */
public abstract class SimpleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final ILoading mLoading;

    private final boolean mShowLoading;

    /**
     * Set on the background thread and read in onPostExecute; AsyncTask runs these in that order.
     */
    private Exception mException;

    public SimpleAsyncTask(ILoading loading) {
        // The one-argument form always uses the loading dialog.
        this(loading, true);
    }

    public SimpleAsyncTask(ILoading loading, boolean showLoading) {
        mLoading = loading;
        mShowLoading = showLoading;
    }

    protected Context getContext() {
        return mLoading.getLoadingContext();
    }

    @Override
    protected void onPreExecute() {
        if (mShowLoading) {
            mLoading.getLoading().p();
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return onLoad(params);
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
            // The null return is ignored: onUI is not called, because mException is now set.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        // Runs before either callback, on success and on failure alike.
        if (mShowLoading) {
            mLoading.getLoading().v();
        }
        if (mException == null) {
            onUI(result);
        } else {
            // The message can be null, for example for an exception built without one; the default
            // handler passes it to the toast as it is.
            onHandleError(mException.getMessage());
        }
    }

    protected abstract Result onLoad(Params... params) throws Exception;

    protected abstract void onUI(Result result);

    protected void onHandleError(String errorMsg) {
        ToastHelper.toast(getContext(), errorMsg);
    }
}
