/*
 * Drives the password reset form. A GetSmsView supplies the phone and a four-character code, and
 * two ClearAndHideEditText fields hold the new password and its repeat. Edits in the code and
 * password fields re-run checkInput, which clears the error and enables submit only for a complete
 * form. onSubmitClick then checks match and format and sends the encrypted password to the
 * fragment's own SmsLoginViewModel. Reset and code-request results are observed in
 * afterViewCreated; a successful reset shows a toast and goes back.
 */
package com.velnovio.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.base.utils.Callback;
import com.base.utils.EncryptUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.utils.PhoneUtils;
import com.velnovio.login.view.ClearAndHideEditText;
import com.velnovio.login.view.GetSmsView;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ResetPasswordFragment extends LoginBaseFragment<SmsLoginViewModel, ViewDataBinding> {

    /**
     * Requires at least one digit, at least one ASCII letter, and 8 to 32 characters in total of
     * any kind. For example, "abc12345" matches, "abcdefgh" lacks a digit and "a1" is too short.
     */
    public static String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,32})$";

    EditText inputEdit;
    ImageView eyeToggle;
    ClearAndHideEditText confirmView;
    ClearAndHideEditText passwordView;
    View submitButton;
    /**
     * Copied from the views by checkInput and read by onSubmitClick, so they reflect the last
     * watched edit.
     */
    String messageCode;
    String password;
    String confirmPassword;
    String phoneNumber;
    private TextView errorText;
    private TextView tipText;
    private GetSmsView getSmsView;

    /**
     * 检查输入
     */
    private void checkInput() {

        //获取用户输入
        phoneNumber = getSmsView.getPhoneNum();
        messageCode = getSmsView.getMessageCode();
        password = passwordView.getContent();
        confirmPassword = confirmView.getContent();
        // Every edit clears the error and shows the tip again.
        hideError();
        // Submit is enabled only for an 11-character number accepted by PhoneUtils, a 4-character
        // code and two non-empty password fields. Matching and format are left to onSubmitClick.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && PhoneUtils.isPhoneNumber(phoneNumber) &&
                !TextUtils.isEmpty(messageCode) && messageCode.length() == 4) {
            if (TextUtils.isEmpty(confirmPassword)) {
                submitButton.setEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                submitButton.setEnabled(false);
                return;
            }
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Hides error_layout with GONE, so it takes no space.
     */
    private void hideError() {
        View errorLayout = rootLayout.findViewById(IdRes.error_layout);
        errorLayout.setVisibility(View.GONE);
        // showError hides tipText; this brings it back.
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * String.matches requires the whole string to match.
     */
    private boolean isValidPassword(String password) {
        return password.matches(PASSWORD_PATTERN);
    }

    /**
     * Closes the keyboard, then goes back through the activity, which pops the back stack if it
     * has entries.
     */
    private void onBackClick(View view) {
        hideKeyboard(passwordView);
        activity.onBackPressed();
    }

    /**
     * Relies on the fields set by checkInput, which ran before submit could be enabled. The checks
     * run in order: mismatch, then length 8 to 32, then PASSWORD_PATTERN. For example, "abc12345"
     * typed twice is encrypted with EncryptUtils and sent with the phone and code, while "abc1234"
     * fails on length.
     */
    private void onSubmitClick(View view) {
        if (!password.equals(confirmPassword)) {
            showErrorRes(StringRes.password_not_match);
        } else if (password.length() <= 32 && password.length() >= 8) {
            if (isValidPassword(password)) {
                obtainViewModel().resetPassword(phoneNumber, messageCode, EncryptUtils.encrypt(password));
            } else {
                showErrorRes(StringRes.password_format_error);
            }
        } else {
            showErrorRes(StringRes.password_format_error);
        }
    }

    /**
     * Toggles the eye's selected state and passes it as the second configure argument to both
     * fields, so the two always change together.
     */
    private void onEyeClick(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            passwordView.configure(false, true);
            confirmView.configure(false, true);
        } else {
            passwordView.configure(false, false);
            confirmView.configure(false, false);
        }
    }

    /**
     * 修改密码成功
     */
    private Unit onResetSuccess(Object result) {
        // The toast is shown first, then onBackPressed leaves the reset screen.
        AppConfig.getStorageService().showToast(getContext(), getString(StringRes.reset_password_success), Toast.LENGTH_SHORT);
        activity.onBackPressed();
        return null;
    }

    /**
     * 修改密码
     */
    private Boolean onResetError(Integer code, String msg, Throwable throwable) {
        // Logs the code and message under the base tag, then shows the server message.
        AppConfig.getLogger().d(tag, "reset code:" + code + "msg:" + msg);
        showError(msg);
        return Boolean.TRUE;
    }

    /**
     * 修改密码
     */
    private Unit bindResetResult(ResultBuilder resultBuilder) {
        // Success reaches onResetSuccess through ResetDismissCallback and onResetSuccessEvent;
        // errors go to onResetError.
        resultBuilder.onSuccess(new ResetDismissCallback(this));
        resultBuilder.onError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onResetError(code, msg, throwable));
        return null;
    }

    /**
     * 获取短信验证码成功
     */
    private Unit onCodeSent(Object result) {
        // The resend countdown starts only after the server accepts the code request.
        getSmsView.startDefaultCountdown();
        return null;
    }

    /**
     * 获取短信验证码的结果
     */
    private Boolean onSendError(Integer code, String msg, Throwable throwable) {
        showError(msg);
        return Boolean.TRUE;
    }

    /**
     * 获取短信验证码
     */
    private Unit bindSendResult(ResultBuilder resultBuilder) {
        // Success goes to ResetCodeSentCallback and errors to onSendError.
        resultBuilder.onSuccess(new ResetCodeSentCallback(this));
        resultBuilder.onError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onSendError(code, msg, throwable));
        return null;
    }

    /**
     * Arguments may carry phoneNumber, which initData reads.
     */
    public static ResetPasswordFragment newInstance(Bundle args) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only afterTextChanged does work; each change re-evaluates the whole form.
     */
    private void watchText(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });
    }

    /**
     * Resolves a string resource and shows it the same way as a server message.
     */
    private void showErrorRes(int message) {
        showError(getResources().getString(message));
    }

    private void showError(String message) {
        errorText.setText(message);
        View errorLayout = rootLayout.findViewById(IdRes.error_layout);
        errorLayout.setVisibility(View.VISIBLE);
        // The tip stays hidden until the next watched edit or hideWarning calls hideError.
        tipText.setVisibility(View.GONE);
    }

    /**
     * The fragment is the owner, so this view model is separate from the activity's and its
     * observers see only this fragment's requests.
     */
    public SmsLoginViewModel obtainViewModel() {
        return new ViewModelProvider(this).get(SmsLoginViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_reset_password;
    }

    @Override
    protected void initData() {

        // GetSmsView calls this when a code is requested. The field is refreshed from the view and
        // type "1" is sent, where SmsCodeFragment sends "0".
        getSmsView.setCallback(new Callback() {
            @Override
            public void call() {
                //向后台发送获取验证码的接口
                phoneNumber = getSmsView.getPhoneNum();
                obtainViewModel().sendSms(phoneNumber, "1");
            }
        });

        // A phone number in the arguments is filled in and the view's countdown restored. The
        // local variable shadows the field, which stays unset until the callback or checkInput
        // runs.
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                getSmsView.getPhoneView().setText(phoneNumber);
                getSmsView.restoreCountdown();
            }
        }
    }

    @Override
    protected void initWidgets(View rootView) {
        // Views are looked up first because the listeners, initData and addWatermark below all use
        // them.
        inputEdit = rootView.findViewById(IdRes.input_edit);
        passwordView = rootView.findViewById(IdRes.new_password);
        confirmView = rootView.findViewById(IdRes.repeat_password);
        errorText = rootView.findViewById(IdRes.error_text);
        tipText = rootView.findViewById(IdRes.tip_text);
        passwordView.getEditText().setHint(StringRes.hint_new_password);
        confirmView.getEditText().setHint(StringRes.hint_repeat_password);
        // Both fields start in the same state as the unselected branch of onEyeClick.
        passwordView.configure(false, false);
        confirmView.configure(false, false);
        eyeToggle = rootView.findViewById(IdRes.eye_toggle);
        submitButton = rootView.findViewById(IdRes.submit_button);
        getSmsView = rootView.findViewById(IdRes.reset_sms_view);

        // GetSmsView's code warning reuses the error area, so hiding it also brings back the tip.
        getSmsView.setWarningView(new GetSmsView.WarningListener() {
            @Override
            public void showWarning() {
                showErrorRes(StringRes.sms_code_warning);
            }

            @Override
            public void hideWarning() {
                hideError();
            }
        });

        // The phone view is not watched here, so checkInput runs only after password or code
        // edits.
        watchText(passwordView.getEditText());
        watchText(confirmView.getEditText());
        watchText(getSmsView.getMessageView());

        rootView.findViewById(IdRes.reset_back_button).setOnClickListener((View view) -> onBackClick(view));
        submitButton.setOnClickListener((View view) -> onSubmitClick(view));
        eyeToggle.setOnClickListener((View view) -> onEyeClick(view));
        // Called only after getSmsView is found, since initData installs its callback and fills in
        // the phone.
        initData();
        addWatermark();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the GetSmsView timer so it does not keep running after the fragment is destroyed.
        if (getSmsView != null) {
            getSmsView.cancelTimer();
        }
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        // Reset results go to ResetResultCallback and code request results to
        // ResetSendResultCallback.
        ResultBuilderKt.observeState(obtainViewModel().getResetResult(), this, new ResetResultCallback(this));
        ResultBuilderKt.observeState(obtainViewModel().getSmsResult(), this, new ResetSendResultCallback(this));
    }

    @Override
    protected void addWatermark() {
        // Shows AppInfo's version text in watermark_text.
        TextView watermarkView = rootLayout.findViewById(IdRes.watermark_text);
        watermarkView.setText(AppConfig.getAppInfo().getVersionText(true));
    }

    /**
     * Public entry points for the callback classes: ResetDismissCallback calls onResetSuccessEvent
     * and ResetResultCallback calls bindResetResultEvent.
     */
    public Unit onResetSuccessEvent(Object it) {
        onResetSuccess(it);
        return null;
    }

    public Unit bindResetResultEvent(ResultBuilder resultBuilder) {
        bindResetResult(resultBuilder);
        return null;
    }

    public Unit onCodeSentEvent(Object it) {
        onCodeSent(it);
        return null;
    }

    public Unit onSendResultEvent(ResultBuilder resultBuilder) {
        bindSendResult(resultBuilder);
        return null;
    }
}
