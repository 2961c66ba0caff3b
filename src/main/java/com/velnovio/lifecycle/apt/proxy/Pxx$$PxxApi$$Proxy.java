/*
 * Adapts one PxxApi instance to LifecycleComponent. Its priority and init calls forward to
 * getInitPriority and onCreate on the instance built in the constructor.
 */
package com.velnovio.lifecycle.apt.proxy;

import android.content.Context;

import com.velnovio.lifecycle.api.LifecycleComponent;
import com.res.pxx.PxxApi;

public class Pxx$$PxxApi$$Proxy implements LifecycleComponent {
    private PxxApi api;

    public Pxx$$PxxApi$$Proxy() {
        this.api = new PxxApi();
    }

    @Override
    public int getPriority() {
        return this.api.getInitPriority();
    }

    @Override
    public void init(Context context) {
        this.api.onCreate(context);
    }
}
