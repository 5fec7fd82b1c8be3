/*
 * Preloads the module types of the current course on a new background thread. It skips the work
 * when no course is selected (id 0) and only logs failures.
 */
package com.nd.up91.task;

import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.common.android.helper.L;

/**
 * 异步加载启动所需数据：当前课程的模块类型
 */
public class LoadModuleTypeTask extends Thread {

    /**
     * Each call starts a new thread, and the caller is not told when it finishes.
     */
    public static void doLoad() {
        LoadModuleTypeTask task = new LoadModuleTypeTask();
        task.start();
    }

    @Override
    public void run() {
        super.run();

        int courseId = Course.getCurrID();
        if (courseId != 0) {
            try {
                ModuleType.ensureModuleTypes(true);
            } catch (Exception e) {
                L.i(LoadModuleTypeTask.class, e.getMessage());
            }
        }
    }
}
