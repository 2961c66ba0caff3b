/*
 * A page with one button that calls the account cancel API once the user confirms in a
 * MessageDialog. The Retrofit callback hands the outcome to done on the UI thread. On success,
 * done logs the account out and closes the activity; in any other case it shows the server's error
 * text, or the HTTP message, in a toast.
 */
package com.jalnelia.aclass.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.view.MessageDialog;
import com.jalnelia.aclass.R;
import com.velnovio.data_module.BaseRetrofitClient;
import com.velnovio.data_module.api.AccountApi;
import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.proxy.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cancels the signed-in account on the server after a confirmation, then logs out.
 */
@Route(path = "/pxx/CANCELLED_ACCOUNT")
public class CancelledAccountFragment extends BaseLayoutFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancelled_account;
    }

    @Override
    protected void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.common_title)).setText(R.string.str_cancel_account);
        rootView.findViewById(R.id.common_back).setOnClickListener(v -> activity.finish());
        rootView.findViewById(R.id.btn_cancel_account).setOnClickListener(v -> {
            MessageDialog dialog = new MessageDialog(context, R.style.CommonDialog);
            dialog.setTitleText(getString(R.string.str_cancel_account_sure));
            // The dialog is dismissed before the request starts.
            dialog.setPositiveClickListener(view -> {
                dialog.dismiss();
                cancelAccount();
            });
            dialog.show();
        });
    }

    private void cancelAccount() {
        new BaseRetrofitClient().getService(AccountApi.class).cancel().enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // Retrofit gives a null body when the HTTP status is not a success or the body
                // can't be read. In that case response.message(), the HTTP reason phrase, becomes
                // the error text.
                ApiResponse<Object> body = response.body();
                // Success needs both a body and isSuccess. For example, HTTP 200 with isSuccess
                // false toasts getErrorMsg().
                activity.runOnUiThread(() -> done(body != null && body.isSuccess(), body == null ? response.message() : body.getErrorMsg()));
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                // A network or conversion failure toasts the throwable's message.
                activity.runOnUiThread(() -> done(false, t.getMessage()));
            }
        });
    }

    private void done(boolean cancelled, String error) {
        if (cancelled) {
            // Logs out through the app's account service, then closes the page.
            AppConfig.getAccountService().logout();
            activity.finish();
        } else {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }
}
