/*
 * Support-library loader that hides a content view when started and runs loadData on a background
 * thread. On delivery it shows the view again and toasts any error message before passing the data
 * on. Errors are caught in loadInBackground and turned into a message and a null result.
 */
package com.up91.common.android.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;

import com.up91.common.android.helper.ToastHelper;

/**
 * Loads its data in the background when started, hiding the view the data goes to meanwhile; a
 * failure delivers null and toasts its message.
 */
public abstract class SimpleLoader<D> extends AsyncTaskLoader<D> {

    private final View mContentView;

    private String mErrorMsg;

    public SimpleLoader(Context context, View contentView) {
        super(context);
        mContentView = contentView;
    }

    @Override
    protected void onStartLoading() {
        setViewVisible(false);
        // Loads again each time the loader starts; no earlier result is reused.
        forceLoad();
    }

    @Override
    public D loadInBackground() {
        // Cleared first so that an error from an earlier load is not toasted again.
        mErrorMsg = null;
        try {
            return loadData();
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf keeps the flag non-null even for an exception without a message, so
            // such a failure still toasts, as the text null.
            mErrorMsg = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    public void deliverResult(D data) {
        setViewVisible(true);
        if (mErrorMsg != null) {
            ToastHelper.toast(getContext(), mErrorMsg);
        }
        super.deliverResult(data);
    }

    private void setViewVisible(boolean visible) {
        // A null view is allowed and is skipped.
        if (mContentView != null) {
            mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract D loadData() throws Exception;
}
