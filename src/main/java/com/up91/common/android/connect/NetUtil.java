package com.up91.common.android.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up91.common.android.App;

public class NetUtil {

    /**
     * @return the APN of the active mobile network, or NONE on any other network or none.
     */
    public static APNType getCunnAPN() {
        ConnectivityManager cm = (ConnectivityManager) App.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any network other than mobile, or mobile without extra info, gives NONE.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
                || info.getExtraInfo() == null) {
            return APNType.NONE;
        }
        // Lower-cased before lookup, so names must match in lower case.
        return APNType.getTypeByName(info.getExtraInfo().toLowerCase());
    }
}
