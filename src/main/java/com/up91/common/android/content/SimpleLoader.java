package com.up91.common.android.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;

import com.up91.common.android.helper.ToastHelper;

/**
 * Loads its data in the background when started, showing the loading view (callers pass the view
 * that shows the data, so it stays shown); a failure delivers null and toasts its message.
 */
public abstract class SimpleLoader<D> extends AsyncTaskLoader<D> {

    private final View mLoadingView;

    private String mErrorMsg;

    public SimpleLoader(Context context, View loadingView) {
        super(context);
        mLoadingView = loadingView;
    }

    @Override
    protected void onStartLoading() {
        setLoadingVisible(true);
        forceLoad();
    }

    @Override
    public D loadInBackground() {
        mErrorMsg = null;
        try {
            return loadData();
        } catch (Exception e) {
            e.printStackTrace();
            mErrorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    public void deliverResult(D data) {
        if (mErrorMsg != null) {
            ToastHelper.toast(getContext(), mErrorMsg);
        }
        super.deliverResult(data);
    }

    private void setLoadingVisible(boolean visible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract D loadData() throws Exception;
}
