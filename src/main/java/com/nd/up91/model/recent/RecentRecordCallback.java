/*
 * Strategy for choosing the screen to open when the user leaves a resumed quiz.
 */
package com.nd.up91.model.recent;

import android.app.Activity;

public interface RecentRecordCallback {
    void onBack(Activity activity);
}
