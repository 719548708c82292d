package com.pelvavik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WarningDialog extends AlertDialog {

    /**
     * protected constructor.
     *
     * @param context    the context within which to create the dialog.
     * @param cancelable {@code true} if the dialog can be canceled by the user.
     * @param cancelListener the listener to notify when the dialog is canceled.
     */
    protected WarningDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
