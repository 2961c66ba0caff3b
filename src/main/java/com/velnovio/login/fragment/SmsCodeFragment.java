/*
 * Runs SMS-code login inside SmsLoginActivity. A GetSmsView supplies an 11-character phone and a
 * 4-character code, and validateForm enables submit when both lengths fit. Submit calls smsLogin
 * on the fragment's own SmsLoginViewModel, whose results are observed in afterViewCreated. A
 * logged-in user is handed to the host's onLoginSuccess, and errors appear in error_layout, with
 * codes 43 and 44 mapped to local strings. A connectivity receiver on the host activity re-submits
 * the form when the network changes.
 */
package com.velnovio.login.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.base.utils.Callback;
import com.base.utils.DrawableUtils;
import com.base.utils.SingleClickListener;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.DrawableIds;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.utils.TextChangeListener;
import com.velnovio.login.view.GetSmsView;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.NetworkUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SmsCodeFragment extends LoginBaseFragment<SmsLoginViewModel, ViewDataBinding> {

    /**
     * Registered in onCreate and removed in onDestroy, both on the host activity.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LOG_CAT", "isPause=" + paused);
            // The broadcast that is current when the receiver registers is no change.
            if (paused || isInitialStickyBroadcast()) {//离开页面时
                return;
            }
            // A connectivity change while active retries login through sendSmsCode.
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                sendSmsCode();

            }
        }
    };
    private TextView errorText;
    private GetSmsView smsView;
    /**
     * Updated by validateForm and by the code-request callback; both login paths read it.
     */
    private String phoneNumber;
    private View submitButton;

    /**
     * Submits what the submit button would (a complete form) when NetworkUtils reports a
     * connection; otherwise nothing happens and no error is shown.
     */
    private void sendSmsCode() {
        if (NetworkUtils.isConnected(activity) && submitButton.isEnabled()) {
            obtainViewModel().smsLogin(phoneNumber, smsView.getMessageCode());
        }
    }

    /**
     * Checks lengths only: 11 for the phone and 4 for the code, with no PhoneUtils check as in
     * ResetPasswordFragment. For example, an 11-digit number with code "1234" enables submit.
     */
    private void validateForm() {
        phoneNumber = smsView.getPhoneNum();
        if (smsView.getMessageCode().length() == 4 && smsView.getPhoneNum().length() == 11) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The receiver lives on the activity, so onDestroy must unregister it.
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(connectivityReceiver);
    }

    /**
     * INVISIBLE keeps the error area's space, so the layout does not shift.
     */
    private void hideErrorView() {
        View errorLayout = rootLayout.findViewById(IdRes.error_layout);
        errorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Both watchers ignore the new text and re-run validateForm on the view's current values.
     */
    private void onPhoneChanged(String it) {
        validateForm();
    }

    private void onCodeChanged(String it) {
        validateForm();
    }

    /**
     * Sends the same login as the network retry, but without the connectivity check.
     */
    private void onSendClick(View view) {
        obtainViewModel().smsLogin(phoneNumber, smsView.getMessageCode());
    }

    /**
     * Requires the host to be SmsLoginActivity; the back_door view is passed on so the popup
     * anchors to it.
     */
    private void onBackDoorClick(View view, View it) {
        ((SmsLoginActivity) activity).openBackDoor(view);
    }

    /**
     * 获取短信验证码成功
     */
    private Unit onCodeSent(Object result) {
        smsView.startDefaultCountdown();
        return null;
    }

    /**
     * 获取短信验证码的结果
     */
    private Boolean onSendError(Integer code, String msg, Throwable throwable) {
        // Code 43 with no throwable shows the local error_43 text; any throwable or any other code
        // shows the server message.
        if (throwable != null || code != 43) {
            showError(msg);
        } else {
            showErrorRes(StringRes.error_43);
        }
        return Boolean.TRUE;
    }

    /**
     * 短信验证码
     */
    private Unit bindSendResult(ResultBuilder resultBuilder) {
        // Success goes to SmsCodeSentCallback and errors to onSendError.
        resultBuilder.onSuccess(new SmsCodeSentCallback(this));
        resultBuilder.onError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onSendError(code, msg, throwable));
        return null;
    }

    /**
     * 验证短信验证码成功
     */

    private Unit onUserInfoLoaded(UserInfo userInfo) {
        ((SmsLoginActivity) activity).onLoginSuccess(userInfo);
        return null;
    }

    /**
     * 验证短信验证码的结果
     */
    private Boolean onVerifyError(Integer code, String msg, Throwable throwable) {
        // Code 44 shows the local error_44 text; anything else shows the server message.
        if (code == 44) {
            showErrorRes(StringRes.error_44);
        } else {
            showError(msg);
        }
        return Boolean.TRUE;
    }

    /**
     * 短信验证码登录
     */
    private Unit bindVerifyResult(ResultBuilder resultBuilder) {
        // On success, SmsCodeUserInfoCallback calls onUserInfoEvent, then onUserInfoLoaded, then
        // the host's onLoginSuccess, which saves, navigates and finishes.
        resultBuilder.onSuccess(new SmsCodeUserInfoCallback(this));
        resultBuilder.onError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onVerifyError(code, msg, throwable));
        return null;
    }

    /**
     * Arguments may carry phoneNumber, which initWidgets reads.
     */
    public static SmsCodeFragment newInstance(Bundle args) {
        SmsCodeFragment fragment = new SmsCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showErrorRes(int message) {
        errorText.setText(message);
        // Unlike ResetPasswordFragment, no tip is hidden; only error_layout is shown.
        rootLayout.findViewById(IdRes.error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Same as showErrorRes, but with a literal message.
     */
    private void showError(String message) {
        errorText.setText(message);
        View errorLayout = rootLayout.findViewById(IdRes.error_layout);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment is the owner, so this loginResult is separate from the one the activity
     * observes.
     */
    public SmsLoginViewModel obtainViewModel() {
        return new ViewModelProvider(this).get(SmsLoginViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sms_code;
    }

    @Override
    protected void initWidgets(View rootView) {
        submitButton = rootView.findViewById(IdRes.submit_button);
        smsView = rootView.findViewById(IdRes.sms_view);
        errorText = rootView.findViewById(IdRes.error_text);

        //加水印
        if (AppConfig.getEnvConfig().isTest()) {
            TextView versionInfo = (TextView) findView(IdRes.version_info);
            DrawableUtils.setTextViewDrawable(DrawableIds.watermark, versionInfo, 8, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }

        //验证码错误出现警告
        smsView.setWarningView(new GetSmsView.WarningListener() {
            @Override
            public void showWarning() {
                showErrorRes(StringRes.sms_code_warning);
            }

            @Override
            public void hideWarning() {
                hideErrorView();
            }
        });

        rootView.findViewById(IdRes.back_button).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                activity.onBackPressed();
            }
        });

        //添加监听手机号输入框
        smsView.getPhoneView().addTextChangedListener(new TextChangeListener(it -> onPhoneChanged(it)));

        //添加监听验证码输入框
        smsView.getMessageView().addTextChangedListener(new TextChangeListener(it -> onCodeChanged(it)));
        // Filled in after the watchers are attached, so setText on the phone view reaches
        // onPhoneChanged and validateForm.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                smsView.getPhoneView().setText(phoneNumber);
                smsView.restoreCountdown();
            }
        }

        //获取短信验证码
        smsView.setCallback(new Callback() {
            @Override
            public void call() {
                phoneNumber = smsView.getPhoneNum();
                String lastAccount = AppConfig.getPrefs().getString("user_account");
                if (TextUtils.equals(lastAccount, "0") || TextUtils.equals(lastAccount, phoneNumber)) {
                    obtainViewModel().sendSms(phoneNumber, "0");
                } else {
                    obtainViewModel().sendSms(phoneNumber, "0");
                }
            }
        });
        submitButton.setOnClickListener((View view2) -> onSendClick(view2));
        View backDoorView = rootView.findViewById(IdRes.back_door);
        // The listener passes backDoorView itself as the popup anchor.
        backDoorView.setOnClickListener((View view) -> onBackDoorClick(backDoorView, view));
        addWatermark();
    }

    @Override
    public void afterViewCreated() {
        super.afterViewCreated();
        // sendSms results go to SmsCodeSendResultCallback and login results to
        // SmsCodeLoginResultCallback.
        ResultBuilderKt.observeState(obtainViewModel().getSmsResult(), this, new SmsCodeSendResultCallback(this));
        ResultBuilderKt.observeState(obtainViewModel().getLoginResult(), this, new SmsCodeLoginResultCallback(this));
    }

    /**
     * Public entry points for the callback classes; SmsCodeUserInfoCallback calls onUserInfoEvent.
     */
    public Unit onCodeSentEvent(Object it) {
        onCodeSent(it);
        return null;
    }

    public Unit onSendResultEvent(ResultBuilder resultBuilder) {
        bindSendResult(resultBuilder);
        return null;
    }

    public Unit onUserInfoEvent(UserInfo it) {
        onUserInfoLoaded(it);
        return null;
    }

    public Unit onVerifyResultEvent(ResultBuilder resultBuilder) {
        bindVerifyResult(resultBuilder);
        return null;
    }
}
