/*
 * Lazily created singleton that keeps the activities registered through addActivity on a stack, in
 * the order they were added. remove, clearTopActivity and finishAll walk that stack, finish the
 * activities they select and drop them from it. Matching is by simple class name, so two classes
 * with the same simple name in different packages count as the same.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内的Activity栈，按类名(getSimpleName)查找
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 关闭并移除指定类名的Activity
     */
    public void remove(String name) {
        // Walks from the top down, so removing index i does not shift entries still to be visited.
        // Every activity with the name is finished, not just the topmost one.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().getSimpleName().equals(name)) {
                activityStack.remove(i);
                activity.finish();
            }
        }
    }

    /**
     * 关闭指定类名的Activity
     */
    public void finsihActivity(String name) {
        remove(name);
    }

    /**
     * 关闭指定类名的Activity之上的所有Activity
     */
    public void clearTopActivity(String name) {
        // Finishes from the top down until it meets the first activity with the name, which stays.
        // For example, with stack A,B,C,D and name B it finishes D then C and keeps A,B. If
        // nothing matches, the whole stack is finished and emptied.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().getSimpleName().equals(name)) {
                break;
            }
            activityStack.remove(i);
            activity.finish();
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        // Finishes each activity first and clears afterwards, so the loop never iterates a stack
        // it is changing.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
