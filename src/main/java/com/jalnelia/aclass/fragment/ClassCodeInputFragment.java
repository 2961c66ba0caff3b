/*
 * Lets the user type a class code, regroups it as they type into blocks of four characters split
 * by spaces, and keeps the cursor beside the character just typed. The confirm button is enabled
 * only while the code has exactly 22 non-space characters. Confirming strips the spaces and passes
 * the code to CourseViewModel.queryPlayback. The answer arrives through observeCourse: on success
 * the playback screen opens if the course has a playback URL, and on error a message is shown in
 * tipsView.
 */
package com.jalnelia.aclass.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.fragment.BaseFragment;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.view_model.CourseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public class ClassCodeInputFragment extends BaseFragment {

    EditText inputEdit;
    TextView codeLengthView;
    View clearButton;
    TextView confirmButton;

    private TextView tipsView;
    private CourseViewModel courseViewModel;
    View rootView;

    private void showKeyboard() {
        showSoftInput(inputEdit);
    }

    @Override
    public void focusInput() {
        // Calls showKeyboard once, 100 ms later, through the edit text's message queue instead of
        // calling it directly.
        inputEdit.postDelayed(this::showKeyboard, 100L);
    }

    @Override
    public View createContentView() {
        // A new view is inflated on each call with no parent, unlike the invite-code screen, which
        // keeps its first view.
        rootView = View.inflate(getContext(), R.layout.layout_input_class_code, null);
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The view model is scoped to this fragment, so queries and the observed result share one
        // instance.
        this.courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        inputEdit = view.findViewById(R.id.et_input);
        codeLengthView = view.findViewById(R.id.cod_length);
        clearButton = view.findViewById(R.id.iv_clear);
        tipsView = view.findViewById(R.id.tips);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setVisibility(View.VISIBLE);
        // Confirm stays disabled until the text listener counts 22 characters.
        confirmButton.setEnabled(false);

        setTitle(getResources().getString(R.string.str_title_more_history));

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text re-enters onTextChanged with empty text, which hides this
                // button, disables confirm and resets the count. The tip is cleared here because
                // that empty branch returns before the tip-clearing step below.
                inputEdit.setText("");
                tipsView.setText("");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int changeStart, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    codeLengthView.setText("0");
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Empty text stops here, so the regrouping never runs on "" and the old tip is
                // kept.
                if (s == null || s.length() == 0) {
                    return;
                }
                tipsView.setText("");
                // start is the cursor position in the text as typed, before any regrouping.
                int start = inputEdit.getSelectionStart();
                // oldSpaceCount counts the spaces before the cursor in the text as typed. The
                // cursor is then shifted by the number of spaces regrouping adds or removes before it.
                CharSequence temp = s.subSequence(0, start);
                int oldSpaceCount = temp.length() - temp.toString().replace(" ", "").length();  //获取原有空格数
                // All spaces are removed, including any the user typed, so only this loop decides
                // where spaces go.
                String originStr = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < originStr.length(); i++) {
                    // A space goes before characters 4, 8, 12 and so on of the stripped text, so
                    // "123456789" becomes "1234 5678 9".
                    if (i != 0 && i % 4 == 0 && originStr.charAt(i) != ' ') {
                        sb.append(' ');//当到4的位数是增加一个空格  即每隔4个数增加一个空格
                        sb.append(originStr.charAt(i));
                    } else {
                        sb.append(originStr.charAt(i));
                    }
                }
                // 新的起始位置需要注意一下，因为start为原始的字符串截取后没有空格的，而在新的字符串sb中增加了空格以后，这里就应该是在新的sb字符串中截取输入EditText后光标位置的字符串长度
                CharSequence tempNew = sb.subSequence(0, Math.min(start, sb.length()));
                int newSpaceCount = tempNew.length() - tempNew.toString().replace(" ", "").length(); //获取新的空格数目
                // Example: the text is "1234", and the user types "5" at the end, giving s =
                // "12345" and start = 5 with no old spaces. sb is "1234 5", and its first 5
                // characters hold one space, so start becomes 6, right after the "5".
                if (newSpaceCount > oldSpaceCount) {
                    start = start + newSpaceCount - oldSpaceCount;
                } else if (newSpaceCount < oldSpaceCount) {
                    start = start + newSpaceCount - oldSpaceCount; //获取此时光标位置
                }
                // setText re-enters this listener with text that is already grouped, so the
                // rebuilt text equals s and no further setText happens. Input made only of spaces
                // gives an empty sb and is left as typed.
                if (!TextUtils.isEmpty(sb.toString().trim()) && !sb.toString().equals(s.toString())) {
                    inputEdit.setText(sb.toString());
                    // The clamp keeps the cursor inside the new text when the shifted start runs
                    // past its end.
                    inputEdit.setSelection(Math.min(start, inputEdit.getText().length())); //  新的起始位置为start的位置，即为新的EditText的光标位置
                }
                // The count ignores spaces, so a full code is 22 characters plus 5 separating
                // spaces.
                int len = sb.toString().replace(" ", "").length();
                codeLengthView.setText("" + len);
                if (len == 22) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirmButton.setOnClickListener(view1 -> onConfirmClicked(view1));

        this.observeCourse();
    }

    private void onConfirmClicked(View view) {
        // The view model gets the code without the spaces that were added for display.
        String courseCode = inputEdit.getText().toString().replace(" ", "");
        this.courseViewModel.queryPlayback(courseCode);
    }

    private void observeCourse() {
        // Observes the playback result with this fragment as lifecycle owner; the callback
        // receives a ResultBuilder, and bindResult attaches the success and error handlers to it.
        ResultBuilderKt.observeState(this.courseViewModel.getPlaybackResult(), this, (Function1<ResultBuilder, Unit>) builder -> bindResult(builder));
    }

    private Unit openPlayback(ConnectCourse courseInfo) {
        // A course with an empty playback URL shows a tip instead of opening playback.
        if (TextUtils.isEmpty(courseInfo.getCourseDetail().getPlayback().getPlaybackUrl())) {
            tipsView.setText(getResources().getString(R.string.str_class_in_formation));
            return null;
        }
        // The course is passed whole as a Serializable under "ConnectCourse", and the screen is
        // opened for a result with request code 1007.
        ARouter.getInstance().build("/pxx/activity/LoadPlaybackActivity").withSerializable("ConnectCourse", courseInfo)
                .navigation(getActivity(), 1007);
        return null;
    }

    private Boolean onQueryFailed(Integer errCode, String errMsg, Throwable error) {
        // The server's message is preferred; a null message falls back to the "code does not
        // exist" string.
        if (errMsg != null) {
            tipsView.setText(errMsg);
        } else {
            tipsView.setText(getResources().getString(R.string.str_class_code_not_exist));
        }
        return true;
    }

    public Unit onConnectCourse(ConnectCourse courseInfo) {
        openPlayback(courseInfo);
        return null;
    }

    public Unit bindResult(ResultBuilder builder) {
        setResultCallbacks(builder);
        return null;
    }

    /**
     * Each Unit-returning method returns null; each one is only passed to or called from the
     * Kotlin callbacks.
     */
    private Unit setResultCallbacks(ResultBuilder builder) {
        builder.onSuccess((Function1<ConnectCourse, Unit>) courseInfo -> onConnectCourse(courseInfo));
        builder.onError((Function3<Integer, String, Throwable, Boolean>) this::onQueryFailed);
        return null;
    }

    /**
     * args is ignored, and the fragment is created with no arguments.
     */
    public static BaseFragment newInstance(Object args) {
        ClassCodeInputFragment fragment = new ClassCodeInputFragment();
        return fragment;
    }
}
