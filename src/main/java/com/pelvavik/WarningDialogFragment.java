/*
 * Wraps a WarningDialog in a framework DialogFragment. The constructor stores the title, message
 * and finishScreen flag, and onCreateDialog builds the dialog from them with one positive button.
 * The finishScreen flag decides two things: whether the fragment and dialog can be cancelled, and
 * whether OK also finishes the hosting activity.
 */
package com.pelvavik;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvolio.zaldenia_admob.R;

/**
 * Shows a WarningDialog with an OK button. When finishScreen is true, OK closes the screen as well,
 * and the dialog can't be cancelled without reading it.
 */
public class WarningDialogFragment extends DialogFragment {

    private String title;
    private String message;
    private boolean finishScreen;

    public WarningDialogFragment(String title, String message, boolean finishScreen) {
        this.title = title;
        this.message = message;
        this.finishScreen = finishScreen;
        // Set on the fragment here, as well as on the dialog later, so back presses and outside
        // taps are refused at both levels when finishScreen is true.
        setCancelable(!finishScreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WarningDialog dialog = new WarningDialog(getActivity(), !finishScreen, null);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (finishScreen) {
                    // getActivity() is read at click time, so this needs the fragment to still be
                    // attached when OK is tapped.
                    getActivity().finish();
                }
            }
        });
        return dialog;
    }
}
