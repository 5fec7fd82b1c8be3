/*
 * Application base class. In onCreate it publishes itself through a static accessor, reads the
 * debuggable flag for the logger, then calls the subclass's afterCreate. Activities are held
 * through weak references so that registering them does not keep them alive. exit runs the
 * beforeExit hook, finishes every live activity and then leaves the app.
 */
package com.up91.common.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.up91.common.android.helper.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class App extends Application {

    private static App sInstance;

    /**
     * Reports true until onCreate replaces it with the manifest's debuggable flag.
     */
    private static boolean DEBUG_MODE = true;

    /**
     * Returns null if called before onCreate has run.
     */
    public static final Application getApplication() {
        return sInstance;
    }

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    /**
     * The list only grows. Entries whose activity has been collected stay in it and are skipped.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before afterCreate, so subclass setup can already use getApplication.
        sInstance = this;
        DEBUG_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        L.init(DEBUG_MODE);
        afterCreate();
    }

    protected final App getApp() {
        return sInstance;
    }

    protected abstract void afterCreate();

    public void registActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public void finishActivities() {
        for (WeakReference<Activity> activityRef : activities) {
            if (activityRef.get() != null) {
                L.i("App", activityRef.get().toString());
                if (!activityRef.get().isFinishing())
                    activityRef.get().finish();
            }
        }
    }

    public void exit() {
        beforeExit();
        sInstance.finishActivities();
        // Below FROYO the package is restarted through ActivityManager. Otherwise the home screen
        // is brought up and System.exit ends the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            System.exit(0);
        }
    }

    protected abstract void beforeExit();
}
