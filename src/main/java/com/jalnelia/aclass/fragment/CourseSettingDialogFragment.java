/*
 * A dialog fragment whose content is the course_setting_dialog binding. It sets the title text and
 * wires the close button to dismissDialog. showDialog is a plain show under the caller's tag.
 */
package com.jalnelia.aclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalnelia.aclass.R;
import com.lanrivex.res.databinding.CourseSettingDialogBinding;

/** The classroom settings dialog on its binding (course_setting_dialog): the title and the close button. */
public class CourseSettingDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CourseSettingDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.course_setting_dialog, container, false);
        binding.title.setText(R.string.course_settings);
        binding.close.setOnClickListener(v -> dismissDialog());
        return binding.getRoot();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissDialog() {
        // Acts only while the dialog exists and is showing, so a second call, or a call before
        // show, does nothing.
        if (getDialog() != null && getDialog().isShowing()) {
            // Allowing state loss lets this run after the host has saved its state, where a plain
            // dismiss() would throw.
            dismissAllowingStateLoss();
        }
    }
}
