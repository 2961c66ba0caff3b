/*
 * Nickname screen that checks the typed name locally, sends it through
 * SmsLoginViewModel.editNickname and waits for the answer on the login LiveData that sign-in also
 * uses. Success publishes the returned user globally, opens the main screen and closes this one;
 * failure shows the server message in the error row.
 */
package com.velnovio.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.framework.activity.BaseVMActivity;
import com.velnovio.login.IdRes;
import com.velnovio.login.LayoutRes;
import com.velnovio.login.StringRes;
import com.velnovio.login.view_model.SmsLoginViewModel;

import kotlin.Unit;

/**
 * Asks a user whose nickname is not made of letters for a new one, saves it through the server
 * and goes on to the main screen.
 */
@Route(path = "/pxx/activity/ForceEditNameActivity")
public class ForceEditNameActivity extends BaseVMActivity<SmsLoginViewModel, ViewDataBinding> {
    private EditText nameInput;
    private TextView errorText;

    @Override
    public Integer getLayoutId() {
        // initView inflates the layout itself with setContentView.
        return null;
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(LayoutRes.activity_force_edit_name);
        nameInput = findViewById(IdRes.name_input);
        errorText = findViewById(IdRes.error_text);
        findViewById(IdRes.save_button).setOnClickListener(this::onSaveClick);
        // observeState hands each login-result update to bindResult, which attaches the success
        // and error handlers.
        ResultBuilderKt.observeState(obtainViewModel().getLoginResult(), this, this::bindResult);
    }

    /**
     * ViewModelProvider keyed on this activity returns the same SmsLoginViewModel on every call,
     * so the instance observed in initView is the one editNickname runs on.
     */
    private SmsLoginViewModel obtainViewModel() {
        return new ViewModelProvider(this).get(SmsLoginViewModel.class);
    }

    private void onSaveClick(View view) {
        // Trimmed first, so a name of only spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showError(getString(StringRes.enter_nickname));
            return;
        }
        // The input's hint doubles as the format message, so the layout's hint text must describe
        // the allowed form.
        if (!SmsLoginActivity.NICKNAME.matcher(name).matches()) {
            showError(nameInput.getHint().toString());
            return;
        }
        obtainViewModel().editNickname(name);
    }

    private Unit bindResult(ResultBuilder<UserInfo> builder) {
        builder.onSuccess(this::onNameSaved);
        builder.onError((code, msg, throwable) -> {
            showError(msg);
            return Boolean.TRUE;
        });
        return null;
    }

    private Unit onNameSaved(UserInfo userInfo) {
        // postValue updates the shared user asynchronously; finish keeps back navigation from
        // returning here.
        UserLiveData.Companion.getInstance().postValue(userInfo);
        ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
        finish();
        return null;
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
