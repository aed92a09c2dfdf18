/*
 * Wraps an AlertDialog. create must come first, because every other method uses the dialog it
 * makes; then come setContentView and the buttons, and then show. Button listeners receive the
 * clicked Button view instead of the DialogInterface, and AlertDialog closes itself after a button
 * click.
 */
package com.dorsarel.view.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 装转轮视图的对话框，底部有取消和确定按钮，点按钮后对话框关闭
 */
public class WheelDialogBuilder {

    private final Context context;
    private AlertDialog dialog;

    public WheelDialogBuilder(Context context) {
        this.context = context;
    }

    public WheelDialogBuilder create() {
        dialog = new AlertDialog.Builder(context).create();
        return this;
    }

    public WheelDialogBuilder setContentView(View view) {
        dialog.setView(view);
        return this;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    private void setButton(int which, String text, final View.OnClickListener listener) {
        dialog.setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int button) {
                // A null listener still leaves a working button that only closes the dialog.
                if (listener != null) {
                    // button is the same BUTTON_NEGATIVE or BUTTON_POSITIVE constant passed to
                    // setButton, so getButton returns the view that was tapped.
                    listener.onClick(dialog.getButton(button));
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
