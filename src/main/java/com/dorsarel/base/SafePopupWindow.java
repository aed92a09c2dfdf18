/*
 * PopupWindow whose showAtLocation does nothing when ActivityStack reports the stored context as
 * finishing; the other show methods are not overridden.
 */
package com.dorsarel.base;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.teldarex.utils.ActivityStack;

/**
 * 宿主Activity已结束时不再显示的弹窗
 */
public class SafePopupWindow extends PopupWindow {

    /**
     * Checked on every showAtLocation call.
     */
    public Context context;

    public SafePopupWindow(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (ActivityStack.isActivityFinishing(context)){
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
