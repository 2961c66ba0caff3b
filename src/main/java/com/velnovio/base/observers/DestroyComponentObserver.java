/*
 * Once added to a lifecycle, the observer removes itself at ON_DESTROY and then calls whichever
 * callback interfaces the owner implements. An owner that implements both gets onComponentDestroy
 * first and then onComponentDestroyed; one that implements neither gets nothing.
 */
package com.velnovio.base.observers;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Calls its owner back when the owner's lifecycle is destroyed.
 */
public class DestroyComponentObserver implements DefaultLifecycleObserver {

    /** A fragment-style owner. */
    public interface DestroyComponent {
        void onComponentDestroy();
    }

    /** An activity-style owner. */
    public interface DestroyCallback {
        void onComponentDestroyed();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Unregistering first means the callbacks run only once per registration.
        owner.getLifecycle().removeObserver(this);
        if (owner instanceof DestroyComponent) {
            ((DestroyComponent) owner).onComponentDestroy();
        }
        if (owner instanceof DestroyCallback) {
            ((DestroyCallback) owner).onComponentDestroyed();
        }
    }
}
