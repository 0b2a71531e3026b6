/*
 * Keeps one static list of live activities so all of them can be closed at once. BaseActivity adds
 * itself in onCreate and removes itself in onDestroy.
 */
package com.app.baseframe.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有已打开的Activity
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有已打开的Activity
     */
    public static void finishAll() {
        // Iterates over a copy, so removeActivity can run during the loop without breaking
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list at once; a later removeActivity call from onDestroy then finds nothing
        // to remove.
        activities.clear();
    }
}
