/*
 * Each new digit starts turned edge-on, at 90 degrees about the X axis, and rotates flat over 150
 * ms.
 */
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One digit of the countdown; a new digit flips in.
 */
public class CountDownSwitchView extends AppCompatTextView {
    /**
     * -1 matches no digit, so the first setDigit always shows and animates.
     */
    private int digit = -1;

    public CountDownSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDigit(int digit) {
        if (digit == this.digit) return;
        this.digit = digit;
        setText(String.valueOf(digit));
        setRotationX(90f);
        animate().rotationX(0f).setDuration(150);
    }

    public void release() {
        animate().cancel();
    }
}
