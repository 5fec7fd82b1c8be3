/*
 * Refreshes the current course when the user logs in automatically. In the background it verifies
 * or activates the course, makes sure its module types are loaded and saves it as the current
 * course; then it reports success or failure to the callback. In the bookshelf build, when given a
 * course id, name and organisation name, it works on that course and passes the id to the
 * callback. Otherwise it uses the course already stored as current and logs a boot analytics
 * event.
 */
package com.nd.up91.task;

import android.app.Activity;

import com.nd.up91.common.UMengConst;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

/**
 * 用户自动登录时，更新课程信息
 */
public class CourseVerifyTask extends SimpleAsyncTask<Object, Object, Object> {

    private Activity mActivity;
    private TaskCallBack mCallBack;
    /**
     * Set only by the bookshelf branch of onLoad. onUI and onHandleError pass it to the callback
     * when it is not zero.
     */
    private int courseId;

    /**
     * The loading context must be an Activity. With no callback, mCallBack stays null and
     * doAfterLoad does nothing.
     */
    public CourseVerifyTask(ILoading loading, boolean showLoading, TaskCallBack taskCallBack) {
        super(loading, showLoading);
        mActivity = (Activity) loading.getLoadingContext();
        if(taskCallBack != null) {
            mCallBack = taskCallBack;
        }
    }


    @Override
    protected Void onLoad(Object... o) throws Exception {
        // Taken only with exactly three arguments: an Integer id, the course name and the
        // organisation name. Any other count falls through to the stored-course branch.
        if(Config.isBookShelfVersion() && o.length == 3) {
            courseId = (Integer) o[0];
            String courseName = (String) o[1];
            String organName = (String) o[2];
            // An id of zero skips all the work, and onUI then reports success without an id.
            if(courseId != 0) {
                try {
                    // If the join-status check throws, the course is activated instead. An
                    // exception from activate itself leaves onLoad.
                    Course.checkJoinStatus(courseId);
                } catch (Exception e) {
                    Course.activate(courseId);
                }

                try {
                    // Failures while loading module types are ignored, so they never fail the
                    // task.
                    ModuleType.ensureModuleTypes(false);
                } catch (Exception e){}

                // Without a name, the course is not saved as the current one.
                if(courseName != null) {
                    Course.saveCurrentCourse(
                            courseId,
                            courseName,
                            organName);
                }
            }

        } else {
            // These locals shadow the field, so on this path the field stays zero and the callback
            // gets no id.
            int courseId = Course.getCurrID();
            String courseName = Course.getCurrName();
            String organName = Course.getCurrOrganName();
            if (courseId != 0) {

                // The analytics event records which kind of boot happened: a package or a single
                // course.
                if(Config.isPacket()) {
                    MobclickAgent.onEvent(mActivity, UMengConst.USER_BOOT_PACKAGE);
                } else {
                    MobclickAgent.onEvent(mActivity, UMengConst.USER_BOOT_COURSE);
                }


                try {
                    Course.autoVerify();
                } catch (Exception e) {
                    Course.activate(courseId);
                }

                try {
                    ModuleType.ensureModuleTypes(false);
                } catch (Exception e){}

                if(courseName != null) {
                    Course.saveCurrentCourse(
                            courseId,
                            courseName,
                            organName);
                }


            }
        }

        return null;
    }

    @Override
    protected void onUI(Object data) {

        // Example: a bookshelf run started with 42, a name and an organisation name calls success
        // with 42. The stored-course path calls success with no arguments.
        if(Config.isBookShelfVersion() && courseId != 0) {
            doAfterLoad(TaskCallBack.LoadResult.SUCCESS, courseId);
        } else {
            doAfterLoad(TaskCallBack.LoadResult.SUCCESS);
        }

    }

    @Override
    protected void onHandleError(String errorInfo) {

        // The base class handles the error first; failure is then reported using the same id rule
        // as onUI.
        super.onHandleError(errorInfo);
        if(Config.isBookShelfVersion() && courseId != 0) {
            doAfterLoad(TaskCallBack.LoadResult.FAIL, courseId);
        } else {
            doAfterLoad(TaskCallBack.LoadResult.FAIL);
        }
    }

    private void doAfterLoad(TaskCallBack.LoadResult result, Object... t) {
        if(mCallBack != null) {
            result.doAfterLoaded(mCallBack, t);
        }
    }
}
