// Stand-in part: the plain sign-in dialog the two sign-in service stand-ins show.
package com.up91.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * One field for the account, OK and Cancel; OK hands over the typed text (possibly empty).
 */
public class AccountDialog {
	public interface Answer {
		void onAccount(String account);

		void onCancel();
	}

	public static void show(Activity activity, String title, final Answer answer) {
		final EditText account = new EditText(activity);
		account.setHint("account");
		new AlertDialog.Builder(activity).setTitle(title).setView(account).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer.onAccount(account.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer.onCancel();
					}
				}).show();
	}
}
