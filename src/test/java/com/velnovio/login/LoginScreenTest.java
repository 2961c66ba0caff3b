package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velnovio.login.activity.SmsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void launcherShowsTheLoginForm() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalnelia.aclass");
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        SmsLoginActivity activity = controller.get();
        View phone = activity.findViewById(IdRes.phoneInput);
        View password = activity.findViewById(IdRes.passwordInput);
        View login = activity.findViewById(IdRes.loginButton);
        assertTrue(phone.isShown());
        assertTrue(password.isShown());
        assertEquals(false, login.isEnabled());
    }
}
