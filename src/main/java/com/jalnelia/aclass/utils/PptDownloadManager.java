/*
 * One shared downloader. download queues a task on a single-thread executor and returns a download
 * id. The task fetches the URL with OkHttp into a file and posts the result code to the main
 * thread. There, the callback registered with addCallback for that cwId, if any, receives it.
 * Callbacks are keyed by courseware id and tasks by download id, and the instance lock guards both
 * maps.
 */
package com.jalnelia.aclass.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads courseware packages, one worker at a time, and tells the page registered for the
 * courseware on the main thread.
 */
public final class PptDownloadManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;

    public interface DownloadCallback {
        void onDownload(int cwId, int result);
    }

    private static final PptDownloadManager INSTANCE = new PptDownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One callback per courseware: registering again replaces the old one, and this class never
     * removes callbacks.
     */
    private final SparseArray<DownloadCallback> callbacks = new SparseArray<>();
    /**
     * Entries stay after a task ends; only cancel removes one.
     */
    private final SparseArray<Future<?>> tasks = new SparseArray<>();
    private int nextId = 1;

    public static PptDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Saves url as dir/fileName (dir empty: the courseware folder); the id is for cancel. */
    public synchronized int download(int cwId, String url, String dir, String fileName) {
        // A null or empty dir falls back to the courseware folder.
        File file = new File(TextUtils.isEmpty(dir) ? DiskUtils.getCoursewareDir() : dir, fileName);
        // Ids start at 1 and only grow, so within a process a cancel id never points at another
        // download.
        int id = nextId++;
        tasks.put(id, worker.submit(() -> {
            int result = fetch(url, file);
            main.post(() -> {
                // The callback is looked up when the result arrives, not when the download starts,
                // so a callback added later still gets the result.
                DownloadCallback callback = callbacks.get(cwId);
                if (callback != null) {
                    callback.onDownload(cwId, result);
                }
            });
        }));
        return id;
    }

    private int fetch(String url, File file) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // An HTTP error returns its status code, for example 404. No status code equals
                // RESULT_SUCCESS (0) or RESULT_FAILED (-1).
                return response.code();
            }
            // Parent folders are created first. The response is written as is through
            // ZipUtils.copy, not unpacked.
            file.getParentFile().mkdirs();
            ZipUtils.copy(response.body().byteStream(), file);
            return RESULT_SUCCESS;
        } catch (IOException | IllegalArgumentException e) {
            return RESULT_FAILED;
        }
    }

    public synchronized void addCallback(DownloadCallback callback, int cwId) {
        callbacks.put(cwId, callback);
    }

    public synchronized void cancel(int downloadId) {
        Future<?> task = tasks.get(downloadId);
        if (task != null) {
            // cancel(true) drops a queued task and interrupts a running one; an unknown id does
            // nothing.
            task.cancel(true);
            tasks.remove(downloadId);
        }
    }
}
