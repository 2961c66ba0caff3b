/*
 * Text view that can draw a filled black dot at its centre and a blinking vertical cursor line
 * over its text. showDot and hideDot toggle the dot and redraw. setSelection(true) starts blinking
 * from the next draw, since it does not invalidate itself. From then on, each onDraw draws the
 * line every other frame and reposts invalidateTask 500 ms later, keeping the cycle going while
 * blinking stays true.
 */
package com.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.base.common.Colors;
import com.base.utils.DisplayUtils;

public class CursorView extends AppCompatTextView {
    private boolean dotVisible;
    private float cursorRadius;
    // 奇偶计数，用于光标线的隔帧闪烁
    int blinkCounter = 0;
    Runnable invalidateTask = new Runnable() {
        public void run() {
            CursorView.this.invalidate();
        }
    };
     private boolean blinking;
    private Paint linePaint;

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CursorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.linePaint = new Paint();
        this.linePaint.setColor(getResources().getColor(Colors.cursor));
    }


    private void drawCursorLine(Canvas canvas) {
        // The line spans the middle half of the height; for an 80 px view, the inset of 20 draws
        // it from 20 to 60. On API 21 and later it is a rounded rect 2 dp wide, and on API 31 and
        // later each draw also sets 16 dp of horizontal padding.
        int inset = getHeight() / 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect((getWidth() / 2) - DisplayUtils.dpToPxSystem(1), inset, (getWidth() / 2) + DisplayUtils.dpToPxSystem(1), getHeight() - inset, DisplayUtils.dpToPxSystem(1), 0.0f, this.linePaint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setPadding(DisplayUtils.dpToPxSystem(16), 0, DisplayUtils.dpToPxSystem(16), 0);
            }
            return;
        }
        canvas.drawLine(getWidth() / 2, inset, getWidth() / 2, getHeight() - inset, this.linePaint);
    }

    public void hideDot() {
        this.dotVisible = false;
        invalidate();
    }

    public void showDot(float radius) {
        this.dotVisible = true;
        if (radius == 0.0f) {
            // A radius of 0 means a quarter of the width, for example 10 px on a 40 px view.
            // Before layout the width is 0, so that default radius is also 0.
            this.cursorRadius = getWidth() / 4;
        } else {
            this.cursorRadius = radius;
        }
        invalidate();
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.dotVisible) {
            // Anti-aliasing keeps the dot edge smooth.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.cursorRadius, paint);
        }
        if (this.blinking) {
            // The modulo keeps the counter at 0 or 1, so the line shows about 500 ms and hides
            // about 500 ms. Any other invalidate also advances the counter and shifts the phase.
            this.blinkCounter %= 2;
            if (this.blinkCounter == 0) {
                drawCursorLine(canvas);
            }
            this.blinkCounter++;
            // Removing first keeps at most one pending task however often onDraw runs.
            removeCallbacks(this.invalidateTask);
            postDelayed(this.invalidateTask, 500);
        }
    }


    public void setSelection(boolean blinking) {
        this.blinking = blinking;
    }
}
