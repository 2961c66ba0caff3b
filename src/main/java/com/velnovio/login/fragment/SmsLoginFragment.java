/*
 * Phone-and-password login screen. initWidgets binds the views and wires the listeners. initData,
 * or onViewStateRestored when nothing was saved, then copies a phone number and password from the
 * arguments into the inputs. Each edit of either input enables the login button only when both
 * fields are non-empty, and hides the error row that the activity can show through showError.
 * Login hands the phone digits and the encrypted, trimmed password to SmsLoginActivity. Next and
 * Forgot password replace fragment_container with SmsCodeFragment or ResetPasswordFragment and add
 * the swap to the back stack, so Back returns here.
 */
package com.velnovio.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.base.utils.EncryptUtils;
import com.base.utils.DrawableUtils;
import com.velnovio.login.AnimRes;
import com.velnovio.login.DrawableIds;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.utils.TextChangeListener;
import com.velnovio.login.view.ClearAndHideEditText;
import com.velnovio.login.view.PhoneEditTextView;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;

public class SmsLoginFragment extends LoginBaseFragment<SmsLoginViewModel, ViewDataBinding> {
    private View clearPhoneButton;
    private ClearAndHideEditText passwordInput;
    private PhoneEditTextView phoneInput;
    /**
     * Filled only from the "phoneNumber" and "passWord" arguments in initData.
     */
    private String phoneNumber;
    private String password;

    private TextView errorText;
    private View loginButton;

    private void hideError() {
        // INVISIBLE, so the error row keeps its space and the form below does not shift.
        this.rootLayout.findViewById(IdRes.error_layout).setVisibility(View.INVISIBLE);
    }

    private void onNextClick(View view) {
        openVerifyCodeFragment();
    }

    private void onPhoneTextChanged(String str) {
        updateLoginButton();
    }

    private void onPasswordTextChanged(String str) {
        updateLoginButton();
    }

    private void onLoginClick(View view) {
        // getPhoneText strips the grouping spaces, so "138 1234 5678" becomes "13812345678";
        // getContent trims the password at both ends.
        String phoneText = this.phoneInput.getPhoneText();
        String content = this.passwordInput.getContent();
        String lastAccount = AppConfig.getPrefs().getString("user_account");
        // Whether or not the stored "user_account" is "0" or equals the typed phone, the result is
        // the same. An empty phone or password shows a toast; otherwise the activity gets the
        // phone and the encrypted password.
        if (TextUtils.equals(lastAccount, "0") || TextUtils.equals(lastAccount, phoneText)) {
            if (!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(content)) {
                ((SmsLoginActivity) this.activity).requestLogin(phoneText, EncryptUtils.encrypt(content));
                return;
            } else {
                AppConfig.getStorageService().showToast(this.activity, this.activity.getString(StringRes.enterPhoneAndPassword), Toast.LENGTH_SHORT);
                return;
            }
        }
        if (!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(content)) {
            ((SmsLoginActivity) this.activity).requestLogin(phoneText, EncryptUtils.encrypt(content));
        } else {
            AppConfig.getStorageService().showToast(this.activity, this.activity.getString(StringRes.enterPhoneAndPassword), Toast.LENGTH_SHORT);
        }
    }

    private void onBackDoorClick(View view, View view2) {
        ((SmsLoginActivity) this.activity).openBackDoor(view);
    }

    /**
     * The arguments may carry "phoneNumber" and "passWord"; initData reads them once the views
     * exist.
     */
    public static SmsLoginFragment newInstance(Bundle bundle) {
        SmsLoginFragment smsLoginFragment = new SmsLoginFragment();
        smsLoginFragment.setArguments(bundle);
        return smsLoginFragment;
    }

