/*
 * Takes a six-character invite code and asks CourseViewModel to join the class with it once the
 * code view reports complete input. The invite result is observed through a ResultBuilder: on
 * success the room id is handed to the log writer, free disk space is checked, and the course
 * screen is opened. When free space is below 300, a dialog offering to clear the cache is shown
 * instead, and the room is not entered. Each outcome is also logged as an event, and a failure
 * shows the error message in tipsView.
 */
package com.jalnelia.aclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.fragment.BaseFragment;
import com.base.view.VerificationCodeView;
import com.base.view.MessageDialog;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.extensions.EventExtensions;
import com.jalnelia.aclass.log.LogFileWriter;
import com.jalnelia.aclass.utils.DiskUtils;
import com.jalnelia.aclass.utils.PxxAppCacheManager;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.rtc.pellemex.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class InviteCodeFragment extends BaseFragment {

    /**
     * codeView is found in createContentView, not initViews, so createContentView must run before
     * initViews and focusInput use it.
     */
    VerificationCodeView codeView;
    private Context context;
    private CourseViewModel courseViewModel;

    private TextView tipsView;
    /**
     * Kept so that a dialog already showing can be dismissed before a new one is built, and so
     * that the clear-cache button can close it.
     */
    private MessageDialog lowDiskDialog;

    View rootView;

    public InviteCodeFragment() {

    }

    private void clearCache() {
        // The confirmation toast uses the application instance as its context and is centered.
        PxxAppCacheManager.Companion.clearCache(this.getContext());
        AppConfig.getToaster().show(YKApplication.getInstance(), YKApplication.getInstance().getString(R.string.str_clear_cache_ok), Gravity.CENTER);
    }

    private void showKeyboard() {
        showSoftInput(codeView.getEditText());
    }

    @Override
    public void focusInput() {
        codeView.postDelayed(this::showKeyboard, 100L);
    }

    @Override
    public View createContentView() {
        // The root view is inflated once; later calls return the same view and keep the same
        // codeView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.invite_code_layout, null);
            codeView = rootView.findViewById(R.id.et_input);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        this.courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        this.context = getActivity();
        tipsView = view.findViewById(R.id.tips);

        setTitle(getResources().getString(R.string.str_join_class_by_invite_code));

        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = codeView.getInputContent();
                // Old error text is cleared on every completed input, even when no request is
                // sent, and before the request, so that a fast answer is not cleared with it.
                tipsView.setText("");
                // Only a non-empty code of exactly six characters is sent, and the content is read
                // again for the request.
                if (!TextUtils.isEmpty(code) && code.length() == 6) {
                    courseViewModel.joinByInviteCode(codeView.getInputContent(), getContext());
                }
            }
        });

        this.observeJoinResult();
    }

    public static InviteCodeFragment newInstance(Bundle bundle) {
        InviteCodeFragment fragment = new InviteCodeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    private void observeJoinResult() {
        ResultBuilderKt.observeState(this.courseViewModel.getInviteResult(), this, (Function1<ResultBuilder, Unit>) builder -> bindResult(builder));
    }

    //加入直播间
    private Unit joinRoom(ConnectCourse courseInfo) {

        // When no log writer exists, the error is logged and joining still goes on.
        if (LogFileWriter.instance() != null) {
            LogFileWriter.instance().setRoomId(courseInfo.getCourseDetail().getRoom().getRoomId());
        } else {
            Logger.error("error", " init wenspct waps failed, LogFileWriter.instance()");
        }

        // 剩余存储空间不足时不进入房间
        long spaceSize = DiskUtils.getAvailableSpace();
        // The value from DiskUtils.getAvailableSpace is compared in whatever unit that method
        // returns; below 300, the room is not entered and only the dialog is shown.
        if (spaceSize < 300L) {
            EventExtensions.logEvent(EventTool.Companion.getInstance(), "2", "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3");

            showLowDiskDialog();
            return null;
        }
        EventExtensions.logEvent(EventTool.Companion.getInstance(), "2", "\u6b63\u5e38\u8fdb\u5165\u623f\u95f4");
        // The course is passed as a Serializable under "courseInfo", and the screen is opened for
        // a result with request code 1007.
        ARouter.getInstance().build("/pxx/activity/CourseActivity").withSerializable("courseInfo", courseInfo).navigation(getActivity(), 1007);
        return null;
    }

    private Boolean onInviteFailed(Integer errCode, String errMsg, Throwable error) {
        // A null Throwable gives an empty detail, and a null errMsg is written into the event text
        // as "null" by string concatenation.
        String tips = (error == null) ? "" : error.getMessage();
        EventExtensions.logEvent(EventTool.Companion.getInstance(), "2", "\u9080\u8bf7\u63a5\u53e3\u5931\u8d25:" + errMsg + ",error:" + tips);
        this.tipsView.setText(errMsg);
        return true;
    }

    public Unit onConnectCourse(ConnectCourse courseInfo) {
        this.joinRoom(courseInfo);
        return null;
    }

    public Unit bindResult(ResultBuilder builder) {
        setResultCallbacks(builder);
        return null;
    }

    private Unit setResultCallbacks(ResultBuilder builder) {
        builder.onSuccess((Function1<ConnectCourse, Unit>) courseInfo -> onConnectCourse(courseInfo));
        builder.onError((Function3<Integer, String, Throwable, Boolean>) this::onInviteFailed);
        return null;
    }

    private void onClearCacheClicked(View view) {
        clearCache();
        // lowDiskDialog is set here, because this click can only come from the dialog that
        // showLowDiskDialog stored before showing. Clearing the cache does not retry the join.
        this.lowDiskDialog.dismiss();
    }

    private void showLowDiskDialog() {
        // Dismissing the old dialog first means the field never loses track of a dialog that is
        // still on screen.
        if (this.lowDiskDialog != null && lowDiskDialog.isShowing()) {
            lowDiskDialog.dismiss();
        }

        MessageDialog.Builder builder = new MessageDialog.Builder(this.getActivity(), R.style.CommonDialog);
        builder.setMessage(this.getString(R.string.low_disk_not_enter));
        builder.setTitleText(this.getString(R.string.go_setting_management_disk));
        builder.setPositiveText(this.getString(R.string.str_clear_cache));
        builder.setPositiveClickListener(view -> onClearCacheClicked(view));

        this.lowDiskDialog = builder.create();
        this.lowDiskDialog.show();
    }
}
