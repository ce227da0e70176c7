/*
 * Keeps the language dialog's checked row in a shared static and shows plain message dialogs.
 */
package com.bt.scooter.Util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * The checked row of the language dialog: 0 Chinese, 1 English.
     */
    public static int INDEX = 0;

    /**
     * A dialog with a title, a text and an OK button that closes it.
     */
    public static void showAlertDialogText(Context context, String title, String message) {
        // A null listener on the positive button still dismisses the dialog when it is tapped.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
