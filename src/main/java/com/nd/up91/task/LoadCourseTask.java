/*
 * Preloads the course list on a new background thread. It goes through the package in a package
 * build and loads courses directly otherwise.
 */
package com.nd.up91.task;

import com.up91.android.domain.Course;
import com.up91.android.domain.config.Config;
import com.up91.common.android.helper.L;

/**
 * 异步加载（主要是列表）启动所需数据：课程列表
 */
public class LoadCourseTask extends Thread {

    /**
     * Starts a new thread on each call; nothing waits for it or reports back.
     */
    public static void doLoad() {
        LoadCourseTask task = new LoadCourseTask();
        task.start();
    }

    @Override
    public void run() {
        super.run();
        try {
            if(Config.isPacket()) {
                // The returned course list is thrown away; the call is made only for what loading
                // does.
                com.up91.android.domain.Package.load(true).getCourses();
            } else {
                Course.getCourses(true);
            }
        } catch (Exception e) {
            // Errors are only logged, at info level.
            L.i(LoadCourseTask.class, e.getMessage());
        }
    }
}
