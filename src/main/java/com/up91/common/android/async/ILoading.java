package com.up91.common.android.async;

import android.content.Context;

/**
 * A screen that owns a {@link Loading} dialog, shared by the tasks it starts.
 */
public interface ILoading {

    Loading initLoading();

    /**
     * SimpleAsyncTask calls this before and after its work when loading is shown, so it must not
     * return null.
     */
    Loading getLoading();

    Context getLoadingContext();
}
