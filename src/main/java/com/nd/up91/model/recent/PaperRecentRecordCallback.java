/*
 * Opens the paper list screen after a paper's quiz ends, by starting PaperInfosActivity from the
 * activity it is given.
 */
package com.nd.up91.model.recent;

import android.app.Activity;
import android.content.Intent;

import com.nd.up91.view.paper.PaperInfosActivity;

public class PaperRecentRecordCallback implements RecentRecordCallback {
    @Override
    public void onBack(Activity activity) {
        Intent intent = new Intent(activity, PaperInfosActivity.class);
        activity.startActivity(intent);
    }
}
