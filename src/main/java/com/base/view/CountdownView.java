/*
 * Shows an MM:SS countdown on four digit views, blinks a dot when it ends, and plays a sound near
 * the end. start picks a sound and runs a CountDownTimer whose ticks split the remaining seconds
 * into four digits. onFinish zeroes the last digit and starts the blink. When the blink animator
 * ends it releases the media player. release, also run on detach, tears down the player, timer,
 * animator and child views. Touches go to the drag helper only while draggable is set.
 */
package com.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.Dimens;
import com.base.common.Drawables;
import com.base.common.Layouts;
import com.base.common.Sounds;
import com.base.common.ViewIds;
import com.base.utils.DisplayUtils;

//时间 倒计时数字 效果view
public class CountdownView extends FrameLayout {
    /**
     * Set to null by cancelAnimator, which is why startBlink checks it before use.
     */
    private ObjectAnimator blinkAnimator;
    private boolean draggable;
    private ImageView imageView;
    private DragTouchHelper dragHelper;
    private MediaPlayer player;
    private CountDownSwitchView secondTensView;
    private CountDownSwitchView secondOnesView;
    private CountDownSwitchView minuteTensView;
    private CountDownSwitchView minuteOnesView;
    private CountDownTimer countDownTimer;
    private int minuteTens = 0;
    private int minuteOnes = 0;
    private int secondTens = 0;
    private int secondOnes = 0;
    /**
     * Allows at most one start per player; releasePlayer clears it.
     */
    private boolean soundPlayed = false;
    /**
     * Extra milliseconds added to the timer length. onTick caps the shown value at the requested
     * seconds, so this padding shows the starting value a little longer instead of an extra
     * second.
     */
    private final int delayMs = 200;
    /**
     * Kept so that playSoundOnTick can recreate the same sound that start chose after the player
     * was released.
     */
    private int totalSeconds;

    public CountdownView(Context context) {
        this(context, null);
    }


    public CountdownView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CountdownView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * 倒计时结束时闪烁提示
     */
    private void startBlink() {
        this.imageView.setVisibility(VISIBLE);
        // A running blink is cancelled first so that each blink restarts from alpha 0. The timer
        // is cancelled here because both onFinish and the zero-second path of start end in this
        // method.
        if (this.blinkAnimator != null) {
            if (this.blinkAnimator.isRunning()) {
                this.blinkAnimator.cancel();
            }
            this.blinkAnimator.start();
        }
        cancelTimer();
    }

