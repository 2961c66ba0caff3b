/*
 * Checks how the login screen is reached. On a fresh launch(), SmsLoginActivity must show the
 * phone and password fields with login disabled. Navigating the ARouter path for that activity
 * must start it. The second test idles the main looper so ARouter's start request has run, then
 * compares only the started activity's class name from nextStarted.
 */
package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalnelia.aclass.AppTest;
import com.velnovio.login.activity.SmsLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LoginScreenTest extends AppTest {
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof SmsLoginActivity);
        assertTrue(activity.findViewById(IdRes.phoneInput).isShown());
        assertTrue(activity.findViewById(IdRes.passwordInput).isShown());
        assertFalse(activity.findViewById(IdRes.loginButton).isEnabled());
    }

    @Test
    public void routeLandsOnTheLoginActivity() throws Exception {
        launch();
        ARouter.getInstance().build("/login/activity/SmsLoginActivity").navigation();
        ShadowLooper.idleMainLooper();
        assertEquals(SmsLoginActivity.class.getName(), nextStarted());
    }
}
