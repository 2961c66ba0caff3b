/*
 * Adapts one PxxAppInit instance to LifecycleComponent. Its priority and init calls forward to
 * getInitPriority and onCreate on the instance built in the constructor.
 */
package com.velnovio.lifecycle.apt.proxy;

import android.content.Context;

import com.velnovio.common.PxxAppInit;
import com.velnovio.lifecycle.api.LifecycleComponent;

public class Pxx$$PxxAppInit$$Proxy implements LifecycleComponent {
    private PxxAppInit appInit;

    public Pxx$$PxxAppInit$$Proxy() {
        this.appInit = new PxxAppInit();
    }

    @Override
    public int getPriority() {
        return this.appInit.getInitPriority();
    }

    @Override
    public void init(Context context) {
        // Passes the given context straight through; each call runs onCreate again on the same
        // instance.
        this.appInit.onCreate(context);
    }
}
