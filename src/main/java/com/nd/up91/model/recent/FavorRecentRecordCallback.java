/*
 * Opens the favorites list screen once quiz practice started from favorites ends. It does this by
 * starting FavorActivity from the activity it is given.
 */
package com.nd.up91.model.recent;

import android.app.Activity;
import android.content.Intent;

import com.nd.up91.view.FavorActivity;

/**
 * 结束收藏中的试题后，直接回到收藏夹列表
 */
public class FavorRecentRecordCallback implements RecentRecordCallback {
    @Override
    public void onBack(Activity activity) {
        Intent intent = new Intent(activity, FavorActivity.class);
        activity.startActivity(intent);
    }
}
