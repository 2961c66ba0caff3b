/*
 * Contract that AppLifecycleManager sorts by getPriority and then calls init on with the app
 * context.
 */
package com.velnovio.lifecycle.api;

import android.content.Context;

/**
 * A module initialiser run at app start; a higher priority runs earlier.
 */
public interface LifecycleComponent {
    int getPriority();

    void init(Context context);
}