    /**
     * Runs from both input watchers. For example, with the phone filled but a password of "   ",
     * getContent trims it to empty, so the button stays disabled.
     */
    private void updateLoginButton() {
        String phoneText = this.phoneInput.getPhoneText();
        String content = this.passwordInput.getContent();
        if (TextUtils.isEmpty(phoneText) || TextUtils.isEmpty(content)) {
            this.loginButton.setEnabled(false);
        } else {
            this.loginButton.setEnabled(true);
        }
        hideError();
    }

    /**
     * Unlike the forgot-password path, this passes the whitespace-free digits from getPhoneText.
     */
    private void openVerifyCodeFragment() {
        Bundle bundle = new Bundle();
        // Passes the number currently typed.
        bundle.putString("phoneNumber", this.phoneInput.getPhoneText());
        ((SmsLoginActivity) this.activity).getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, SmsCodeFragment.newInstance(bundle)).addToBackStack(null).commit();
    }

    /**
     * Public so the activity can show a message here; the next edit of either input hides the row
     * again.
     */
    public void showError(String str) {
        this.errorText.setText(str);
        this.rootLayout.findViewById(IdRes.error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.loginSmsFragment;
    }

    @Override
    protected void initData() {
        // Also called from onViewStateRestored when there is no saved state.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.phoneNumber = arguments.getString("phoneNumber");
            this.password = arguments.getString("passWord");
            if (!TextUtils.isEmpty(this.phoneNumber)) {
                // setText runs PhoneEditTextView's formatting, so an 11-digit argument shows in
                // 3-4-4 groups.
                this.phoneInput.setText(this.phoneNumber);
            }
            if (!TextUtils.isEmpty(this.password)) {
                this.passwordInput.setPassWord(this.password);
            }
        }
    }

    @Override
    protected void initWidgets(final View view) {
        this.errorText = view.findViewById(IdRes.error_text);
        this.phoneInput = view.findViewById(IdRes.phoneInput);
        this.passwordInput = view.findViewById(IdRes.passwordInput);
        // Shows the visibility toggle and starts with the password masked.
        this.passwordInput.configure(true, false);
        this.passwordInput.getEditText().setHint(StringRes.passwordHint);
        this.clearPhoneButton = view.findViewById(IdRes.clearButton);
        this.loginButton = view.findViewById(IdRes.loginButton);
        this.phoneInput.setClearView(this.clearPhoneButton);
        // The debug hint gets the watermark drawable only when the feature flag is on.
        if (AppConfig.getFeatureFlags().isEnabled()) {
            DrawableUtils.setTextViewDrawable(DrawableIds.watermark, view.findViewById(IdRes.debugHint), 8, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
        view.findViewById(IdRes.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                onNextClick(view2);
            }
        });
        this.phoneInput.addTextChangedListener(new TextChangeListener(str -> this.onPhoneTextChanged(str)));
        // This watcher and the one added below both hide the error; the second also recomputes the
        // login button.
        this.passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hideError();
            }
        });
        this.passwordInput.getEditText().addTextChangedListener(new TextChangeListener(str -> this.onPasswordTextChanged(str)));
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                onLoginClick(view2);
            }
        });
        view.findViewById(IdRes.forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                hideKeyboard(view);
                // Trims only the ends of the displayed text, so the grouping spaces remain, e.g.
                // "138 1234 5678".
                String phone = phoneInput.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phone);
                ((SmsLoginActivity) activity).getSupportFragmentManager().beginTransaction().setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim, AnimRes.popEnterAnim, AnimRes.popExitAnim).replace(IdRes.fragment_container, ResetPasswordFragment.newInstance(bundle)).addToBackStack(null).commit();
            }
        });
        final View backDoorView = view.findViewById(IdRes.back_door);
        backDoorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                onBackDoorClick(backDoorView, view2);
            }
        });
        // Appended as the last child of rootLayout, so in a FrameLayout it draws above the form.
        addWatermark();
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Applies the arguments only when nothing was saved, so input text the framework restored is
        // kept.
        if (bundle == null) {
            initData();
        }
    }
}
