/*
 * Removes the tagged overlay view from the content root of every activity that ActivityTracker
 * lists, then drops the ActivityRegistry singleton and saves a true flag under the activity's
 * preference key, in that order.
 */
package com.lorretec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.tvbox.osc.base.BaseActivity;

import java.util.Iterator;
import java.util.Objects;

public final class ActivityCleanupTask implements Runnable {
    public final BaseActivity activity;

    public ActivityCleanupTask(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        BaseActivity activity = this.activity;

        // Throws NullPointerException when no registry instance exists, so nothing is removed and
        // no flag is saved in that case.
        Objects.requireNonNull(ActivityRegistry.getInstance());
        // remove the tagged view from every open activity
        Iterator<Activity> it = ActivityTracker.INSTANCE.getActivities().iterator();
        while (it.hasNext()) {
            ViewGroup viewGroup = (ViewGroup) it.next().findViewById(android.R.id.content);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (QueryStrings.decode("", "").equals(childAt.getTag())) {
                    viewGroup.removeView(childAt);
                    // Removing a child shifts the later indices while childCount keeps its old
                    // value, so stopping at the first match keeps getChildAt in range.
                    break;
                }
            }
        }
        ActivityRegistry.instance = null;
        // The key joins the activity's first preference key with its prefKeySuffix.
        ConfigReader.put(activity.getPrefKeys()[0] + activity.prefKeySuffix, true);
    }
}
