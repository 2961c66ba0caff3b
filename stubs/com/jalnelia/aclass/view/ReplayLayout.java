package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;

/**
 * Stand-in for src/main/java/com/jalnelia/aclass/view/ReplayLayout.java (the replay control bar),
 * which stays in the exclude list until the replay issue completes it: delete this file when that
 * file compiles. It has the members CourseSession calls, under the real file's names.
 */
public class ReplayLayout extends FrameLayout {
    private WenbaPellemexSdk sdk;
    private int durationMs;
    private int positionMs;
    private boolean finished;

    public ReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(WenbaPellemexSdk sdk, ConnectCourse data) {
        this.sdk = sdk;
        setVisibility(VISIBLE);
        sdk.startPlayback();
    }

    public void onDurationReady(int durationMs, long startTime) { this.durationMs = durationMs; }
    public void updateProgress(int positionMs) { this.positionMs = positionMs; }
    public void onSeekComplete(int state) { if (state == 0) finished = false; }
    public void showFinish() { finished = true; }
    public void hideFinishLayout() { finished = false; }
    public void hideControls() {}
    public void deactivate() { setVisibility(GONE); }

    public void release() {
        if (sdk != null) sdk.pausePlayback();
        sdk = null;
    }
}
