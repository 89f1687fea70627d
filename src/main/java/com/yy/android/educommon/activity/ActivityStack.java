/*
 * Keeps a process-wide list of activities held through weak references, so recorded activities can
 * still be garbage-collected. addActivity appends at the end, so the last entry is the newest.
 * getCurrentActivity walks back from there and prunes cleared or finishing entries as it goes. All
 * three methods synchronize on the single instance, so the list can be shared across threads.
 */
package com.yy.android.educommon.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录已创建的 Activity（弱引用），最后加入且未结束的为当前 Activity。
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        stack.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Entries whose referent was already collected are dropped too. If the same activity
            // was added twice, every copy is removed, because the loop does not stop at the first
            // match.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** 最近加入且没有结束的 Activity；没有时为 null。 */
    public synchronized Activity getCurrentActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            // Dead or finishing entries at the top are removed for good, so later calls start from
            // a shorter list. Entries below the first live one are not visited.
            if (a == null || a.isFinishing()) {
                stack.remove(i);
            } else {
                return a;
            }
        }
        return null;
    }
}
