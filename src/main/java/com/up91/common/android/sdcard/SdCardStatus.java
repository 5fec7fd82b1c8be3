/*
 * Caches the external storage state in a static field: init reads it once, then registers a
 * receiver that reads it again on every mount, unmount, removal or eject broadcast.
 */
package com.up91.common.android.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * The external storage state, kept current from the media broadcasts.
 */
public class SdCardStatus {

    private static String sState;

    public static void init(Context context) {
        sState = Environment.getExternalStorageState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, and a filter with no data scheme matches only intents
        // without data, so without this line none of them would arrive.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sState = Environment.getExternalStorageState();
            }
        }, filter);
    }
}
