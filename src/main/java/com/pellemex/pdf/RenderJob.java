/*
 * Subclasses compute the result from the parameters in run; cancel does nothing unless a subclass
 * overrides it.
 */
package com.pellemex.pdf;

/** Work that renders something off the main thread. */
public abstract class RenderJob<P, R> {
    @SuppressWarnings("unchecked")
    public abstract R run(P... params);

    public void cancel() {
    }
}
