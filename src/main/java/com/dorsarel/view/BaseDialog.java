/*
 * Base for the app's dialogs. Every constructor keeps the context, and show does nothing when the
 * helper reports that context's activity as finishing.
 */
package com.dorsarel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldarex.utils.ActivityStack;

/**
 * 对话框基类，所属页面已结束时不显示
 */
public class BaseDialog extends Dialog {
    /**
     * Read by subclasses for image loading, unit conversion and user lookup.
     */
    public Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        // Returning here keeps the dialog from being attached to an activity that is already
        // closing.
        if (ActivityStack.isActivityFinishing(context)) {
            return;
        }
        super.show();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
