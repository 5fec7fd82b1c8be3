/*
 * Forwards the begin and end of a timed event, identified by context and event id, to the library
 * helper of the same name.
 */
package com.nd.up91.common.performance;

import android.content.Context;

public class TimeDuration
{
    public static void onEventBegin(Context ctx, String eventId)
    {
    	com.up91.common.android.helper.TimeDuration.onEventBegin(ctx, eventId);
    }

    public static void onEventEnd(Context ctx, String eventId)
    {
        com.up91.common.android.helper.TimeDuration.onEventEnd(ctx, eventId);
    }
}
