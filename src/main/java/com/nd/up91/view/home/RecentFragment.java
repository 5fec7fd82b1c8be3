/*
 * Builds a single button in code that names the last kept recent record and relaunches it.
 * onResume and each course change share one path, onCourseChanged, which reads the record from
 * storage again and hides the button when none is kept. A click asks the record to restore its
 * environment first and launches only if that succeeds. When the quiz screen returns, the record
 * is told so.
 */
package com.nd.up91.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.launcher.QuizRecentRecordLauncher;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Course;

/**
 * Home's recent entry: shows the last launch's name and launches it again; back from the quiz
 * goes to where that launch began. Reloads on resume and when the course changes.
 */
public class RecentFragment extends Fragment implements View.OnClickListener, Course.OnCourseChangedListener
{
    private Button mBtnRecent;
    private RecentRecord mRecentRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mBtnRecent = new Button(getActivity());
        mBtnRecent.setOnClickListener(this);
        // Paired with the unregister in onDestroyView, so the course registry does not keep
        // calling a fragment whose button is gone.
        Course.registerOnCourseChangedListener(this);
        return mBtnRecent;
    }

    @Override
    public void onDestroyView()
    {
        Course.unregisterOnCourseChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onCourseChanged();
    }

    @Override
    public void onCourseChanged()
    {
        mRecentRecord = RecentRecord.restore();
        // Hiding the button when no record is kept is what keeps onClick and onActivityResult from
        // running with a null record.
        mBtnRecent.setVisibility(mRecentRecord == null ? View.GONE : View.VISIBLE);
        if (mRecentRecord != null)
        {
            mBtnRecent.setText("最近学习：" + mRecentRecord.getDispName());
        }
    }

    @Override
    public void onClick(View v)
    {
        MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_RECENT);
        TimeDuration.onEventBegin(getActivity(), UMengConst.Duration.HOME_2_RECENT);
        // A false return from restoreEnv stops the launch, though the analytics events above are
        // still sent.
        if (mRecentRecord.restoreEnv(this))
        {
            new QuizRecentRecordLauncher(mRecentRecord).start(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, since this fragment starts only the recent launch.
        mRecentRecord.notifyOnQuizBack(getActivity());
    }
}