    private void initViews() {
        this.dragHelper = new DragTouchHelper(this);
        setClickable(true);
        // Inflated without a parent, so the layout root's own layout attributes are dropped and
        // addView gives it FrameLayout's default params.
        View digits = LayoutInflater.from(getContext()).inflate(Layouts.countdownView, null);
        addView(digits);
        this.minuteTensView = digits.findViewById(ViewIds.countdownMinuteTens);
        this.minuteOnesView = digits.findViewById(ViewIds.countdownMinuteOnes);
        this.secondTensView = digits.findViewById(ViewIds.countdownSecondTens);
        this.secondOnesView = digits.findViewById(ViewIds.countdownSecondOnes);
        this.imageView = new ImageView(getContext());
        this.imageView.setImageResource(Drawables.countdownDot);
        // The dot is 5 dp wide.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPxSystem(5.0f), getResources().getDimensionPixelSize(Dimens.countdownDotHeight));
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.topMargin = getResources().getDimensionPixelSize(Dimens.countdownDotTopMargin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(Dimens.countdownDotRightMargin);
        this.imageView.setLayoutParams(layoutParams);
        addView(this.imageView);
        this.imageView.setVisibility(GONE);
        // Alpha goes from 0 to 1 over 500 ms. A repeat count of 2 with RESTART gives three fades,
        // about 1.5 s. onAnimationEnd also fires when the animator is cancelled, so a restarted
        // blink releases the player too.
        this.blinkAnimator = ObjectAnimator.ofFloat(this.imageView, "alpha", 0.0f, 1.0f);
        this.blinkAnimator.setRepeatCount(2);
        this.blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.blinkAnimator.setDuration(500);
        this.blinkAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                CountdownView.this.releasePlayer();
            }
        });
    }

    /**
     * 加载警示音效
     */
    private void alarmMusic() {
        this.player = MediaPlayer.create(getContext(), Sounds.alarm);
    }

    /**
     * 加载提示音效
     */
    private void promptMusic() {
        this.player = MediaPlayer.create(getContext(), Sounds.prompt);
    }

    /**
     * One sound per player. Runs of 3 s or more use the alarm, and the 2850 to 3150 ms window is
     * 300 ms wide, wider than the 75 ms tick, so a tick normally falls inside it. Shorter runs
     * never reach that window and play the prompt in the final 250 ms instead.
     */
    private void playSoundOnTick(long millisUntilFinished) {
        if (!this.soundPlayed) {
            // The player may have been released, so it is recreated with the same choice start
            // makes.
            if (this.player == null) {
                if (this.totalSeconds < 3) {
                    promptMusic();
                } else {
                    alarmMusic();
                }
            }
            if (millisUntilFinished >= 2850 && millisUntilFinished <= 3150) {
                this.soundPlayed = true;
                this.player.start();
            }
            if (millisUntilFinished <= 250) {
                this.soundPlayed = true;
                this.player.start();
            }
        }
    }

    /**
     * 关闭计时
     */
    private void cancelTimer() {
        // Clearing the field makes repeated calls harmless and lets start tell that no timer is
        // running.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * 释放播放的音乐
     */
    private void releasePlayer() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
        // Reset even when there was no player, so the next player created by start or
        // playSoundOnTick may play.
        this.soundPlayed = false;
    }

    /**
     * 取消动画
     */
    private void cancelAnimator() {
        if (this.blinkAnimator != null) {
            // Listeners are removed before cancel so that cancelling does not fire onAnimationEnd
            // and release the player a second time during teardown.
            this.blinkAnimator.removeAllUpdateListeners();
            this.blinkAnimator.removeAllListeners();
            this.blinkAnimator.cancel();
            this.blinkAnimator = null;
        }
    }

    /**
     * 移除时释放资源
     */
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }


    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only while draggable does the drag helper get the event. If it does not consume it, the
        // normal handling of this clickable frame applies.
        if (!this.draggable || !this.dragHelper.handleTouch(motionEvent)) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * 释放各种资源
     */
    public void release() {
        releasePlayer();
        cancelTimer();
        cancelAnimator();
        // Each digit view is released while the fields still reference it; removeAllViews then
        // detaches the digit layout and the dot.
        this.minuteTensView.release();
        this.minuteOnesView.release();
        this.secondTensView.release();
        this.secondOnesView.release();
        removeAllViews();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }


    public void start(final int seconds) {
        // Any previous timer and player are dropped first so that two runs never overlap. Zero
        // seconds skips the timer and blinks at once, leaving the digits as they were.
        this.totalSeconds = seconds;
        cancelTimer();
        releasePlayer();
        if (seconds >= 3) {
            alarmMusic();
        } else {
            promptMusic();
        }
        this.imageView.setVisibility(GONE);
        if (seconds == 0) {
            startBlink();
            return;
        }
        final int millis = seconds * 1000;
        // Ticks every 75 ms over seconds*1000+200 ms; for example, 5 seconds gives a 5200 ms
        // timer.
        this.countDownTimer = new CountDownTimer(millis + delayMs, 75) {
            public void onFinish() {
                // Because remaining time is rounded up, the last tick can still show 1, so the
                // ones digit is forced to 0 before blinking.
                if (secondOnes != 0) {
                    secondOnes = 0;
                    secondOnesView.setDigit(secondOnes);
                }
                startBlink();
            }

            public void onTick(long millisUntilFinished) {
                // Rounding up shows 5 for 4001 to 5000 ms left, and the min holds the padded
                // start, where ceil would give 6, at 5. Example: 754 s left gives 1, 2, 3, 4,
                // shown as 12:34. At 6000 s or more, minuteTens goes above 9.
                int remaining = Math.min(seconds, (int) Math.ceil(millisUntilFinished / 1000.0f));
                minuteTens = remaining / 60 / 10;
                minuteOnes = (remaining - (minuteTens * 10) * 60) / 60;
                secondTens = (remaining - ((minuteTens * 10) + minuteOnes) * 60) / 10;
                secondOnes = (remaining - ((minuteTens * 10) + minuteOnes) * 60) - (secondTens * 10);
                minuteTensView.setDigit(minuteTens);
                minuteOnesView.setDigit(minuteOnes);
                secondTensView.setDigit(secondTens);
                secondOnesView.setDigit(secondOnes);
                playSoundOnTick(millisUntilFinished);
            }
        };
        this.countDownTimer.start();
    }
}
