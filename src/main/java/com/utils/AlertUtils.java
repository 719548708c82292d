package com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvolio.zaldenia_admob.R;

public class AlertUtils {

	/**
	 * Shows the instructions before a round. OK runs the listener, which starts the round's timer,
	 * so the dialog can't be cancelled.
	 */
	public static void showAlertMessage(Context context, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context)
				.setIcon(R.mipmap.ic_launcher)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.ok), okListener)
				.show();
	}
}
