package com.dorsarel.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Bound to one screen for its lifetime; holds it weakly so it never keeps a finished Activity
 * alive.
 */
public class ActivityHelper {
    private final WeakReference<Activity> activityRef;

    public ActivityHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
