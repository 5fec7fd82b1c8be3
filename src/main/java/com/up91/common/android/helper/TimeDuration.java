package com.up91.common.android.helper;

import android.content.Context;

/**
 * 计时
 */
public class TimeDuration {

    /** 是否是监视模式 */
    private static final boolean IS_MONITOR_MODE = false;

    /** 事件计时开始 */
    public static void onEventBegin(Context context, String event) {
    }

    /** 事件计时结束 */
    public static void onEventEnd(Context context, String event) {
    }
}
