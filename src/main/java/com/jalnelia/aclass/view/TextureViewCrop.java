/*
 * Scales the texture's content so the video covers the whole view while keeping its aspect ratio.
 * The matrix is recomputed whenever either the video size or the view size changes.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/** A video texture that fills its view with the video, cropping the overflow (centre crop). */
public class TextureViewCrop extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public TextureViewCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCrop();
    }

    private void applyCrop() {
        // Nothing is applied until both sizes are known, which also keeps the divisions below away
        // from zero.
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the video cover the view. For a 1000x500 view and 640x480 video,
        // scale is 1.5625, so x is 1.0 and y is 1.5 about the centre, cropping the top and bottom.
        float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    /** Clears the last frame to transparent. */
    public void clear(Surface surface) {
        if (surface != null && surface.isValid()) {
            // Passing null locks the whole surface.
            android.graphics.Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    /** Forgets the video size, so the next video is laid out afresh, and clears the frame. */
    public void reset(Surface surface) {
        videoWidth = 0;
        videoHeight = 0;
        // setTransform(null) restores the identity transform.
        setTransform(null);
        clear(surface);
    }
}
