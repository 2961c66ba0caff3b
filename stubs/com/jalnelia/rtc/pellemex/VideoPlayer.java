package com.jalnelia.rtc.pellemex;

import android.view.Surface;
import android.view.TextureView;

/** Stand-in for the RTC SDK's remote-video renderer: it keeps its settings and renders nothing. */
public class VideoPlayer {
    public interface VideoSizeListener {
        void onVideoSize(VideoPlayer dispatcher, int width, int height);
    }

    private final long id;
    private TextureView textureView;
    private float scale = 1f;

    public VideoPlayer(long id) {
        this.id = id;
    }

    public void setRenderContext(Object renderContext) {}
    public void setDisplayView(TextureView view) { textureView = view; }
    public void setSurface(Surface surface) {}
    public void setDisplayMode(boolean fill, float scale) { this.scale = scale; }
    /** With no media there is no first frame, so the listener is never called. */
    public void setVideoSizeListener(VideoSizeListener listener) {}
    public String getTag() { return "VideoPlayer-" + id; }
    public long getId() { return id; }
    /** A screen share is played as picture type 1 (the high 32 bits of the id). */
    public boolean isScreenShare() { return (id >> 32) == 1; }
    public TextureView getTextureView() { return textureView; }
    public float getScale() { return scale; }
}
