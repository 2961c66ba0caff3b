package com.velnovio.framework.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velnovio.utils.PermissionHelper;

/**
 * Base of every screen: tints the window with the eye-protection colour and keeps the
 * permission helper that its fragments share.
 */
public class BaseActivity extends AppCompatActivity {
    private PermissionHelper permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (eyeProtectColor() != 0) {
            getWindow().setBackgroundDrawableResource(eyeProtectColor());
        }
    }

    /** The colour resource behind the content; 0 keeps the theme's background. */
    public int eyeProtectColor() {
        return 0;
    }

    public PermissionHelper getPermissionUtils() {
        return permissionUtils;
    }

    public void setPermissionUtils(PermissionHelper permissionUtils) {
        this.permissionUtils = permissionUtils;
    }
}
