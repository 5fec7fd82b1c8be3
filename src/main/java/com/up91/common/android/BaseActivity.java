/*
 * FragmentActivity base that registers itself with App, so that exit can finish it. It creates its
 * Loading before any subclass code runs. onCreate is final and fixes the order: onBeforeCreate,
 * onBaseCreate, initViews, setFieldValues, onAfterCreate. Subclasses change behaviour only through
 * these hooks.
 */
package com.up91.common.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.Loading;

public abstract class BaseActivity extends FragmentActivity implements
        ILoading {

    private Loading mLoading;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the application class to extend App, or a ClassCastException is thrown.
        App app = (App) getApplication();
        app.registActivity(this);
        // Set before the hooks run, so getLoading already works inside all of them.
        mLoading = initLoading();
        // do something before create
        onBeforeCreate(savedInstanceState);
        // create
        onBaseCreate(savedInstanceState);
        // init the views
        initViews();
        // set the view's values
        setFieldValues();
        // do something after create
        onAfterCreate(savedInstanceState);
    }

    /**
     * Override to give this activity a different Loading.
     */
    @Override
    public Loading initLoading() {
        return new Loading(this);
    }

    @Override
    public Loading getLoading() {
        return mLoading;
    }

    @Override
    public Context getLoadingContext() {
        return this;
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    protected abstract void initViews();

    protected void setFieldValues() {
    }

    /**
     * Confirming calls App.exit. Cancelling only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定要退出程序吗?")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((App) App.getApplication()).exit();
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

}
