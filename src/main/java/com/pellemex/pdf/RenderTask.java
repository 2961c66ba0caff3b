/*
 * Wraps one RenderJob. execute hands it to a single worker thread shared by every task, so jobs
 * run one after another in the order they were submitted, and the result is posted back to the
 * main looper. The started and cancelled flags are volatile because the main thread and the worker
 * both read them.
 */
package com.pellemex.pdf;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a render job once on a worker and hands its result to onRendered on the main thread. */
public class RenderTask<P, R> {
    /**
     * Shared by all tasks, so a long render delays every render queued after it.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final RenderJob<P, R> job;
    private final Map<String, Object> tags = new HashMap<>();
    private volatile boolean started;
    private volatile boolean cancelled;

    public RenderTask(RenderJob<P, R> job) {
        this.job = job;
    }

    /** Not yet started nor cancelled. */
    public boolean isReady() {
        return !started && !cancelled;
    }

    @SafeVarargs
    public final void execute(P... params) {
        // A repeat execute, or an execute after cancel, returns without running the job.
        if (!isReady()) {
            return;
        }
        started = true;
        WORKER.execute(() -> {
            R result = job.run(params);
            MAIN.post(() -> {
                // The check happens on the main thread at delivery, so a cancel that comes after
                // the job finished still keeps onRendered from running.
                if (!cancelled) {
                    onRendered(result);
                }
            });
        });
    }

    public void cancel() {
        // The flag is set before the job is told, so any result still waiting to be posted is
        // dropped.
        cancelled = true;
        job.cancel();
    }

    public void onRendered(R result) {
    }

    /**
     * Tags are values that callers keep with the task; the task itself never reads them.
     */
    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    public Object getTag(String key) {
        return tags.get(key);
    }
}
