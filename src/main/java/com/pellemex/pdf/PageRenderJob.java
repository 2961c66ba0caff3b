/*
 * Gives each job one PdfCore.Cookie made along with it: run always passes that cookie to the
 * subclass's render, and cancel aborts the same cookie, so a cancel can reach a render that is
 * already under way.
 */
package com.pellemex.pdf;

import com.velnovio.proxy.PdfCore;

/** Renders from a PDF core with its own cookie, which cancel aborts. */
public abstract class PageRenderJob<P, R> extends RenderJob<P, R> {
    protected final PdfCore core;
    private final PdfCore.Cookie cookie = new PdfCore.Cookie();

    public PageRenderJob(PdfCore core) {
        this.core = core;
    }

    @SafeVarargs
    @Override
    public final R run(P... params) {
        return render(cookie, params);
    }

    @SuppressWarnings("unchecked")
    public abstract R render(PdfCore.Cookie cookie, P... params);

    @Override
    public void cancel() {
        cookie.abort();
    }
}
