/*
 * Builds one AlertDialog in the constructor with a title, message and a single positive button
 * that calls the given listener; show() displays that same dialog each time.
 */
package com.evtania.fudong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有一个按钮的提示对话框
 */
public class GlobalDialogSingle {
    private final AlertDialog dialog;

    public GlobalDialogSingle(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
