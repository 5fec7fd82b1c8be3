package com.nd.up91.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.up91.c893.R;

/**
 * Says the chosen course could not be opened (it waits for an audit, or the server refused it)
 * and offers to choose again, which the listener does.
 */
public class OauthCourseFailDlgFragment extends DialogFragment
{

    public interface OnPackageDrawOpenListener
    {
        public void packgeOpenDraw();
    }

    private OnPackageDrawOpenListener mListener;

    public static OauthCourseFailDlgFragment newInstance(OnPackageDrawOpenListener listener)
    {
        // The listener is set only here, and it is what performs the choosing again.
        OauthCourseFailDlgFragment f = new OauthCourseFailDlgFragment();
        f.mListener = listener;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // There is only a positive button: the user chooses again, or dismisses the dialog with
        // back.
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.course_open_fail)
                .setPositiveButton(R.string.course_choose_again, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choosing again is left entirely to the listener; the dialog itself only
                        // closes.
                        mListener.packgeOpenDraw();
                    }
                }).create();
    }
}
