/*
 * A header fragment that shows the current course's name and organ and opens the course dialog
 * anchored beneath itself. The dialog reports back through this fragment's SelectCallBack, which
 * sets the new title and organ, and its DismissCallBack, which sets the indicator text. It tells
 * the host activity through OnCourseChangedCallBack.
 */
package com.nd.up91.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.up91.android.domain.Course;
import com.up91.android.domain.Trade;
import com.up91.android.domain.config.Config;

/**
 * Shows the current course and its organ; a click opens TvUniversityCourseSelectDlg below it, at
 * the trades (level 1) while no trade was chosen, else at the saved trade's courses (level 2).
 * With no course yet, the dialog opens by itself.
 */
public class CourseSelectFragment extends Fragment implements View.OnClickListener,
        TvUniversityCourseSelectDlg.SelectCallBack, TvUniversityCourseSelectDlg.DismissCallBack
{

    /** Told when another course has been chosen; HomeActivity implements it. */
    public interface OnCourseChangedCallBack
    {
        public void onCourseChanged();
    }

    private TextView mTvTitle;
    private TextView mTvOrgan;
    private TextView mTvIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.course_select, container, false);
        mTvTitle = (TextView) v.findViewById(R.id.tv_course_title);
        mTvOrgan = (TextView) v.findViewById(R.id.tv_course_organ);
        mTvIndicator = (TextView) v.findViewById(R.id.tv_course_indicator);
        v.setOnClickListener(this);
        // Without a selected course, the title shows the none text and the organ keeps whatever
        // the layout sets.
        if (Course.hasSelectedCourse())
        {
            changeCourseTitle(Course.getCurrName(), Course.getCurrOrganName());
        }
        else
        {
            mTvTitle.setText(R.string.course_select_none);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Opening only when there is no saved state keeps a recreated fragment, e.g. after
        // rotation, from opening a second dialog.
        if (savedInstanceState == null && !Course.hasSelectedCourse())
        {
            onClick(getView());
        }
    }

    @Override
    public void onClick(View v)
    {
        int tradeId = Trade.loadFromLocal(getActivity());
        int[] coordinate = new int[2];
        v.getLocationOnScreen(coordinate);
        // Anchors the dialog at the view's bottom edge: a view at y 100 with height 60 gives a top
        // of 160, centred horizontally by the gravity below.
        coordinate[1] += v.getHeight();

        Bundle args = new Bundle();
        args.putInt(TvUniversityCourseSelectDlg.GRAVITY, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        args.putIntArray(TvUniversityCourseSelectDlg.COORDINATE, coordinate);
        // A saved trade id of 0 means no trade was chosen; the dialog then starts at the trade
        // list of Config.TRADE_ID.
        args.putInt(TvUniversityCourseSelectDlg.LEVEL, tradeId == 0 ? Trade.TRADE_LEVEL : Trade.COURSE_LEVEL);
        args.putInt(TvUniversityCourseSelectDlg.TRADE_ID, tradeId == 0 ? Config.TRADE_ID : tradeId);

        TvUniversityCourseSelectDlg dlg = new TvUniversityCourseSelectDlg();
        dlg.setArguments(args);
        dlg.setSelectCallBack(this);
        dlg.setDismissCallBack(this);
        // The host activity must implement OnCourseChangedCallBack, or this cast throws.
        dlg.setCourseChangedCallBack((OnCourseChangedCallBack) getActivity());
        dlg.show(getFragmentManager(), null);
        // Marks the dialog as open; changeIndicator sets it back when the dialog is dismissed.
        mTvIndicator.setText(R.string.course_select_opened);
    }

    @Override
    public void changeCourseTitle(String titleName, String organName)
    {
        mTvTitle.setText(titleName);
        mTvOrgan.setText(organName);
    }

    @Override
    public void changeIndicator()
    {
        mTvIndicator.setText(R.string.course_select_closed);
    }
}
