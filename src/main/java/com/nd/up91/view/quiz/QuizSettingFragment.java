/*
 * Shows a frameless popup of quiz settings for mode, night theme, full screen and brightness,
 * placed at the gravity and offset given to newInstance. Each toggle, and the brightness button,
 * performs its action, logs an analytics event and dismisses the popup. A mode toggle does not
 * change the policy here; it only notifies registered listeners of the new mode. Listeners are
 * dropped on dismiss, so they must be registered again each time the popup is shown.
 */
package com.nd.up91.view.quiz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.nd.up91.c893.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.brightness.BrightnessHelper;
import com.nd.up91.common.fullscreen.FullScreenHelper;
import com.umeng.analytics.MobclickAgent;

public class QuizSettingFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String CAN_MODE_CHANGE = "CAN_MODE_CHANGE";
    private static final String COORDINATE = "COORDINATE";
    private static final String GRAVITY = "GRAVITY";
    private static final String POLICY = "POLICY";

    private ToggleButton mBtnFullScreen;
    private ToggleButton mBtnTheme;
    private ToggleButton mBtnMode;
    private Button mBtnBrightness;
    private QuizPresentationPolicy mQuizPresentationPolicy;

    /**
     * Holds the mode listeners for the current showing; onDismiss clears them.
     */
    private OnModeChangedListenable mOnModeChangedListenable = new OnModeChangedListenable();

    public void registerOnModeChangedListener(OnModeChangedListener listener)
    {
        mOnModeChangedListenable.registerOnModeChangedListener(listener);
    }

    public void unregisterOnModeChangedListener(OnModeChangedListener listener)
    {
        mOnModeChangedListenable.unregisterOnModeChangedListener(listener);
    }

    private void notifyOnModeChanged(QuizMode quizMode) {
        mOnModeChangedListenable.notifyOnModeChanged(quizMode);
    }

    /**
     * The policy also travels in the arguments, so a recreated fragment reads it back. The
     * coordinate array must have at least two entries, read as x and y.
     */
    public static QuizSettingFragment newInstance(int gravity, int[] coordinate, boolean canModeChange, QuizPresentationPolicy policy)
    {
        QuizSettingFragment f = new QuizSettingFragment();
        Bundle args = new Bundle();
        args.putInt(GRAVITY, gravity);
        args.putIntArray(COORDINATE, coordinate);
        args.putBoolean(CAN_MODE_CHANGE, canModeChange);
        args.putSerializable(POLICY, policy);
        f.setArguments(args);
        // The field gives a fresh instance its policy directly; onCreate falls back to the
        // argument copy only when the field is null.
        f.mQuizPresentationPolicy = policy;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // After recreation the field starts null, so the policy is read back from the arguments.
        if (mQuizPresentationPolicy == null) mQuizPresentationPolicy = (QuizPresentationPolicy) getArguments().getSerializable(POLICY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quiz_setting, container, false);
        mBtnMode = (ToggleButton) v.findViewById(R.id.quiz_setting_mode);
        // Favor entries never show the mode toggle, whatever CAN_MODE_CHANGE says.
        if (QuizEntry.Favor == mQuizPresentationPolicy.getQuizEntry()) mBtnMode.setVisibility(View.GONE);

        mBtnFullScreen = (ToggleButton) v.findViewById(R.id.quiz_setting_fullscreen);
        mBtnBrightness = (Button) v.findViewById(R.id.quiz_setting_brightness);
        mBtnTheme = (ToggleButton) v.findViewById(R.id.quiz_setting_theme);
        // Checked states are set before any listener is attached; otherwise setChecked would fire
        // onCheckedChanged, switching a setting and dismissing the popup as it opens.
        initViewState();

        // Without mode change the toggle is hidden and gets no listener, and initViewState also
        // leaves its checked state alone.
        if (getArguments().getBoolean(CAN_MODE_CHANGE)) mBtnMode.setOnCheckedChangeListener(this);
        else mBtnMode.setVisibility(View.GONE);

        mBtnTheme.setOnCheckedChangeListener(this);
        mBtnFullScreen.setOnCheckedChangeListener(this);
        mBtnBrightness.setOnClickListener(this);
        return v;
    }

    private void initViewState()
    {
        if (getArguments().getBoolean(CAN_MODE_CHANGE)) {
            // Checked means PRACTICE; READING or TEST leave the toggle unchecked.
            mBtnMode.setChecked(QuizMode.PRACTICE == mQuizPresentationPolicy.getQuizMode());
        }
        mBtnTheme.setChecked(BrightnessHelper.Instance.isNight());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        // Placement runs here, once the dialog and its window exist.
        locate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Listeners last for one showing only; a later showing needs them registered again.
        mOnModeChangedListenable.clearListener();
    }

    private void locate()
    {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int gravity = getArguments().getInt(GRAVITY);
        int[] coordinate = getArguments().getIntArray(COORDINATE);

        layoutParams.gravity = gravity;
        // Expects at least two coordinate entries: the first is the window's x offset and the
        // second its y offset, both applied along with the gravity.
        layoutParams.x = coordinate[0];
        layoutParams.y = coordinate[1];
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        int id = btn.getId();
        if (id == R.id.quiz_setting_mode)
        {
            switchQuizMode();
        }
        else if (id == R.id.quiz_setting_fullscreen)
        {
            swithchFullScreenState();
        }
        else if (id == R.id.quiz_setting_theme)
        {
            switchTheme(isChecked);
        }
        // Each handled toggle closes the popup, and so does an unmatched id.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quiz_setting_brightness)
        {
            MobclickAgent.onEvent(getActivity(), UMengConst.QUIZ_SETTING_BRIGHTNESS);
            // Brightness is left to the system display settings screen rather than set here.
            startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        }
        dismiss();
    }

    private void switchQuizMode()
    {
        // Only PRACTICE and READING swap; TEST matches no case, so nothing is logged and no
        // listener is notified. The event names the mode being left: leaving PRACTICE logs
        // SPEC_MODE_PRACTICE and announces READING.
        switch (mQuizPresentationPolicy.getQuizMode())
        {
            case PRACTICE:
                MobclickAgent.onEvent(getActivity(), UMengConst.SPEC_MODE_PRACTICE);
                notifyOnModeChanged(QuizMode.READING);
                break;
            case READING:
                MobclickAgent.onEvent(getActivity(), UMengConst.SPEC_MODE_READING);
                notifyOnModeChanged(QuizMode.PRACTICE);
                break;
        }
    }

    private void switchTheme(boolean isNight)
    {
        // The event is picked from the state before the change, so if the helper reports day, the
        // night-on event is logged.
        MobclickAgent.onEvent(getActivity(), !BrightnessHelper.Instance.isNight() ? UMengConst.QUIZ_SETTING_NIGHT_MODE_ON : UMengConst.QUIZ_SETTING_NIGHT_MODE_OFF);

        Window window = getActivity().getWindow();
        BrightnessHelper.Instance.adjustBrightnessToDayOrNight(window, isNight);
    }

    private void swithchFullScreenState()
    {
        // The event is chosen before toggling, so a window that is currently full screen logs the
        // full-screen-off event; then the helper's toggle-and-remember call switches it.
        MobclickAgent.onEvent(getActivity(), FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow()) ? UMengConst.QUIZ_SETTING_FULLSCREEN_OFF : UMengConst.QUIZ_SETTING_FULLSCREEN_ON);
        FullScreenHelper.Instance.toggleFullScreenStateThenRemember(getActivity().getWindow());
    }
}
