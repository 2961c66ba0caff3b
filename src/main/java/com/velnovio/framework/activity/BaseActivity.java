/*
 * Base activity that, right after the standard onCreate, replaces the window background with a
 * colour resource when a subclass overrides eyeProtectColor to return non-zero.
 */
package com.velnovio.framework.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velnovio.utils.PermissionHelper;

/**
 * Base of every screen: tints the window with the eye-protection colour.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default returns 0, so the window is tinted only when an override returns a resource
        // id.
        if (eyeProtectColor() != 0) {
            getWindow().setBackgroundDrawableResource(eyeProtectColor());
        }
    }

    /** The colour resource behind the content; 0 keeps the theme's background. */
    public int eyeProtectColor() {
        return 0;
    }

    /** Fragments hand over their permission helper; the screen itself asks for nothing. */
    public void setPermissionUtils(PermissionHelper permissionUtils) {
    }
}
