// Stand-in for LFilePicker (com.leon:lfilepickerlibrary, not served here), in the modified form the app
// calls, whose chain ends in a result callback: the called builder members over a plain file list
// (ui.LFilePickerActivity), which hands back the chosen paths in the "paths" extra.
package com.leon.lfilepickerlibrary;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Fragment fragment;
    private String title;
    private boolean multiple = true;

    public LFilePicker withSupportFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    /** Kept for the call: the result goes to the callback given to start, under a code of its own. */
    public LFilePicker withRequestCode(int requestCode) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public void start(ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(fragment.requireContext(), LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.TITLE, title).putExtra(LFilePickerActivity.MAX, multiple ? Integer.MAX_VALUE : 1);
        LFilePickerActivity.launch(fragment, intent, callback);
    }
}
