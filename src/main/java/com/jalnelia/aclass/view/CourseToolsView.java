/*
 * Runs a classroom tool strip together with its chat bar, emoji grid and hand-up button, inside
 * one RelativeLayout. Outgoing chat goes from chatEdit through the send click, which checks
 * permission, emptiness and a 5 s rate limit. It then passes sendChatMessage's word filter, and
 * sendChatMsg sends it over the SDK and echoes it into chatPagerAdapter. Incoming messages arrive
 * through addChatMessage and feed the unread badge. The text, hint and icon on chatShow come from
 * three shared fields: allForbidden, speakAllowed and chatHint. Keyboard callbacks resize
 * softKeyboardMask so the open edit bar sits above the keyboard. setActivity, setSessionParam and
 * bindUiDataProvider must run before the code paths that read activity, course and toolsComponent.
 */
package com.jalnelia.aclass.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.base.common.compat.device.DeviceCompat;
import com.base.utils.Callback;
import com.base.utils.StringUtils;
import com.base.view.HeightProviderPopup;
import com.base.whiteboard.PxxUiDataProvider;
import com.base.whiteboard.WhiteboardApplianceType;
import com.base.whiteboard.WhiteboardState;
import com.common.entity.ChatMessage;
import com.common.entity.protomsg.CwChatMsg;
import com.common.entity.protomsg.CwHandupMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.JsonObject;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.api.DataSourceApi;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.eduui.whiteboard.PxxWhiteBoardToolsComponent;
import com.velnovio.eduui.whiteboard.WhiteboardViewModel;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.adapter.ChatPagerAdapter;
import com.jalnelia.aclass.adapter.EmotionAdapter;
import com.jalnelia.aclass.fragment.GroupSelectFragment;
import com.jalnelia.aclass.utils.EmotionUtils;
import com.jalnelia.aclass.utils.YKInstance;
import com.jalnelia.aclass.utils.ToastUtils;
import com.jalnelia.aclass.utils.inputfilter.ChatInputFilter;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * des: 工具栏
 */
public class CourseToolsView extends RelativeLayout implements View.OnClickListener, HeightProviderPopup.HeightListener {

    /**
     * Reacts only to the tools_pen button and reports the stored penEnabled and penWidth fields,
     * not the isChecked argument, so a listener always sees the state last set by updatePenMode.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.tools_pen && penStateListener != null) {
                penStateListener.onPenStateChanged(penEnabled, penWidth);
            }
        }
    };

    /**
     * Receives pen on/off with the current width; setPenPanelVisible has an empty default body, so
     * an implementer only has to supply onPenStateChanged.
     */
    public interface PenStateListener {
        void onPenStateChanged(boolean penEnabled, int penWidth);

        default void setPenPanelVisible(boolean visible) {
        }
    }

    private ImageView emojiButton;
    private TextView chatShow;
    private EditText chatEdit;
    private Button sendButton;
    private GridView emotionGrid;
    private TextView msgNumText;
    private TextView messageTag;
    private ViewPager chatViewPager;
    private ViewGroup toolsRightLayout;
    private LinearLayout chatEditLayout;
    private LinearLayout chatListLayout;
    private LinearLayout whiteDrawTextEditLayout;
    /**
     * Spacer below the edit bars; onKeyboardShow and onKeyboardHide animate its height so the open
     * bar stays above the keyboard or the emoji area.
     */
    private View softKeyboardMask;
    private View groupSelectView;
    private CourseMemberInfoView memberInfoView;
    private EmotionAdapter emotionAdapter;
    private ChatPagerAdapter chatPagerAdapter;

    private ConnectCourse course;
    private Activity activity;
    private Context context;
    private String[] emotionNames;
    /**
     * Snapshot of chatEdit taken when send is clicked; clearInput empties it together with the
     * box.
     */
    private String pendingText = "";
    private final int mode = 1;
    /**
     * At this count or above the badge shows "99+": 100 unread gives "99+", 99 gives "99".
     */
    private int unreadLimit = 100;
    private int unreadCount = 0;
    /**
     * Group id sent with outgoing chat and stored on the local echo; 0 is the all-channel page in
     * group mode, other pages use the adapter's group id.
     */
    private int chatTarget = 0;
    /**
     * Millisecond time of the last accepted send; canSendNow updates it only when a send is let
     * through.
     */
    private long lastSendTime;
    /**
     * Pending hand-up timeout; startHideTimer cancels any earlier pair first, so at most one is
     * scheduled.
     */
    private Timer hideTimer = null;
    private TimerTask hideTask = null;

    private CheckBox handupCheckBox;
    private int sendInterval = 5000;

    /**
     * 是否全员禁言
     */
    private boolean allForbidden = false;

    /**
     * 是否允许发言
     */
    private boolean speakAllowed = false;

    private PenStateListener penStateListener;
    private WhiteboardViewModel viewModel;
    private PxxWhiteBoardToolsComponent toolsComponent;
    /**
     * Set to 0 whenever the pen panel is hidden; dispatchTouch skips its keyboard-hiding step
     * while it equals 2.
     */
    private int penWidth = 0;
    private boolean penEnabled = false;
    private MemberInfoPanel memberPanel;

