/*
 * A dialog fragment with a confirm button that exits through UPApp and a cancel button that only
 * dismisses.
 */
package com.nd.up91.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.up91.c893.R;
import com.nd.up91.common.UPApp;

/**
 * Asks before quitting; confirming exits the app.
 */
public class HomeQuitConfirmDialog extends DialogFragment
{

    /**
     * Takes no arguments, so there is no state to save when the system recreates the fragment.
     */
    public static HomeQuitConfirmDialog newInstance()
    {
        return new HomeQuitConfirmDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.home_quit_msg)
                .setPositiveButton(R.string.home_quit_confirm, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UPApp.getInstance().exit();
                    }
                }).setNegativeButton(R.string.home_quit_cancel, null).create();
    }
}
