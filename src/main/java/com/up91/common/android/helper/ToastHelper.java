/*
 * Shows a short toast from a given context or, without one, from the application object App
 * returns, with text given directly or as a string resource.
 */
package com.up91.common.android.helper;

import android.content.Context;
import android.widget.Toast;

import com.up91.common.android.App;

public class ToastHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String msg) {
        toast(App.getApplication(), msg);
    }

    public static void toast(int resId) {
        toast(App.getApplication(), App.getApplication().getString(resId));
    }
}