    /**
     * Built in setActivity and nulled in release; the timer task reads it off the main thread.
     */
    private TimeoutHandler timeoutHandler;

    /**
     * Restarting rather than stacking: a second hand-up cancels the first timeout, so the box is
     * reset 5 s after the latest hand-up only.
     */
    private void startHideTimer() {
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                // Read once: release may clear the field on the main thread meanwhile.
                TimeoutHandler handler = timeoutHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        // One-shot 5000 ms delay; the task then posts message 1, which TimeoutHandler turns into
        // unchecking and re-enabling the hand-up box.
        hideTimer.schedule(hideTask, 5000);
    }

    private void animateHeightTo(View target, int targetHeight) {
        animateHeight(target, targetHeight, 150);
    }

    /**
     * Interpolates linearly from the height measured at start to the target, writing layout params
     * on each frame. For example, start 100, target 400 and fraction 0.5 give 100 + 300 × 0.5 =
     * 250.
     */
    private void animateHeight(final View target, final int targetHeight, int duration) {
        final int startHeight = target.getHeight();
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                // The cast truncates, so a fraction giving 250.9 sets 250; the last frame reaches
                // the target exactly because the fraction is 1.
                params.height = (int) (startHeight + (targetHeight - startHeight) * (float) valueAnimator.getAnimatedValue());
                target.setLayoutParams(params);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Does nothing when neither the timer nor the task is set; both are nulled so the next
     * startHideTimer builds fresh ones, since a cancelled Timer cannot schedule again.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * Without a session instance the click has no effect.
     */
    private void disableTeacherChat() {
        CourseSession session = CourseSession.getInstance();
        if (session != null) {
            session.setTeacherChatEnabled(false);
        }
    }

    /**
     * The filter checks a copy with all whitespace removed, so "a b c" is matched as "abc", but
     * the untouched msg is what gets sent. The input is cleared on both pass and reject; the event
     * is reported only after a message passed and was sent. If the word list can't be loaded, or
     * the send fails, the input is kept.
     */
    private void sendChatMessage(String msg) {
        String text = msg.replaceAll("\\s", "");
        // Created on first send and reused afterwards; release calls its release and nulls it.
        if (inputFilter == null) {
            inputFilter = new ChatInputFilter();
        }
        // The result arrives through a callback. If release has nulled the filter by then, the
        // null check below drops the result.
        inputFilter.loadSensitiveWords(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean pass) {
                if (pass) {
                    if (inputFilter == null) return;
                    if (inputFilter.containsSensitiveWord(text)) {
                        ToastUtils.show(activity, activity.getString(R.string.remind_chat_invalid), 1);
                        clearInput();
                    } else {
                        if (!sendChatMsg(msg)) return;
                        clearInput();
                        // Event 10010 carries the user id plus room and course ids, so course must
                        // already be set by setSessionParam.
                        EventTool.Companion.getInstance().trackEvent(
                                10010,
                                AppConfig.getService(DataSourceApi.class).getUser().getUid(),
                                course.getCourseInfo().getBaseInfo().getRoomId(),
                                course.getCourseInfo().getBaseInfo().getCourseId(),
                                null, null);
                    }
                } else {
                    // The word list could not be loaded; the text stays in the box so the user can
                    // retry.
                    ToastUtils.show(activity, activity.getString(R.string.down_sensi_failed), 0);
                }
            }
        });
    }

    /**
     * Also closes the chat bar and keyboard through closeChatIfEmpty, so a rejected or sent
     * message leaves the strip showing again.
     */
    private void clearInput() {
        chatEdit.setText("");
        pendingText = "";
        closeChatIfEmpty();
    }

    private ChatInputFilter inputFilter;

    /**
     * The grid is set INVISIBLE, not GONE, which keeps its space. The second spacer is animated to
     * the first spacer's declared layout height, so the emoji toggle in onClick sees the grid as
     * hidden afterwards.
     */
    private void showEmotionKeyboard() {
        emotionGrid.setVisibility(View.INVISIBLE);
        findViewById(R.id.soft_keyboard_stu2).setVisibility(View.VISIBLE);
        View target = findViewById(R.id.soft_keyboard_stu2);
        int height = this.findViewById(R.id.soft_keyboard_stu).getLayoutParams().height;
        animateHeightTo(target, height);
    }

    /**
     * The edit argument is not read. Each call posts the shared hideKeyboardTask 48 ms later, and
     * release removes any post still pending.
     */
    private void hideKeyboardDelayed(EditText edit) {
        this.postDelayed(hideKeyboardTask, 48L);
    }

    /**
     * Hides the IME by this view's window token and also sets the window's soft input mode to
     * always hidden; does nothing until setActivity has run.
     */
    Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null) return;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(CourseToolsView.this.getWindowToken(), 0);
            }
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };

    /**
     * Closes both edit bars and the mask, brings the tool strip back and resets the emoji icon,
     * then leaves the emoji spacer in its keyboard-height state.
     */
    private void resetToEmotionMode() {
        whiteDrawTextEditLayout.setVisibility(View.GONE);
        chatEditLayout.setVisibility(View.GONE);
        toolsRightLayout.setVisibility(View.VISIBLE);
        emojiButton.setImageResource(R.drawable.ic_btn_expression);
        softKeyboardMask.setVisibility(View.GONE);
        showEmotionKeyboard();
    }

    /**
     * The context is cast to ViewModelStoreOwner, so this view must be inflated with an activity
     * or other owner as context, or the cast throws.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        this.context = context;
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(WhiteboardViewModel.class);
        // Inflated without a parent so no layout params are taken from here; addView below
        // supplies MATCH_PARENT in both directions.
        View root = LayoutInflater.from(context).inflate(R.layout.view_tools_layout, null);
        chatEditLayout = root.findViewById(R.id.chat_edit_layout);
        toolsRightLayout = root.findViewById(R.id.tools_right_layout);
        chatListLayout = root.findViewById(R.id.chat_list_layout);
        emotionGrid = root.findViewById(R.id.chat_gridview);
        msgNumText = root.findViewById(R.id.chat_msg_num);
        chatShow = root.findViewById(R.id.chat_show);
        sendButton = root.findViewById(R.id.chat_send);
        whiteDrawTextEditLayout = root.findViewById(R.id.white_draw_text_edit_layout);
        // Runs only after both edit layouts have been found, since it rewrites their layout
        // params.
        adjustLayoutForPad();
        groupSelectView = root.findViewById(R.id.group_select);
        messageTag = root.findViewById(R.id.message_tag);
        chatViewPager = root.findViewById(R.id.chat_view_pager);
        chatEdit = root.findViewById(R.id.chat_edittext);
        softKeyboardMask = root.findViewById(R.id.soft_keyboard_mask);
        emojiButton = root.findViewById(R.id.chat_emojy);
        memberInfoView = root.findViewById(R.id.classin_user_info);
        memberPanel = memberInfoView.panel;
        emojiButton.setOnClickListener(this);
        chatShow.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // All-channel hint until setSessionParam or a page change replaces it.
        chatHint = getResources().getString(R.string.tips_chat_all_channel);
        chatPagerAdapter = new ChatPagerAdapter(getContext());
        chatViewPager.setAdapter(chatPagerAdapter);
        chatViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String title = (String) chatPagerAdapter.getPageTitle(position);
                // The page title is shortened by StringUtils.ellipsize with a limit of 6 before it
                // is shown as the tag.
                messageTag.setText(StringUtils.ellipsize(title, 6));
                // Page 0 switches back to the all channel only in group mode; outside group mode
                // it leaves chatTarget and the hint as they were. course must already be set here.
                if (position == 0) {
                    if (course.getCourseInfo().isGroupMode()) {
                        chatHint = getResources().getString(R.string.tips_chat_all_channel);
                        chatTarget = 0;
                    }
                } else {
                    chatHint = getResources().getString(R.string.tips_chat_only_own_channel, StringUtils.ellipsize(title, 6));
                    chatTarget = chatPagerAdapter.getGroupId(position);
                }
                // The hint is shown only while speaking is allowed and not everyone is muted.
                if (speakAllowed && !allForbidden) {
                    chatShow.setText(chatHint);
                    chatEdit.setHint(chatHint);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        root.findViewById(R.id.layout_group_select).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupSelectFragment picker = GroupSelectFragment.newInstance(new Bundle());
                picker.setPageItems(chatPagerAdapter.getPageItems());
                picker.setOnSelectCallback(new Callback<ChatPagerAdapter.PageItem>() {
                    @Override
                    public void onResult(ChatPagerAdapter.PageItem pageItem) {
                        // Moving the pager fires onPageSelected when the page actually changes,
                        // which updates the tag, the hint and chatTarget.
                        chatViewPager.setCurrentItem(pageItem.index);
                    }
                });
                // Needs setActivity to have set a FragmentActivity; the picker is not shown while
                // the activity is finishing.
                if (!activity.isFinishing()) {
                    picker.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        });
        // After this, findViewById on this view reaches the inflated children, which later methods
        // rely on.
        this.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupEditText();
        // Needs chatEdit, found above, because the emoji size is taken from its paint.
        setupEmotionGrid();
    }

    private void setupEditText() {
        // Stops the full-screen extract editor from covering the layout when the IME opens in
        // landscape.
        chatEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        chatEdit.setSelection(chatEdit.getText().length());
        // Both listeners return false, so keys and editor actions keep their default handling.
        chatEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Tapping the box switches the icon back to the emoji face and puts the spacer in keyboard
        // mode, matching the keyboard that the tap opens.
        chatEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiButton.setImageResource(R.drawable.ic_btn_expression);
                showEmotionKeyboard();
            }
        });
    }

    private void setupEmotionGrid() {
        // Emoji file names come from the assets folder "Emotion". When that lookup returns null,
        // the grid gets no adapter and no click handler.
        emotionGrid.setNumColumns(12);
        emotionNames = EmotionUtils.getAssetFileNames(context, "Emotion");
        if (emotionNames == null) return;
        emotionAdapter = new EmotionAdapter(context, emotionNames);
        emotionGrid.setAdapter(emotionAdapter);
        // Emoji images are sized to the edit box's font height so they sit in the line like text.
        final int size = StringUtils.getFontHeight(chatEdit.getPaint());
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (pendingText == null) {
                    pendingText = "";
                }
                // The code is the file name up to its first dot, wrapped in "[:" and ":]":
                // "smile.png" becomes "[:smile:]".
                String code = "[:" + emotionNames[position].split("\\.")[0] + ":]";
                // The whole code counts against the 60-character limit. With 55 characters typed,
                // "[:smile:]" (9) leaves 5 < 9, so the tap is ignored.
                if (!canInsert(code)) return;
                Spannable span = Spannable.Factory.getInstance().newSpannable(code);
                // The span covers the whole code, so the box shows an image while
                // getText().toString() still yields the code text that gets sent.
                ImageSpan imageSpan = new ImageSpan(emotionImageGetter.getDrawable(emotionNames[position]));
                // Overrides the 20 dp bounds set by the image getter with the font-height size.
                imageSpan.getDrawable().setBounds(0, 0, size, size);
                span.setSpan(imageSpan, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatEdit.append(span);
                chatEdit.setSelection(chatEdit.getText().length());
            }
        });
    }

    /**
     * Loads "Emotion/" plus the file name from assets, closes the stream through
     * try-with-resources, and sizes the image to 20 × density px. An IOException is printed and
     * null is returned.
     */
    Html.ImageGetter emotionImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                try (InputStream is = context.getAssets().open("Emotion/" + source)) {
                    drawable = Drawable.createFromStream(is, source);
                }
                drawable.setBounds(0, 0, (int) (YKInstance.getInstance().getDensity() * 20),
                        (int) (YKInstance.getInstance().getDensity() * 20));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    /**
     * On a pad both edit bars are pinned to the parent bottom instead of below another view. They
     * are lifted by dp_210 on a large screen and by dp_155 otherwise.
     */
    private void adjustLayoutForPad() {
        if (DeviceCompat.isPad()) {
            RelativeLayout.LayoutParams whiteDrawTextEditLayoutParams = (RelativeLayout.LayoutParams) whiteDrawTextEditLayout.getLayoutParams();
            RelativeLayout.LayoutParams chatEditLayoutParams = (RelativeLayout.LayoutParams) chatEditLayout.getLayoutParams();
            whiteDrawTextEditLayoutParams.removeRule(RelativeLayout.BELOW);
            chatEditLayoutParams.removeRule(RelativeLayout.BELOW);
            whiteDrawTextEditLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chatEditLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (AppConfig.getDeviceConfig().isLargeScreen()) {
                whiteDrawTextEditLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_210);
                chatEditLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_210);
            } else {
                whiteDrawTextEditLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_155);
                chatEditLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_155);
            }

            whiteDrawTextEditLayout.setLayoutParams(whiteDrawTextEditLayoutParams);
            chatEditLayout.setLayoutParams(chatEditLayoutParams);
        }
    }

    /**
     * 两次发送至少间隔5秒
     */
    private boolean canSendNow() {
        long now = System.currentTimeMillis();
        // A rejected try does not move the timestamp. With the last send at 10000, a try at 13000
        // (3000 apart) fails, and one at 15000 passes and becomes the new mark.
        if (now - lastSendTime >= 5000) {
            lastSendTime = now;
            return true;
        }
        return false;
    }

    /**
     * 输入框最多60个字符
     */
    private boolean canInsert(String text) {
        // Counts characters of the plain text, so every emoji in the box counts as its full code
        // length.
        int remaining = 60 - chatEdit.getText().toString().length();
        return remaining >= text.length();
    }

    /**
     * Only the XML two-argument constructor exists; all views and adapters are built in initViews.
     */
    public CourseToolsView(Context context, AttributeSet attr) {
        super(context, attr);
        this.initViews(context);
    }

    private boolean isEmotionGridVisible() {
        return emotionGrid.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses each view's on-screen visible rectangle and truncates the touch point to int; the first
     * hit returns true, and no hit or no views returns false.
     */
    private boolean isTouchInside(float downX, float downY, View ... views) {
        Rect area = new Rect();
        for (View view : views) {
            view.getGlobalVisibleRect(area);
            if (area.contains((int) downX, (int) downY)) {
                return true;
            }
        }
        return false;
    }

    private boolean isKeyboardShown() {
        // Mirrors the flag maintained by onKeyboardShow and onKeyboardHide.
        return this.keyboardShown;
    }

    /**
     * Sends nothing while not logged in. A send error is only printed: the local hand-up display
     * and the timeout still run as long as a session instance exists.
     */
    private void sendHandupMsg() {
        CwHandupMsg msg = new CwHandupMsg();
        String uidStr = String.valueOf(AppConfig.getService(DataSourceApi.class).getUser().getUid());
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return;
        }
        // The user id is turned into a string and parsed back to an int for the message field.
        msg.uid = Integer.parseInt(uidStr);
        JsonObject json = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, json);
            String jsonStr = json.toString();
            // The encoded JSON is sent as bytes with both leading channel arguments 0.
            WenbaPellemexSdk.getInstance().sendCustomMsg(0, 0, jsonStr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CourseSession.getInstance() == null) {
            return;
        }
        CourseSession.getInstance().showSelfHandUp();
        startHideTimer();
    }

    /**
     * The chat target is read once so the network message and the local echo carry the same group
     * id. The echo is built inside the try, so it is added only when the SDK send did not throw.
     * Does nothing when not logged in. Answers whether the message went out.
     */
    private boolean sendChatMsg(String text) {
        // Leading and trailing whitespace is dropped from both the sent text and the local echo.
        String trimmed = text.trim();
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return false;
        }
        JsonObject json = new JsonObject();
        try {
            CwChatMsg msg = new CwChatMsg();
            msg.uid = AppConfig.getService(DataSourceApi.class).getUser().getUid();
            msg.msg = trimmed;
            ProtoMsgCodec.encodeTo(msg, json);
            int target = this.chatTarget;
            String jsonStr = json.toString();
            WenbaPellemexSdk.getInstance().sendChatMsg(0, 0, jsonStr.getBytes(), target);
            // The echo takes the nickname and, from the session, the role of the current user, so
            // it shows as the user's own message without waiting for the network.
            ChatMessage chatMsg = new ChatMessage(
                    AppConfig.getService(DataSourceApi.class).getUser().getUid(),
                    trimmed,
                    AppConfig.getService(DataSourceApi.class).getUser().getNickName(),
                    true,
                    CourseSession.getInstance().getMemberRoleOf(AppConfig.getService(DataSourceApi.class).getUser().getUid()),
                    target
            );
            chatPagerAdapter.addMessage(chatMsg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hint for the current channel, set in initViews, onPageSelected and setSessionParam; it is
     * written to chatShow only while speaking is allowed and not everyone is muted.
     */
    private String chatHint;

    /**
     * Muting everyone overrides the single-user state; clearing it restores the text and icon from
     * speakAllowed.
     */
    public void setAllForbidden(boolean forbidden) {
        this.allForbidden = forbidden;
        if (forbidden) {
            chatShow.setText(this.context.getString(R.string.str_all_forbidden_words));
            setForbiddenIconVisible(true);
        } else {
            if (speakAllowed) {
                chatShow.setText(chatHint);
                setForbiddenIconVisible(false);
            } else {
                chatShow.setText(this.context.getString(R.string.str_forbidden_words));
                setForbiddenIconVisible(true);
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; null in all four slots removes the icon.
     */
    private void setForbiddenIconVisible(boolean visible) {
        if (visible) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_forbinden_message);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            chatShow.setCompoundDrawables(drawable, null, null, null);
        } else {
            chatShow.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The flag is stored even before the views exist or while everyone is muted, so a later
     * setAllForbidden(false) shows the right state.
     */
    public void setSpeakAllowed(boolean allowed) {
        this.speakAllowed = allowed;
        if (chatShow == null) return;
        if (allForbidden) {
            return;
        }
        if (allowed) {
            chatShow.setText(chatHint);
            setForbiddenIconVisible(false);
        } else {
            chatShow.setText(this.context.getString(R.string.str_forbidden_words));
            setForbiddenIconVisible(true);
        }
    }

    /**
     * Only teachers and observers get the member panel refreshed.
     */
    public void refreshMemberPanel() {
        if (CourseSession.isTeacher() || CourseSession.isObserver()) {
            memberPanel.refresh();
        }
    }

    /**
     * A session reset (a replay's seek plays the room again from there, chat included): the chat
     * pages are emptied, the unread badge and an open chat bar go, and the rotating stage shows
     * off until its state arrives again. A course switch and a full reset clear the same.
     */
    public void reset(boolean isSwitchCourse) {
        chatPagerAdapter.clearMessages();
        unreadCount = 0;
        msgNumText.setVisibility(View.GONE);
        setRotateOn(false);
        closeChatIfEmpty();
    }

    /** The drawing tools' button: off for a student without board or draw rights. */
    public void setDrawToolsEnabled(boolean enabled) {
        findViewById(R.id.tools_pen).setEnabled(enabled);
    }

    /** The room's landscape flag (0x100): the tool strip lies in a row, otherwise it stands in a column. */
    public void setLandscape(boolean landscape) {
        ((LinearLayout) findViewById(R.id.classin_tools)).setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Width is set in place on the existing params, so requestLayout is needed to apply it.
        // Landscape wraps the content, and portrait uses the fixed tool width.
        toolsRightLayout.getLayoutParams().width = landscape ? ViewGroup.LayoutParams.WRAP_CONTENT
                : getResources().getDimensionPixelSize(R.dimen.wb_main_tools_width);
        toolsRightLayout.requestLayout();
    }

    /** The teacher's view of the rotating stage (students take turns on stage): shown on the tool strip while on. */
    public void setRotateOn(boolean on) {
        findViewById(R.id.tools_rotate_state).setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void showToolsRight() {
        toolsRightLayout.setVisibility(View.VISIBLE);
    }

    private boolean keyboardShown = false;

    /**
     * The mask becomes the keyboard height minus the taller of the two edit containers. For
     * example, a keyboard of 800 with containers of 120 and 90 gives a 680 mask.
     */
    @Override
    public void onKeyboardShow(int height) {
        keyboardShown = true;
        View softKeyboardStuff = findViewById(R.id.edit_container);
        View softKeyboardStuffStu = findViewById(R.id.classin_bottom_edit_container);
        final int maxHeight = Math.max(softKeyboardStuff.getHeight(), softKeyboardStuffStu.getHeight());
        animateHeightTo(softKeyboardMask, height - maxHeight);
    }

    /**
     * The 100 ms delay lets layout settle first; toolsComponent must have been set by
     * bindUiDataProvider or the refresh fails.
     */
    public void show() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolsComponent.refresh();
                toolsRightLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * With the emoji grid hidden, a closing keyboard means leaving edit mode, so everything
     * resets. With the grid shown, the mask keeps the chat bar up: a 1000 view with a 150 bar
     * gives an 850 mask.
     */
    @Override
    public void onKeyboardHide() {
        keyboardShown = false;
        if (activity == null) return;
        if (!isEmotionGridVisible()) {
            resetToEmotionMode();
            whiteDrawTextEditLayout.setVisibility(View.GONE);
        } else {
            animateHeightTo(softKeyboardMask, getHeight() - chatEditLayout.getHeight());
        }
    }

    public void bindUiDataProvider(PxxUiDataProvider provider) {
        // The same classin_tools view is also cast to LinearLayout in setLandscape.
        toolsComponent = findViewById(R.id.classin_tools);
        toolsComponent.setUiDataProvider(provider);
        provider.setOnToolClickListener(new PxxUiDataProvider.OnToolClickListener() {
            @Override
            public void onHandupClick(View view) {
                // Kept so TimeoutHandler can reset this box later; unchecking it does nothing
                // here.
                handupCheckBox = (CheckBox) view;
                if (handupCheckBox.isChecked()) {
                    // The box stays unclickable until the timeout message makes it clickable
                    // again.
                    handupCheckBox.setClickable(false);
                    sendHandupMsg();
                    // Event 10015 marks a hand-up with the same user, room and course ids as the
                    // chat event.
                    EventTool.Companion.getInstance().trackEvent(
                            10015,
                            AppConfig.getService(DataSourceApi.class).getUser().getUid(),
                            course.getCourseInfo().getBaseInfo().getRoomId(),
                            course.getCourseInfo().getBaseInfo().getCourseId(),
                            null, null);
                }
            }

            @Override
            public void onTeacherChatClick(View view) {
                disableTeacherChat();
            }

            @Override
            public void onMemberListClick(View view) {
                // The member view and the panel's active state both follow the checkbox.
                if (((CheckBox) view).isChecked()) {
                    showMemberInfo();
                } else {
                    memberInfoView.setVisibility(View.GONE);
                }
                setMemberPanelVisible(((CheckBox) view).isChecked());
            }

            @Override
            public void onChatListClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    chatListLayout.setVisibility(View.VISIBLE);
                    // Opening the list clears the count and badge; closing zeroes the count again,
                    // so only messages arriving after that are counted.
                    unreadCount = 0;
                    msgNumText.setVisibility(View.GONE);
                } else {
                    chatListLayout.setVisibility(View.GONE);
                    unreadCount = 0;
                }
            }
        });
    }

    /**
     * Adds a chat page for the group; skipped if the adapter is not built yet.
     */
    public void addChatGroup(String groupName, int groupId) {
        if (chatPagerAdapter != null) {
            chatPagerAdapter.addGroup(groupName, groupId);
        }
    }

    public View getView() {
        return this;
    }

    /**
     * Pending keyboard hides and the hand-up timer go first. The handler's messages are then
     * cleared and the field nulled, so a timer task already running finds null and posts nothing.
     * The word filter is released last.
     */
    public void release() {
        this.removeCallbacks(hideKeyboardTask);
        cancelHideTimer();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (inputFilter != null) {
            inputFilter.release();
            inputFilter = null;
        }
    }

    /**
     * Needs setPenStateChange first. Hiding resets the pen to off with width 0 and asks the
     * listener to hide its panel. Showing is ignored for observers and reports the stored width,
     * which is 0 after any earlier hide.
     */
    public void updatePenMode(boolean panelVisible) {
        if (!panelVisible) {
            penEnabled = false;
            penWidth = 0;
            penStateListener.onPenStateChanged(false, 0);
            penStateListener.setPenPanelVisible(false);
        } else {
            if (CourseSession.isObserver()) return;
            penEnabled = true;
            penStateListener.onPenStateChanged(true, penWidth);
        }
    }

    public void setHandViewVisible(int value) {

    }

    public void onPenToggled(boolean enabled) {
    }

    @Override
    public void onClick(View view) {
        // The emoji button toggles: with the grid hidden it shows the grid and drops the IME;
        // otherwise it restores the spacer and opens the IME. showEmotionKeyboard hides the grid,
        // which makes the next click flip back.
        switch (view.getId()) {
            case R.id.chat_emojy:
                if (!isEmotionGridVisible()) {
                    emojiButton.setImageResource(R.drawable.ic_btn_keyboard);
                    showEmotionGrid();
                    hideKeyboardDelayed(chatEdit);
                } else {
                    emojiButton.setImageResource(R.drawable.ic_btn_expression);
                    showEmotionKeyboard();
                    showKeyboard(chatEdit);
                }
                break;
            case R.id.chat_send: {
                CourseSession session = CourseSession.getInstance();
                // Without a session instance the permission check is skipped; with one, disabled
                // or muted chat blocks sending.
                if (session != null && (!session.isChatEnabled() || session.isChatMuted())) {
                    ToastUtils.show(context, context.getResources().getString(R.string.str_chat_permission), 0);
                    return;
                }
                pendingText = chatEdit.getText().toString();
                // Empty text returns before the rate limit, so it does not use up the 5 s window.
                if (pendingText == null || pendingText.equals("")) return;
                if (!canSendNow()) {
                    ToastUtils.show(context, context.getString(R.string.send_msg_frequent), 1);
                    // A rate-limited try closes the bar and keyboard but keeps the typed text in
                    // the box.
                    closeChatIfEmpty();
                    return;
                }
                sendChatMessage(pendingText);
                break;
            }
            case R.id.chat_show: {
                CourseSession session = CourseSession.getInstance();
                // The same permission check guards opening the chat bar.
                if (session != null && (!session.isChatEnabled() || session.isChatMuted())) {
                    ToastUtils.show(context, context.getResources().getString(R.string.str_chat_permission), 0);
                    return;
                }
                // Opens the bar with the mask and hides the tool strip before asking for the
                // keyboard.
                showChatEdit();
                showKeyboard(chatEdit);
                break;
            }
            default:
                break;
        }
    }

    public void setPenStateChange(PenStateListener penStateListener) {
        this.penStateListener = penStateListener;
    }

    public void setSessionParam(ConnectCourse course) {
        this.course = course;
        // In group mode the user's own group gets a page and the picker is enabled; otherwise the
        // picker is hidden and disabled and every hint becomes the plain input prompt.
        if (course.getCourseInfo().isGroupMode()) {
            chatPagerAdapter.addGroup(course.getGroupInfo().getGroupName(), course.getGroupInfo().getGroupId());
            findViewById(R.id.layout_group_select).setEnabled(true);
            groupSelectView.setVisibility(View.VISIBLE);
        } else {
            groupSelectView.setVisibility(View.GONE);
            messageTag.setText(R.string.str_chat);
            findViewById(R.id.layout_group_select).setEnabled(false);
            chatShow.setText(R.string.str_input_msg);
            chatEdit.setHint(R.string.str_input_msg);
            chatHint = getResources().getString(R.string.str_input_msg);
        }
    }

    public boolean isClickerMode() {
        // Reads the current whiteboard state from the view model and compares its appliance type
        // with Clicker.
        return ((WhiteboardState) viewModel.getState().getValue()).getApplianceType() == WhiteboardApplianceType.Clicker;
    }

    public void setMemberPanelVisible(boolean visible) {
        if (memberPanel != null) {
            memberPanel.setActive(visible);
        }
    }

    /**
     * The activity is needed by layoutTools, resizeMemberInfo, both keyboard helpers and the group
     * picker, which casts it to FragmentActivity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        timeoutHandler = new TimeoutHandler(this.activity);
    }

    /**
     * Returns true when the touch was used to close something. A touch outside the chat bar and
     * chatShow while the keyboard is up (and penWidth is not 2) hides the keyboard. A touch
     * outside the chat bar while the bar and emoji grid are open resets to the closed state.
     * Anything else returns false.
     */
    public boolean dispatchTouch(float downX, float downY) {
        if (!isTouchInside(downX, downY, chatEditLayout, chatShow)) {
            if (penWidth != 2 && keyboardShown && isKeyboardShown()) {
                hideKeyboardDelayed(null);
                return true;
            }
        }
        if (chatEditLayout.getVisibility() == View.VISIBLE && emotionGrid.getVisibility() == View.VISIBLE) {
            if (!isTouchInside(downX, downY, chatEditLayout)) {
                resetToEmotionMode();
                return true;
            } else {
                if (emotionGrid.getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Does not read the text. If the chat bar, mask or drawing-text bar is visible, everything is
     * reset and true is returned; otherwise it returns false. A shown keyboard is hidden first in
     * both cases.
     */
    public boolean closeChatIfEmpty() {
        if (isKeyboardShown()) {
            hideKeyboardDelayed(chatEdit);
        }
        // Logs the visibility of the five views this method checks.
        DebugLog.info("Harlan", "editLayout:" + whiteDrawTextEditLayout.getVisibility() + ",mChatLayout:" + chatEditLayout.getVisibility() +
                ",mToolsLayoutR:" + toolsRightLayout.getVisibility() + ",mSoftKeyboardMask:" + softKeyboardMask.getVisibility() + "，mGridView：" + emotionGrid.getVisibility());
        if (chatEditLayout.getVisibility() == View.VISIBLE || softKeyboardMask.getVisibility() == View.VISIBLE
                || whiteDrawTextEditLayout.getVisibility() == View.VISIBLE) {
            resetToEmotionMode();
            toolsRightLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The chat list and member info sit left of the strip, clear of it. Example in px with tool
     * width 128, dp_4 = 4, dp_28 = 28, right margin 0, bottom margin 10 and hasToolsRight true:
     * chat list right 132 and bottom 142; member info, pulled down by dp_10 = 10, right 132 and
     * bottom 132.
     */
    public void layoutTools(int toolsRightMargin, int buttonBottomMargin, boolean hasToolsRight) {
        int width = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int buttonBottomMarginIntact = (int) activity.getResources().getDimension(R.dimen.dp_28);
        int buttonRightMarginIntact = (int) activity.getResources().getDimension(R.dimen.dp_4);
        RelativeLayout.LayoutParams toolRightParams = (RelativeLayout.LayoutParams) toolsRightLayout.getLayoutParams();
        // Shared right margin for the chat list and member info: strip margin + tool width + dp_4.
        int toolRightMargin = toolsRightMargin + width + buttonRightMarginIntact;
        toolRightParams.rightMargin = toolsRightMargin;
        toolRightParams.bottomMargin = buttonBottomMargin;
        // The adjusted value is only used when hasToolsRight is true. Without right tools the
        // bottom stays dp_28 + dp_4 = 32 for the chat list and 22 for member info, with dp_10 =
        // 10.
        if (buttonBottomMargin == 0 && !hasToolsRight) {
            buttonBottomMargin = buttonRightMarginIntact;
        } else {
            buttonBottomMargin = buttonBottomMargin + width;
        }
        if (hasToolsRight) {
            buttonBottomMarginIntact = buttonBottomMargin;
        }
        RelativeLayout.LayoutParams chatListParams = (RelativeLayout.LayoutParams) chatListLayout.getLayoutParams();
        chatListParams.rightMargin = toolRightMargin;
        chatListParams.bottomMargin = buttonBottomMarginIntact + buttonRightMarginIntact;
        RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) memberInfoView.getLayoutParams();
        int marginUserInfo = (int) activity.getResources().getDimension(R.dimen.dp_10);
        memberParams.rightMargin = toolRightMargin;
        memberParams.bottomMargin = buttonBottomMarginIntact + buttonRightMarginIntact - marginUserInfo;
    }

    /**
     * With right tools, height loses the tool width and dp_20 and width becomes 70 %: 1000 × 800
     * with tools 128 gives 652 high, 700 wide. Without them only the height changes, to 780.
     */
    public void resizeMemberInfo(int width, int height, boolean hasRightTools) {
        int toolsWidth = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int bottomMargin = (int) activity.getResources().getDimension(R.dimen.dp_20);
        RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) memberInfoView.getLayoutParams();
        if (hasRightTools) {
            memberParams.height = height - toolsWidth - bottomMargin;
            memberParams.width = (int) (width * 0.7);
            memberInfoView.setLayoutParams(memberParams);
        } else {
            memberParams.height = height - bottomMargin;
            memberInfoView.setLayoutParams(memberParams);
        }
    }

    /**
     * Text entry for the drawing board, separate from chat. Each call replaces the send listener,
     * so only the latest callback gets the text. Empty text closes the bar without calling back;
     * otherwise the text is passed on and the box is cleared.
     */
    public void showBottomEdit(final Callback<String> cb) {
        chatEditLayout.setVisibility(View.GONE);
        showEmotionKeyboard();
        softKeyboardMask.setVisibility(View.VISIBLE);
        whiteDrawTextEditLayout.setVisibility(View.VISIBLE);
        final EditText bottomEdit = findViewById(R.id.classin_bottom_edittext);
        Button sendButton = findViewById(R.id.classin_bottom_edit_btn);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                whiteDrawTextEditLayout.setVisibility(View.GONE);
                softKeyboardMask.setVisibility(GONE);
                CourseToolsView.this.hideKeyboardDelayed(bottomEdit);
                String text = bottomEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    cb.onResult(text);
                    bottomEdit.setText("");
                }
            }
        });
        bottomEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        showKeyboard(bottomEdit);
    }

    /**
     * Only messages passed in here count. The user's own messages are echoed through the adapter
     * directly and never bump the badge. The count grows even while the list is open, but the
     * badge is shown only when both the list and the chat bar are hidden.
     */
    public void addChatMessage(ChatMessage message) {
        chatPagerAdapter.addMessage(message);
        unreadCount++;
        if (msgNumText != null) {
            if (chatListLayout.getVisibility() == View.GONE && chatEditLayout.getVisibility() == View.GONE) {
                if (unreadCount >= unreadLimit) {
                    msgNumText.setText("99+");
                } else {
                    msgNumText.setText("" + unreadCount);
                }
                msgNumText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showEmotionGrid() {
        emotionGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing happens before setActivity. Focus is requested first so the IME attaches to this
     * edit box.
     */
    private void showKeyboard(EditText edit) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            edit.requestFocus();
            imm.showSoftInput(edit, 0);
        }
    }

    /**
     * Chat mode: the chat bar and mask show, the drawing-text bar and the tool strip hide.
     */
    private void showChatEdit() {
        whiteDrawTextEditLayout.setVisibility(View.GONE);
        chatEditLayout.setVisibility(View.VISIBLE);
        toolsRightLayout.setVisibility(View.GONE);
        softKeyboardMask.setVisibility(View.VISIBLE);
    }

    private void showMemberInfo() {
        memberInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs hand-up timeouts on the looper of the thread that built it in setActivity, so the
     * Timer thread never touches views itself. It holds the activity weakly and drops messages
     * once that activity is gone or finishing. Message 1 is the only one handled: it unchecks the
     * hand-up box and makes it clickable again.
     */
    class TimeoutHandler extends Handler {
        /**
         * Held weakly so a pending timeout does not keep a closed activity in memory.
         */
        private WeakReference<Activity> activityRef;

        public TimeoutHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                handupCheckBox.setChecked(false);
                handupCheckBox.setClickable(true);
            }
        }
    }
}
