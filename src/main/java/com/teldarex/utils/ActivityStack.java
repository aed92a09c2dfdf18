package com.teldarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks on the Activity behind a Context before a window (dialog, popup) is shown or an image
 * is loaded into it.
 */
public class ActivityStack {

    /**
     * True when the context is missing, or belongs to an Activity that is finishing or destroyed.
     * A context with no Activity behind it (the application) is never finishing.
     */
    public static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
