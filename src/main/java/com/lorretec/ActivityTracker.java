/*
 * Builds its picture of the app only from the lifecycle callbacks the platform calls on it.
 * Created and resumed activities move to the front of the list, and destroyed ones leave it. The
 * started set holds activities that have started but not yet stopped. foreground is set on any
 * start and recomputed on each stop from whether any started activity remains.
 */
package com.lorretec;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the open activities, the top one first, and whether the app is in the foreground.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public final LinkedList<Activity> activities = new LinkedList<>();
    public boolean foreground;
    private final Set<Activity> started = new HashSet<>();

    public List<Activity> getActivities() {
        // Returns a copy, so callers can iterate while the callbacks change the list.
        return new LinkedList<>(activities);
    }

    public Object getActivityThread() {
        try {
            // Looked up by reflection; any failure is printed and gives null.
            return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list only once: with [B, A], resuming A gives
        // [A, B].
        activities.remove(activity);
        activities.addFirst(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        foreground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.remove(activity);
        // Also drops started entries that are no longer in the list before foreground is decided.
        started.retainAll(activities);
        foreground = !started.isEmpty();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        started.remove(activity);
    }
}
