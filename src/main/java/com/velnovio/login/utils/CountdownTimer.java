/*
 * Wrapper over Android's CountDownTimer that keeps at most one countdown alive, plus a running
 * flag callers read through isRunning.
 */
package com.velnovio.login.utils;

import android.os.CountDownTimer;

import java.util.function.Consumer;

/**
 * Counts seconds down, passing the remaining milliseconds about once a second and then the
 * seconds counted. Starting again restarts it.
 */
public class CountdownTimer {
    private final Consumer<Integer> onFinish;
    private final Consumer<Long> onTick;
    private CountDownTimer timer;
    private boolean running;

    public CountdownTimer(Consumer<Integer> onFinish, Consumer<Long> onTick) {
        this.onFinish = onFinish;
        this.onTick = onTick;
    }

    public void start(int seconds) {
        // Stops any earlier countdown first, so its onFinish never fires and only the new one
        // runs.
        cancel();
        running = true;
        // The long multiply avoids int overflow; start(60) ticks with about 60000, then 59000 ms
        // and so on, then calls onFinish with 60.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTick.accept(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                onFinish.accept(seconds);
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
