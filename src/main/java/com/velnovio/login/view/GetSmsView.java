/*
 * Phone-plus-SMS-code input composite with a get-code button and a countdown. The constructor
 * inflates the layout, finds the child views and calls initListeners, which creates the
 * CountdownTimer before any code reads it. Phone edits re-validate the number; when no countdown
 * runs, the button is enabled only for exactly 11 digits, and a longer number also raises the
 * WarningListener warning. Clicking the button only fires the Callback. The host decides when to
 * call startCountdown, startDefaultCountdown or restoreCountdown, which disable the button and run
 * the timer. When the timer finishes, it sets the resend label and re-checks the button.
 */
package com.velnovio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.Callback;
import com.velnovio.login.ColorRes;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.ViewIds;
import com.velnovio.login.utils.CountdownTimer;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;

public class GetSmsView extends LinearLayout {
    /**
     * Set by the host through setCallback; while it is null, clicking the button does nothing.
     */
    Callback callback;
    ImageView clearPhoneView;
    PhoneEditTextView phoneView;
    private CountdownTimer timer;
    TextView getCodeButton;
    private WarningListener warningListener;
    private ImageView clearMessageView;
    /**
     * Cached whitespace-free phone text, refreshed by validatePhone and updateGetCodeButton.
     */
    String phoneNum;
    EditText messageView;

    public interface WarningListener {
        void showWarning();

        void hideWarning();
    }

    public GetSmsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * There are three outcomes by digit count after whitespace is stripped. Under 11 (e.g. "138
     * 12" is 5 digits) clears the warning and fails. Over 11 shows the warning and fails. Exactly
     * 11 clears the warning and passes.
     */
    private boolean validatePhone() {
        this.phoneNum = getPhoneNum();
        if (TextUtils.isEmpty(this.phoneNum) || this.phoneNum.length() < 11) {
            dismissWarning();
            return false;
        }
        if (TextUtils.isEmpty(this.phoneNum) || this.phoneNum.length() != 11) {
            showWarning(StringRes.invalidPhoneHint);
            return false;
        }
        dismissWarning();
        return true;
    }

    // Only updates the button while it shows its idle label and no countdown runs.
    private void updateGetCodeButton() {
        this.phoneNum = getPhoneNum();
        if (this.getCodeButton.getText().length() != 5 || this.timer.isRunning()) {
            return;
        }
        // The enabled state and the text color change together, so a disabled button is also shown
        // in the disabled color.
        if (validatePhone()) {
            this.getCodeButton.setEnabled(true);
            this.getCodeButton.setTextColor(getResources().getColor(ColorRes.enabled));
        } else {
            this.getCodeButton.setEnabled(false);
            this.getCodeButton.setTextColor(getResources().getColor(ColorRes.disabled));
        }
    }

    private void dismissWarning() {
        if (this.warningListener == null) {
            return;
        }
        this.warningListener.hideWarning();
    }

    private void initListeners() {
        // Created first because updateGetCodeButton, at the end of this method, calls
        // timer.isRunning().
        this.timer = new CountdownTimer(integer -> this.onCountdownFinished(integer), millis -> this.onCountdownTick(millis));
        this.phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateGetCodeButton();
                // This sets the clear view to GONE for empty text. The watcher that setClearView
                // adds later runs after this one and sets it to INVISIBLE, so INVISIBLE is what
                // stays.
                if (TextUtils.isEmpty(editable)) {
                    clearPhoneView.setVisibility(View.GONE);
                } else {
                    clearPhoneView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onGetCodeClick(view);
            }
        });
        this.messageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing a code clears any warning; validatePhone then raises it again if the
                // phone has more than 11 digits.
                if (warningListener != null) {
                    dismissWarning();
                }
                validatePhone();
                if (TextUtils.isEmpty(editable)) {
                    clearMessageView.setVisibility(View.GONE);
                    messageView.getPaint().setFakeBoldText(false);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeSmall));
                } else {
                    clearMessageView.setVisibility(View.VISIBLE);
                    messageView.getPaint().setFakeBoldText(false);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeLarge));
                }
            }
        });
        this.messageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(messageView.getText())) {
                        clearMessageView.setVisibility(View.INVISIBLE);
                    } else {
                        clearMessageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearMessageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.clearMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onClearMessageClick(view);
            }
        });
        this.phoneView.setClearView(this.clearPhoneView);
        updateGetCodeButton();
    }

    private void onCountdownFinished(Integer num) {
        // Resets the label, then re-runs updateGetCodeButton, which decides from the label, the
        // timer and the phone whether the button is enabled.
        this.getCodeButton.setText(StringRes.resendLabel);
        updateGetCodeButton();
    }

    private void onCountdownTick(Long millis) {
        // Whole seconds by integer division; for example, 59,500 ms shows as "59".
        String seconds = "" + (millis / 1000);
        this.getCodeButton.setText(String.format(getResources().getString(StringRes.countdownFormat), seconds));
    }

    private void onGetCodeClick(View view) {
        if (this.callback != null) {
            this.callback.call();
        }
    }

    private void onClearMessageClick(View view) {
        this.messageView.setText("");
    }

    private void showWarning(int messageId) {
        if (this.warningListener == null) {
            return;
        }
        this.warningListener.showWarning();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public String getMessageCode() {
        // Returns the raw text without trimming, or "" when the view is missing.
        return this.messageView == null ? "" : this.messageView.getText().toString();
    }

    public EditText getMessageView() {
        return this.messageView;
    }

    public String getPhoneNum() {
        return this.phoneView.getPhoneText();
    }

    public EditText getPhoneView() {
        return this.phoneView;
    }

    /**
     * Disabling before the start keeps the button off for the whole countdown, since
     * updateGetCodeButton returns early while the timer runs.
     */
    public void startCountdown(int seconds) {
        this.getCodeButton.setEnabled(false);
        this.getCodeButton.setTextColor(getResources().getColor(ColorRes.disabled));
        this.timer.start(seconds);
    }

    // Resumes the countdown if the last code was requested less than 60 seconds ago.
    public void restoreCountdown() {
        // A missing key yields 0, which the lastSendTime > 0 check treats as never sent.
        long lastSendTime = AppConfig.getPrefs().getLong(SmsLoginViewModel.CacheKeys.getSmsSendTimeKey(), 0L);
        // Example: a code sent 45.9 s ago gives 45 by integer division, so startCountdown(15)
        // runs; at exactly 60 s it starts with 0.
        long elapsedSeconds = (System.currentTimeMillis() - lastSendTime) / 1000;
        if (lastSendTime > 0 && elapsedSeconds <= 60) {
            startCountdown((int) (60 - elapsedSeconds));
        }
    }

    public void setWarningView(WarningListener warningListener) {
        this.warningListener = warningListener;
    }

    public void startDefaultCountdown() {
        startCountdown(60);
    }

    public GetSmsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.getSmsView, this);
        this.phoneView = findViewById(IdRes.phoneInput);
        this.getCodeButton = findViewById(IdRes.getCodeButton);
        this.messageView = findViewById(IdRes.messageInput);
        this.clearPhoneView = findViewById(IdRes.clearButton);
        this.clearMessageView = findViewById(IdRes.clearMessageButton);
        // Must follow the findViewById calls, since the listeners and the timer callbacks use
        // these fields.
        initListeners();
    }
}
