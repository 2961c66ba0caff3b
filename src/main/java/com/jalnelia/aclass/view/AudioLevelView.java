/*
 * Draws five rising bars for a volume level that is clamped to 0-100 when set and redrawn at once.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The speaking-volume bars of a tile: level 0-100 lights up to five bars. */
public class AudioLevelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public AudioLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds up to whole bars: 1-20 lights one, 21-40 two and 100 all five, while only 0
        // lights none. Bar i rises from the bottom to (i + 1) fifths of the height, with a
        // one-pixel gap on each side.
        int bars = (level + 19) / 20;
        float w = getWidth() / 5f;
        for (int i = 0; i < 5; i++) {
            paint.setColor(i < bars ? Color.GREEN : Color.argb(80, 255, 255, 255));
            canvas.drawRect(i * w + 1, getHeight() * (4 - i) / 5f, (i + 1) * w - 1, getHeight(), paint);
        }
    }
}
