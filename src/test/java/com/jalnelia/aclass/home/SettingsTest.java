/*
 * Exercises the settings, account cancellation and parent monitor pages, each hosted by
 * SingleFragmentActivity and chosen by a path carried in the start intent. open signs in the
 * default account, starts the host for a path and builds the activity from the intent that start
 * produced. A page that leads on to another is followed by building a new host from the next
 * started intent. The tests check that sign-out and cancellation clear the shared user, finish the
 * page and start SMS login, and that the brand list shrinks when the limited flag is set.
 */
package com.jalnelia.aclass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activity.SingleFragmentActivity;
import com.jalnelia.aclass.R;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.proxy.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends HomeTest {
    Activity open(String path) throws Exception {
        signIn("13800000001", "abc12345");
        // The path travels as the intent's path extra, which the later tests read back from the
        // next pages.
        SingleFragmentActivity.start(app(), path);
        return Robolectric.buildActivity(SingleFragmentActivity.class, next()).setup().get();
    }

    @Test
    public void logOutAfterConfirmingReturnsToLogin() throws Exception {
        Activity settings = open("/pxx/SETTING");
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.common_title)).getText().toString());
        settings.findViewById(R.id.login_out).performClick();
        // The log-out button only asks for confirmation; the dialog's positive button is what
        // clears the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertNull(UserLiveData.getInstance().getValue());
        assertEquals(SmsLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void accountCancellationDeletesTheAccountAndLogsOut() throws Exception {
        open("/pxx/SETTING").findViewById(R.id.btn_unregister).performClick();
        Intent page = next();
        assertEquals("/pxx/CANCELLED_ACCOUNT", page.getStringExtra("path"));
        Activity cancel = Robolectric.buildActivity(SingleFragmentActivity.class, page).setup().get();
        cancel.findViewById(R.id.btn_cancel_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Cancellation waits on the server's answer, so the user is cleared later and the test
        // waits for it.
        waitFor(() -> UserLiveData.getInstance().getValue() == null);
        assertTrue(cancel.isFinishing());
        assertEquals(SmsLoginActivity.class.getName(), next().getComponent().getClassName());
        // The same credentials now sign in to nothing, which shows the account was deleted on the
        // server.
        assertNull(signIn("13800000001", "abc12345"));
    }

    @Test
    public void parentMonitorListsBrandsAndOpensTheChosenGuide() throws Exception {
        LinearLayout brands = open("/pxx/PARENT_MONITOR").findViewById(R.id.brand_container);
        // Seven entries are listed; the one at index 4 is checked by name and then opened.
        assertEquals(7, brands.getChildCount());
        assertEquals("vivo", ((TextView) brands.getChildAt(4)).getText().toString());
        brands.getChildAt(4).performClick();
        Intent guide = next();
        assertEquals("/pxx/BRAND_MONITOR", guide.getStringExtra("path"));
        Activity page = Robolectric.buildActivity(SingleFragmentActivity.class, guide).setup().get();
        assertEquals("How to set up monitoring on a vivo phone", ((TextView) page.findViewById(R.id.common_title)).getText().toString());
    }

    @Test
    public void limitedDevicesListOnlyHuaweiAndXiaomi() throws Exception {
        // The flag is set before open so the page reads it when built, and the list drops from
        // seven entries to three.
        AppConfig.getPrefs().putBoolean("brand_limited", true);
        LinearLayout brands = open("/pxx/PARENT_MONITOR").findViewById(R.id.brand_container);
        assertEquals(3, brands.getChildCount());
        assertEquals("Xiaomi", ((TextView) brands.getChildAt(2)).getText().toString());
    }
}
