/*
 * Base list adapter that serves rows from a Page's item list, leaving getView to subclasses, which
 * use the context and inflater kept here. The count is zero while no page is set, and an item's id
 * is its position. Neither setPage nor appendPage notifies the list view, so callers refresh it
 * themselves.
 */
package com.up91.common.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class SimplePageListAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;

    protected Context      mContext;

    /**
     * 列表中的所有项
     */
    private Page<T>        mPage;

    public SimplePageListAdapter(Context context, Page<T> page) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPage = page;
    }

    public Page<T> getPage() {
        return mPage;
    }

    public void setPage(Page<T> page) {
        mPage = page;
    }

    /**
     * 添加(分页下载更多)
     */
    public void appendPage(Page<T> page) {
        // The current page must be set and its item list must allow adding, because the new items
        // are appended to that list in place.
        mPage.getItems().addAll(page.getItems());
    }

    protected final LayoutInflater getInflater() {
        return mInflater;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mPage == null ? 0 : mPage.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return mPage.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
