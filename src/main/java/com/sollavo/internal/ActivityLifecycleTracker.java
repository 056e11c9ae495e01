/*
 * Tracks the most recently resumed activity and fans activity results out to registered observers,
 * both in static state shared by every tracker instance. The SDK registers a tracker in init and
 * relays onActivityResult into it. Observers such as the web chrome client add themselves before
 * starting an activity for a result and remove themselves when it arrives.
 */
package com.sollavo.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface ActivityResultObserver {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Held weakly, so a finished activity can be collected; get returns null then, and also before
     * the first resume.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Copy-on-write lets an observer remove itself during the dispatch loop without a
     * ConcurrentModificationException.
     */
    private static final List<ActivityResultObserver> observers = new CopyOnWriteArrayList<>();

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void addActivityResultObserver(ActivityResultObserver observer) {
        // Skips duplicates, so one result is never delivered twice to the same observer.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeActivityResultObserver(ActivityResultObserver observer) {
        observers.remove(observer);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each observer sees every result and must filter by request code itself.
        for (ActivityResultObserver observer : observers) {
            observer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pause and destroy leave this reference in place; only the next resume replaces it.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
