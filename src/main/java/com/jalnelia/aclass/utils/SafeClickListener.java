/*
 * Adapts SingleClickListener: onSingleClick is final and forwards every single click to
 * onSafeClick, which subclasses implement.
 */
package com.jalnelia.aclass.utils;

import android.view.View;

import com.base.utils.SingleClickListener;

/**
 * A click listener that ignores a second click within half a second.
 */
public abstract class SafeClickListener extends SingleClickListener {
    @Override
    protected final void onSingleClick(View v) {
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
