/*
 * Makes itself reachable through a static getter once onCreate has run. It records the activity
 * most recently created or resumed, using its own lifecycle callbacks.
 */
package com.jalnelia.aclass;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velnovio.lifecycle.api.AppLifecycleManager;

/**
 * The application: runs the modules' start-up and keeps the activity on top.
 */
public class YKApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static YKApplication instance;
    private Activity topActivity;

    public static YKApplication getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The callbacks are registered before module start-up runs, so every activity started from
        // then on is recorded.
        registerActivityLifecycleCallbacks(this);
        AppLifecycleManager.init(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation as well, so a newly created activity counts as top before it resumes.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one; destroying a background
        // activity leaves the top untouched.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
