/*
 * Settings screen with a back button, a logout button and an entry to account cancellation. Logout
 * asks for confirmation in a MessageDialog first. Confirming logs out through the account service,
 * closes the dialog and finishes the host activity. The cancellation button opens the
 * "/pxx/CANCELLED_ACCOUNT" route through SingleFragmentActivity.
 */
package com.jalnelia.aclass.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.SingleFragmentActivity;
import com.base.view.MessageDialog;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.utils.SafeClickListener;

@Route(path = "/pxx/SETTING")
public class SettingFragment extends BaseLayoutFragment {

    /**
     * 确认退出对话框。
     */
    private void confirmLogout() {
        // context and activity come from BaseLayoutFragment, and this dialog is built directly
        // rather than through MessageDialog.Builder.
        MessageDialog dialog = new MessageDialog(context, R.style.CommonDialog);
        dialog.setTitleText(getString(R.string.str_logout_sure));
        dialog.setImmersive(false);
        // Only the positive button has a handler here; closing the dialog any other way leaves the
        // user logged in.
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getAccountService().logout();
                // The dialog is dismissed before the activity finishes, so it is not left showing
                // on a closing window.
                dialog.dismiss();
                getActivity().finish();

            }
        });
        dialog.show();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_setting;
    }

    @Override
    protected void initViews(View rootView) {
        //设置标题
        ((TextView)rootView.findViewById(R.id.common_title)).setText(getResources().getString(R.string.str_setting));
        //设置“关闭”按钮。
        rootView.findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        //设置“退出”按钮。
        rootView.findViewById(R.id.login_out).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                confirmLogout();
            }
        });
        rootView.findViewById(R.id.btn_unregister).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Opens the cancellation route in a SingleFragmentActivity started from this
                // fragment's activity.
                SingleFragmentActivity.start(activity, "/pxx/CANCELLED_ACCOUNT");
            }
        });
    }

}
