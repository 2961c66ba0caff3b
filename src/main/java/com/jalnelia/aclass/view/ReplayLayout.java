/*
 * A replay player overlay built on the SDK object: it inflates its layout, wires the seek bar,
 * play checkbox, speed picker and replay button, and turns touches on itself into seeks, control
 * toggles and play toggles. The host must call start() before anything else, because start() sets
 * the sdk, connectCourse and the active flag that onDurationReady, reportProgress and touch
 * handling depend on. Playback callbacks then feed updateProgress, onDurationReady, onSeekComplete
 * and showFinish, and release() ends the session. Position and duration are kept in whole seconds.
 * The swiping, seekBarTracking and seeking flags stop SDK progress from moving the bar while a
 * user seek is pending.
 */
package com.jalnelia.aclass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.base.utils.DisplayUtils;
import com.base.utils.TimeFormat;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.ReplayReport;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.utils.EventBus;
import com.jalnelia.aclass.utils.HideTimer;
import com.jalnelia.aclass.utils.ViewUtils;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.jalnelia.rtc.pellemex.Logger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class ReplayLayout extends FrameLayout {

    private final String tag;
    private Context context;
    private Activity activity;
    private Dialog loadingDialog;
    private WenbaPellemexSdk sdk;
    private ConnectCourse connectCourse;
    private HideTimer hideTimer;
    private TextView markTextView;
    private ImageView markView;
    /**
     * Room start time minus the replay start time passed to onDurationReady; hasMark compares it
     * with duration, and layoutMark turns it into a fraction of the bar.
     */
    private long courseStartOffset;
    private FrameLayout controlLayout;
    private SeekBar seekBar;
    private CheckBox playCheckBox;
    private TextView centerTimeText;
    private LinearLayout seekLayout;
    private TextView timeText;
    private TextView totalTimeText;
    private TextView speedText;
    /**
     * Handle for the once-a-minute reportProgress task; release() cancels it and shuts down
     * reportExecutor.
     */
    private ScheduledFuture reportFuture;
    private ScheduledExecutorService reportExecutor;
    private FrameLayout rightSpeedLayout;
    TextView oneHalfTimesView;
    TextView twoTimesView;
    TextView threeTimesView;
    /**
     * Replay length in whole seconds, 0 until onDurationReady; every division by it is guarded by
     * a zero check or runs only after that callback.
     */
    private int duration;
    /**
     * Current position in seconds, set from updateProgress and moved one second per accepted move
     * event during a horizontal swipe.
     */
    private int position;
    /**
     * Bar progress saved at touch down or drag start; the drag listener compares against it to
     * choose the forward or back icon.
     */
    private int startProgress;
    private float speed;
    private float downX;
    private float downY;
    private Point outPoint;
    private boolean swiping;
    private boolean seekBarTracking;
    private boolean seeking;
    /**
     * Once duration reaches this many seconds, times are written with formatHms instead of
     * formatMs.
     */
    private int hourSeconds;
    /**
     * Bar progress (0 to 100) at which the mark sits; the mark is shown only while progress is
     * below it.
     */
    private int markProgress;
    /**
     * True from start() until deactivate(); it gates touch handling, swipes and reportProgress.
     */
    private boolean active;
    private final int clickSlop;
    private final int swipeSlop;
    private String cwId;
    private final int maxProgress;
    private ImageView centerStopView;
    private ImageView fastBackView;
    private FrameLayout finishLayout;
    private CourseSessionViewModel viewModel;
    private TextView speedCenterText;
    private FrameLayout speedLayout;
    private LinearLayout centerTimeLayout;
    /**
     * -1 until a report callback supplies an index; reportProgress sends nothing while it is -1.
     */
    private int reportIndex;
    private Runnable hideSpeedLayoutRunnable;
    /**
     * Double-tap state: tapCount counts ACTION_UP events and the two times are their wall-clock
     * stamps in milliseconds.
     */
    private int tapCount;
    private long firstTapTime;
    private long secondTapTime;
    private final int doubleTapTimeout;

    public ReplayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tag = "CourseSession_replay";
        this.swiping = false;
        this.seekBarTracking = false;
        this.seeking = false;
        this.hourSeconds = 3600;
        this.active = false;
        this.clickSlop = 10;
        this.swipeSlop = 5;
        this.maxProgress = 100;
        this.reportIndex = -1;
        // Kept in a field so each speed change can remove the pending hide before posting it
        // again.
        this.hideSpeedLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                speedLayout.setVisibility(GONE);
                return;
            }
        };
        this.tapCount = 0;
        this.firstTapTime = 0;
        this.secondTapTime = 0;
        this.doubleTapTimeout = 200;
        // The layout must be inflated before initViews, which finds every child view by id.
        LayoutInflater.from(context).inflate(R.layout.layout_replay, this);
        initViews(this);
    }

    /**
     * Cancelling the timer first stops a pending timeout from acting on controls that are already
     * hidden.
     */
    public void hideControls() {
        HideTimer hideTimer = this.hideTimer;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        this.controlLayout.setVisibility(GONE);
    }

    /**
     * Runs only on API 23 and above (see initViews). Tapping the picker overlay itself closes it.
     */
    private void initSpeedViews(View view) {
        rightSpeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSpeedLayout.setVisibility(View.GONE);
                return;
            }
        });
        // Opening the picker also hides the control bar so the two do not overlap.
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSpeedLayout.setVisibility(View.VISIBLE);
                hideControls();
                return;
            }
        });
        oneHalfTimesView = view.findViewById(R.id.one_half_times);
        twoTimesView = view.findViewById(R.id.two_times);
        threeTimesView = view.findViewById(R.id.three_times);
        View oneTimesView = view.findViewById(R.id.one_times);
        View halfTimesView = view.findViewById(R.id.half_times);
        oneTimesView.setSelected(true);
        // One listener serves all five options. It clears every selection, maps the view id to a
        // speed and applies it. Only when setSpeed returns a value of 0 or more are the tapped
        // option, the labels, the event and the audio hook updated; otherwise every option stays
        // deselected.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneHalfTimesView.setSelected(false);
                twoTimesView.setSelected(false);
                threeTimesView.setSelected(false);
                oneTimesView.setSelected(false);
                halfTimesView.setSelected(false);
                int id = v.getId();
                // Mapping by id, for example two_times gives 1.5 and half_times gives 0.75; an
                // unknown id falls back to 1.0.
                switch (id) {
                    case R.id.half_times:
                        speed = 0.75f;
                        break;
                    case R.id.one_half_times:
                        speed = 1.25f;
                        break;
                    case R.id.one_times:
                        speed = 1.0f;
                        break;
                    case R.id.two_times:
                        speed = 1.5f;
                        break;
                    case R.id.three_times:
                        speed = 2.0f;
                        break;
                    default:
                        speed = 1.0f;
                        break;
                }
                int ret = sdk.setSpeed(speed);
                if (ret >= 0) {
                    v.setSelected(true);
                    String str = getContext().getResources().getString(R.string.str_replay_speed);
                    EventBus.getDefault().post(new EventBus.PlayerEvent(2, speed));
                    // At 1.0 the label goes back to the generic str_speed text; for any other
                    // speed it copies the tapped option's own text.
                    if (speed == 1.0f) {
                        speedText.setText(getContext().getResources().getString(R.string.str_speed));
                    } else {
                        String text = ((TextView) v).getText().toString();
                        speedText.setText(text);
                    }
                    // str_replay_speed is used as a format string with the speed as text, for
                    // example "1.25".
                    speedCenterText.setText(String.format(str, "" + speed));
                    rightSpeedLayout.setVisibility(View.GONE);
                    speedLayout.setVisibility(View.VISIBLE);
                    // Removing before posting restarts the 1500 ms window, so a quick second
                    // change does not hide the overlay early.
                    speedLayout.removeCallbacks(hideSpeedLayoutRunnable);
                    speedLayout.postDelayed(hideSpeedLayoutRunnable, 1500);
                    // The hook reads the speed field each time it is applied, so it always passes
                    // the latest chosen speed to the audio track parameters.
                    WebRtcAudioTrack.setAudioPlayHook(new WebRtcAudioTrack.PlaybackParamsHook() {
                        @Override
                        public WebRtcAudioTrack.IPlaybackParams apply(WebRtcAudioTrack.IPlaybackParams param) {
                            param.setSpeed(speed);
                            return param;
                        }
                    });
                }
                return;
            }
        };
        oneHalfTimesView.setOnClickListener(clickListener);
        twoTimesView.setOnClickListener(clickListener);
        threeTimesView.setOnClickListener(clickListener);
        oneTimesView.setOnClickListener(clickListener);
        halfTimesView.setOnClickListener(clickListener);
        return;
    }

    /**
     * Called once from the constructor. It casts the context to Activity and to AppCompatActivity,
     * so this view must be inflated with an AppCompatActivity context.
     */
    @SuppressLint({"SetTextI18n"})
    private void initViews(View view) {
        context = getContext();
        activity = (Activity) getContext();
        initHideTimer();
        WebRtcAudioManager.initAudioMode(0);
        // One loading dialog is built here and reused for every seek; showLoadingDialog and
        // onSeekComplete show and cancel it.
        Dialog dialog = new Dialog(getContext(), R.style.CommonDialog);
        loadingDialog = dialog;
        dialog.setContentView(R.layout.layout_replay_dialog);
        seekBar = view.findViewById(R.id.replay_seekbar);
        View v_seekbar = view.findViewById(R.id.v_seekbar_touch);
        playCheckBox = view.findViewById(R.id.replay_play);
        centerStopView = view.findViewById(R.id.replay_center_stop);
        centerTimeText = view.findViewById(R.id.replay_center_time);
        seekLayout = view.findViewById(R.id.replay_seek_layout);
        timeText = view.findViewById(R.id.replay_time);
        totalTimeText = view.findViewById(R.id.replay_time_all);
        speedText = view.findViewById(R.id.replay_speed);
        controlLayout = view.findViewById(R.id.replay_layout);
        markTextView = view.findViewById(R.id.iv_replay_mark_text);
        markView = view.findViewById(R.id.iv_replay_mark);
        markView.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        fastBackView = view.findViewById(R.id.replay_fast_back);
        finishLayout = view.findViewById(R.id.replay_finish_layout);
        speedLayout = view.findViewById(R.id.replay_speed_layout);
        speedCenterText = view.findViewById(R.id.replay_speed_center);
        centerTimeLayout = view.findViewById(R.id.replay_center_time_layout);
        rightSpeedLayout = view.findViewById(R.id.replay_right_speed);
        // Because the provider owner is the activity, this is the activity-scoped
        // CourseSessionViewModel instance.
        CourseSessionViewModel sessionViewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(CourseSessionViewModel.class);
        viewModel = sessionViewModel;
        // The touch strip lets touches near the bar move it. Each event is re-issued with x
        // clamped to the bar's width and y fixed at the bar's vertical centre.
        v_seekbar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Rect rect = new Rect();
                seekBar.getHitRect(rect);
                // 在进度条上下500像素范围内的触摸转发给进度条
                if (event.getY() >= rect.top - 500) {
                    float y = event.getY();
                    if (y <= rect.bottom + 500) {
                        int halfHeight = rect.height() / 2;
                        float centerY = rect.top + halfHeight;
                        float x = event.getX();
                        float left = x - rect.left;
                        float clampedX;
                        if (left < 0.0f) {
                            clampedX = 0;
                        } else if (left > rect.width()) {
                            clampedX = rect.width();
                        } else {
                            clampedX = left;
                        }
                        // Example: a bar with left 100 and width 800 receives x 0 for a touch at
                        // 50, x 800 for a touch at 1000, and x 300 for a touch at 400.
                        MotionEvent xEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), clampedX, centerY, event.getMetaState());
                        return seekBar.onTouchEvent(xEvent);
                    }
                }
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The forward or back icon is chosen by comparing against the progress saved when
                // the drag started.
                if (ReplayLayout.this.seekBarTracking) {
                    boolean forward = ReplayLayout.this.startProgress <= progress;
                    ReplayLayout.this.showDragTime(forward, progress);
                }
                // Hides the mark once progress reaches markProgress and shows it again below it,
                // whether the change comes from the user or from code.
                if (ReplayLayout.this.hasMark()) {
                    if (markProgress <= progress) {
                        markView.setVisibility(View.GONE);
                        markTextView.setVisibility(View.GONE);
                    } else {
                        markView.setVisibility(View.VISIBLE);
                        markTextView.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            @Override
            public void onStartTrackingTouch(SeekBar v) {
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                seekBarTracking = true;
                startProgress = v.getProgress();
                finishLayout.setVisibility(View.GONE);
                return;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                seekBarTracking = false;
                // With no sdk or a zero duration no seek is sent. Otherwise seeking is set and the
                // bar disabled until onSeekComplete clears them.
                if (sdk != null && duration != 0) {
                    seekBar.setEnabled(false);
                    seeking = true;
                    // 这里是当前进度的百分比
                    // 乘上视频时长，得到拖动松开后视频跳转到的值（秒）
                    int jumpTo = seekbar.getProgress() * duration / 100;
                    // Example: progress 50 of 1800 s gives 900 s and seekTo(900000); progress 100
                    // gives 1800, which is clamped to 1799 to stay inside the replay.
                    if (jumpTo >= duration) {
                        jumpTo = duration - 1;
                    }
                    // *1000 转毫秒
                    sdk.seekTo(jumpTo * 1000);
                    showLoadingDialog();
                    centerTimeLayout.setVisibility(View.GONE);
                }
                // Runs whether or not a seek was sent, so the auto-hide timer restarts after every
                // drag.
                restartHideTimer();
            }
        });
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Applies when the bar is at 100 and the session state is 10. An uncheck first
                // rewinds the bar and the sdk to 0. Then setChecked(true) re-enters this listener
                // if the box was unchecked; if it was already checked, that call changes nothing.
                if (seekBar.getProgress() == 100 && CourseSession.getSessionState() == 10) {
                    if (!isChecked) {
                        seekBar.setProgress(0);
                        sdk.seekTo(0);
                    }
                    playCheckBox.setChecked(true);
                }
                // Checked calls sdk.startPlayback and posts PlayerEvent 0; unchecked calls
                // sdk.pausePlayback and posts PlayerEvent 1.
                if (isChecked) {
                    centerStopView.setVisibility(View.VISIBLE);
                    startPlayback();
                    EventBus.getDefault().post(new EventBus.PlayerEvent(0));
                } else {
                    centerStopView.setVisibility(View.GONE);
                    pausePlayback();
                    EventBus.getDefault().post(new EventBus.PlayerEvent(1));
                }
                restartHideTimer();
                return;
            }
        });
        // The centre icon only unchecks the box, so the checkbox listener does the real work.
        centerStopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCheckBox.setChecked(false);
                return;
            }
        });

        // The control bar was just made visible, so this starts the first auto-hide countdown
        // unless the session state is 10.
        restartHideTimer();

        // 开启一个单线程的定时任务线程池
        reportExecutor = Executors.newSingleThreadScheduledExecutor();
        reportFuture = reportExecutor.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own scheduler thread, one minute after construction and then
                        // every minute, until release() cancels the future and shuts the
                        // executor down.
                        reportProgress();
                    }
                }, 1, 1, TimeUnit.MINUTES);

        // Replay rewinds both the bar and the sdk to 0, then unchecks the box, which runs its
        // listener.
        findViewById(R.id.replay_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(0);
                sdk.seekTo(0);
                playCheckBox.setChecked(false);
                return;
            }
        });

        // Below API 23 the speed picker is never wired up, and its label is disabled and hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initSpeedViews(view);
        } else {
            speedText.setEnabled(false);
            speedText.setVisibility(View.GONE);
        }

        return;
    }

    /**
     * The timer gets a 5000 ms delay and onHideTimeout as its callback; restartHideTimer and
     * hideControls drive it.
     */
    private void initHideTimer() {
        hideTimer = new HideTimer(5000L, () -> onHideTimeout());
    }

    /**
     * True only when the offset lies strictly between 0 and duration. With duration 1800, offsets
     * of 0 or 1800 show no mark, while 300 does.
     */
    private boolean hasMark() {
        return courseStartOffset > 0 && courseStartOffset < duration;
    }

    /**
     * In session state 10 the controls stay on screen when the timer fires.
     */
    private void onHideTimeout() {
        if (CourseSession.getSessionState() != 10) {
            hideControls();
        }
    }

    /**
     * Posted 300 ms after a first tap. It acts only if that tap is still the only pending one. A
     * double tap clears firstTapTime, so this call then does nothing. The coordinates are those of
     * the first tap.
     */
    private void onSingleTapTimeout(float x, float y) {
        if (firstTapTime != 0 && tapCount == 1) {
            onTapUp(x, y);
            tapCount = 0;
            firstTapTime = 0;
        }
        return;
    }

    /**
     * Runs through post from onDurationReady rather than inline, and it reads seekBar's measured
     * width to place the mark and its label.
     */
    private void layoutMark() {
        Point point = ViewUtils.getViewLocation(seekBar);
        // The mark sits at offset / duration of the bar width. With an offset of 300 s in 1800 s,
        // fraction is about 0.167, markProgress is 16 and the mark lands 16.7 % along the bar, after
        // its left padding.
        float fraction = 1.0f * this.courseStartOffset / duration;
        markProgress = (int) (fraction * 100);
        int width = (int) (fraction * seekBar.getMeasuredWidth());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) markView.getLayoutParams();
        int x = point.x;
        params.leftMargin = x + width + seekBar.getPaddingLeft();
        params.topMargin = point.y;
        // The label is 72 dp wide and is centred on the mark. Example: at density 2, a mark left
        // of 500 px and a mark 20 px wide give 500 - 72 + 10 = 438 px. The label sits 32 dp plus 2
        // dp above the bar.
        int dpToPx = DisplayUtils.dpToPx(getContext(), 72.0F);
        int dpToPx2 = DisplayUtils.dpToPx(getContext(), 32.0F);
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) markTextView.getLayoutParams();
        params2.leftMargin = point.x + width + seekBar.getPaddingLeft() - dpToPx / 2 + markView.getMeasuredWidth() / 2;
        params2.topMargin = point.y - dpToPx2 - DisplayUtils.dpToPxSystem(2.0F);
        markTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Registers a SeekResultListener for this layout on the builder's success hook and returns
     * null where Kotlin expects Unit.
     */
    private Unit addSeekCallback(ResultBuilder builder) {
        builder.onSuccess(new SeekResultListener(this));
        return null;
    }

    private Unit updateReportIndex(ReplayReport report) {
        reportIndex = report.getIndex();
        return null;
    }

    private Unit addReportCallback(ResultBuilder builder) {
        builder.onSuccess(new ReportIndexListener(this));
        return null;
    }

    /**
     * Handles a finished tap or swipe and always returns false. Input is ignored while a seek is
     * pending. A pending swipe is committed as a seek to position. Any other tap toggles the
     * controls, but only when it lands outside the seek row and the centre stop icon.
     */
    private boolean onTapUp(float x, float y) {
        if (seeking) {
            return false;
        } else {
            if (swiping) {
                seeking = true;
                seekBar.setEnabled(false);
                // A swipe can push position up to duration, so it is clamped. Example: with 1800 s
                // it becomes 1799 and seekTo(1799000).
                int target = position;
                if (position >= duration) {
                    target = duration - 1;
                }
                // If sdk or activity is null, or the activity is finishing, no seek is sent, but
                // swiping is still cleared and the hide timer restarted.
                if (sdk != null) {
                    Activity activity = this.activity;
                    if (activity != null) {
                        if (!activity.isFinishing()) {
                            sdk.seekTo(target * 1000);
                            try {
                                showLoadingDialog();
                            } catch (Exception e) {
                                Logger.error(tag, "onViewDownOrUp(), pDialog.show found error is " + e.getMessage());
                            }
                            centerTimeLayout.setVisibility(View.GONE);
                        }
                        swiping = false;
                        restartHideTimer();
                        return false;
                    }
                }
                swiping = false;
                restartHideTimer();
                return false;
            } else {
                if (active) {
                    if (!ViewUtils.isTouchInside(seekLayout, x, y) && !ViewUtils.isTouchInside(centerStopView, x, y)) {
                        // 单击时切换控制栏显示
                        if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
                            if (controlLayout.getVisibility() == View.VISIBLE) {
                                hideControls();
                            } else {
                                controlLayout.setVisibility(View.VISIBLE);
                                restartHideTimer();
                            }
                        }
                        if (centerTimeLayout != null) {
                            centerTimeLayout.setVisibility(View.GONE);
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Each accepted ACTION_MOVE moves position by exactly one second, whatever the distance,
     * because downX is reset to x after each step. Example: 30 accepted rightward moves from 100 s
     * reach 130 s.
     */
    private void onMove(float x, float y) {
        if (!active) {
            return;
        }
        if (seeking) {
            // 回放跳转中不支持拖动
            return;
        } else if (Math.abs(x - downX) < Math.abs(y - downY)) {
            return;
        } else {
            // 上下1/5处不响应
            int outY = getOutPoint().y;
            if (y < outY / 5) {
                return;
            } else {
                int lowerBound = outY * 4 / 5;
                if (y > lowerBound) {
                    return;
                } else if (Math.abs(x - downX) < 5) {
                    return;
                } else {
                    int d = duration;
                    if (d == 0) {
                        return;
                    } else {
                        boolean forward;
                        if (x - downX > 0) {
                            forward = true;
                            position++;
                        } else {
                            forward = false;
                            position--;
                        }
                        // Clamps position to between 0 and duration; onTapUp later clamps duration
                        // down to duration - 1 before seeking.
                        if (position < 0) {
                            position = 0;
                        } else if (position > d) {
                            position = d;
                        }
                        swiping = true;
                        HideTimer tmp = hideTimer;
                        if (tmp != null) {
                            tmp.cancel();
                        }
                        finishLayout.setVisibility(View.GONE);
                        // Example: position 450 of 1800 s puts the bar at 25.
                        seekBar.setProgress(position * 100 / duration);
                        if (controlLayout.getVisibility() == View.GONE) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        showSwipeTime(forward);

                        // 滑动时更新横坐标的起始点
                        downX = x;
                        return;
                    }
                }
            }

        }
    }

    /**
     * Computed once and cached. The longer side of the real display size becomes x, whatever the
     * current orientation, and the activity from initViews is needed to reach the WindowManager.
     */
    public Point getOutPoint() {
        if (outPoint == null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            outPoint = new Point();
            // 长边作为x
            if (point.x > point.y) {
                outPoint.set(point.x, point.y);
            } else {
                outPoint.set(point.y, point.x);
            }
        }
        return outPoint;
    }

    public void hideFinishLayout() {
        finishLayout.setVisibility(GONE);
    }

    /**
     * Teardown order: cancel the dialog only while the activity is alive, drop the hide timer,
     * clear the audio speed hook, send one last report on a worker thread, then stop the minute
     * task. reportProgress returns early when inactive, so the last report goes out only if
     * deactivate() has not run first.
     */
    public void release() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            Activity activity = this.activity;
            if (activity != null && !activity.isFinishing()) {
                this.loadingDialog.cancel();
            }
        }
        releaseHideTimer();
        WebRtcAudioTrack.setAudioPlayHook(null);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                reportProgress();
            }
        });
        ScheduledFuture future = reportFuture;
        if (future != null) {
            future.cancel(true);
            reportExecutor.shutdown();
        }
    }

    /**
     * Once inactive, touches fall through and reports stop; start() is the only place that sets
     * active again.
     */
    public void deactivate() {
        active = false;
        setVisibility(GONE);
    }

    /**
     * Checking the box runs its listener if the state changes. Setting progress to 100 also makes
     * the drag listener hide the mark.
     */
    public void showFinish() {
        playCheckBox.setChecked(true);
        FrameLayout layout = this.controlLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            updateTimeText(duration);
            seekBar.setProgress(100);
        }
        if (finishLayout != null) {
            centerStopView.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while a swipe, drag or seek is pending, so SDK updates do not move the bar under the
     * user. Example: 90500 ms gives 90 s, and with duration 1800 the progress is 5.
     */
    public void updateProgress(int positionMs) {
        if (!swiping && !seekBarTracking && !seeking) {
            position = positionMs / 1000;
            updateTimeText(position);
            SeekBar bar = seekBar;
            if (bar != null) {
                int duration = this.duration;
                if (duration != 0) {
                    bar.setProgress(position * 100 / duration);
                }
            }
        }
    }

    private void releaseHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Runs on the scheduler thread and on the ThreadUtils worker. It sends only when active, cwId
     * is non-empty and reportIndex has been set, and it passes the position in seconds.
     */
    public void reportProgress() {
        if (!active) return;
        if (TextUtils.isEmpty(cwId)) return;
        if (reportIndex == -1) return;
        viewModel.requestReplay(connectCourse.getCourseDetail().getRoom().getCwId(), position, reportIndex, new ReportListener(this));
    }

    /**
     * Must run before onDurationReady and the first report, which read connectCourse, sdk and
     * active from here.
     */
    public void start(WenbaPellemexSdk sdk, ConnectCourse data) {
        this.sdk = sdk;
        active = true;
        connectCourse = data;
        controlLayout.setVisibility(View.VISIBLE);
        restartHideTimer();
        cwId = data.getCourseDetail().getRoom().getCwId();
        return;
    }

    private void startPlayback() {
        WenbaPellemexSdk sdk = this.sdk;
        if (sdk != null) {
            sdk.startPlayback();
        }
    }

    private void pausePlayback() {
        if (sdk != null) {
            sdk.pausePlayback();
        }
    }

    /**
     * Skips the dialog when the activity is gone or finishing; an exception from show() is logged,
     * not thrown.
     */
    private void showLoadingDialog() {
        Activity tmp = activity;
        if (tmp != null) {
            if (!tmp.isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    Logger.error(tag, "onViewDownOrUp(), pDialog.show found error is " + e.getMessage());
                }
            }
        }
    }

    /**
     * The format depends on the total duration, not on time. In a replay of 3600 s or more, even 5
     * s is written with formatHms.
     */
    private void updateTimeText(int time) {
        TextView tmp = timeText;
        if (tmp != null) {
            if (duration >= hourSeconds) {
                tmp.setText(TimeFormat.formatHms(time));
            } else {
                tmp.setText(TimeFormat.formatMs(time));
            }
        }
    }

    /**
     * Restarts the countdown only while the control bar is visible and the session state is not
     * 10; otherwise it does nothing.
     */
    private void restartHideTimer() {
        // 控制栏可见时重新开始自动隐藏计时
        boolean restart;
        if (controlLayout.getVisibility() == View.VISIBLE) {
            restart = true;
        } else {
            restart = false;
        }
        if (restart && CourseSession.getSessionState() == 10) {
            restart = false;
        }
        if (restart) {
            if (hideTimer != null) {
                hideTimer.restart();
            }
        }
        return;
    }

    /**
     * The centre label always uses formatMs for the position, while the bottom label switches to
     * formatHms for replays of an hour or more.
     */
    private void showSwipeTime(boolean isNext) {
        if (timeText != null) {
            String progress = TimeFormat.formatMs(position);
            centerTimeText.setText(progress + "/" + totalTimeText.getText().toString());
            centerTimeLayout.setVisibility(View.VISIBLE);
            if (isNext) {
                fastBackView.setBackgroundResource(R.drawable.svg_playback_btn_advance);
            } else {
                fastBackView.setBackgroundResource(R.drawable.svg_playback_btn_retreat);
            }

            if (duration >= hourSeconds) {
                progress = TimeFormat.formatHms(position);
            }
            timeText.setText(progress);
        }
    }

    /**
     * Turns the bar percent into seconds. Example: duration 1800 at progress 37 gives 666 s.
     */
    private void showDragTime(boolean isNext, int progress) {
        if (timeText != null) {

            int time = duration * progress / 100;
            String fmtTime = TimeFormat.formatMs(time);
            centerTimeText.setText(fmtTime + "/" + totalTimeText.getText());

            centerTimeLayout.setVisibility(View.VISIBLE);
            if (isNext) {
                fastBackView.setBackgroundResource(R.drawable.svg_playback_btn_advance);
            } else {
                fastBackView.setBackgroundResource(R.drawable.svg_playback_btn_retreat);
            }

            if (duration >= hourSeconds) {
                fmtTime = TimeFormat.formatHms(duration * progress / 100);
            }
            timeText.setText(fmtTime);
        }
    }

    /**
     * Negative durations are ignored. Milliseconds are truncated to seconds, so 3725400 becomes
     * 3725. connectCourse must already be set by start(). The method ends by asking the view model
     * for the replay record at position 0 and index 0, with a PositionListener for this layout.
     */
    public void onDurationReady(int durationMs, long startTime) { // 视频时长的毫秒数
        if (durationMs >= 0) {
            duration = durationMs / 1000;
            courseStartOffset = connectCourse.getCourseDetail().getRoom().getStartTime() - startTime;
            Logger.info(tag, "replay start time is " + TimeFormat.formatMs(courseStartOffset));
            if (totalTimeText != null) {
                // 视频(总)时长
                totalTimeText.setText(TimeFormat.formatMs(duration));
            }
            if (hasMark()) {
                if (duration >= hourSeconds) {
                    timeText.setText("00:00:00");
                } else {
                    timeText.setText("00:00");
                }
                // Posted so that layoutMark runs later on the main thread, not inside this
                // callback.
                timeText.post(() -> layoutMark());
            } else {
                markView.setVisibility(View.GONE);
                markTextView.setVisibility(View.GONE);
            }
            viewModel.requestReplay(connectCourse.getCourseDetail().getRoom().getCwId(), 0, 0, new PositionListener(this));
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    /**
     * A result of 0 also hides the finish panel. Either way the seek state ends: the flag is
     * cleared, the bar re-enabled and the dialog cancelled while the activity is alive. The box is
     * unchecked, which runs its listener.
     */
    public void onSeekComplete(int i) {
        if (i == 0) {
            hideFinishLayout();
        }
        centerTimeLayout.setVisibility(View.GONE);
        if (playCheckBox.isChecked()) {
            playCheckBox.setChecked(false);
        }
        seeking = false;
        seekBar.setEnabled(true);
        if (loadingDialog.isShowing()) {
            if (activity != null) {
                if (!activity.isFinishing()) {
                    try {
                        loadingDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Consumes every event while active, so this view keeps receiving the move and up events of a
     * gesture; when inactive it returns false. An up after a swipe counts as a first tap, so the
     * swipe seek is sent through onSingleTapTimeout 300 ms after the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        onMove(x, y);
                    }
                } else {
                    int taps = ++tapCount; // 这个值为1时表示单击
                    if (1 == taps) {
                        firstTapTime = System.currentTimeMillis();
                        // 300ms内没有第二次点击则按单击处理
                        postDelayed(() -> onSingleTapTimeout(x, y), 300L);
                    } else if (2 == taps) {
                        secondTapTime = System.currentTimeMillis();
                        // 200ms内两次点击切换播放/暂停
                        if (secondTapTime - firstTapTime < 200) {
                            playCheckBox.setChecked(!playCheckBox.isChecked());
                            tapCount = 0; // 点击以后进行复位
                            firstTapTime = 0;
                        } else {
                            firstTapTime = secondTapTime;
                            tapCount = 1;
                            onTapUp(x, y);
                        }
                        secondTapTime = 0;
                    }
                }
            } else {
                // The down point is the origin for the tap slop check and the first swipe step.
                downX = x;
                downY = y;
                if (active && seekBar != null) {
                    startProgress = seekBar.getProgress();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Public entry point that hands a report to seekToReport and returns null where Kotlin expects
     * Unit.
     */
    public Unit handleSeekReport(ReplayReport report) {
        seekToReport(report);
        return null;
    }

    /**
     * Adopts the report's index for later reports, clamps its position to duration - 1, and seeks
     * in milliseconds while the loading dialog is shown.
     */
    private Unit seekToReport(ReplayReport report) {
        reportIndex = report.getIndex();
        int position = report.getPosition();
        if (position >= duration) {
            position = duration - 1;
        }

        if (sdk != null) {
            sdk.seekTo(position * 1000);
            showLoadingDialog();
            centerTimeLayout.setVisibility(View.GONE);
        }

        return null;
    }

    /**
     * Public entry points that forward to the private helpers that register listeners or update
     * reportIndex.
     */
    public Unit handleSeekResult(ResultBuilder builder) {
        addSeekCallback(builder);
        return null;
    }

    public Unit handleReportIndex(ReplayReport report) {
        updateReportIndex(report);
        return null;
    }

    public Unit handleReportResult(ResultBuilder builder) {
        addReportCallback(builder);
        return null;
    }
}
