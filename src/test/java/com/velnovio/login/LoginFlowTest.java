/*
 * Walks the login module's screens under Robolectric against the test server, where two accounts
 * are seeded: password login, SMS-code login, the reconnect submit, the code rate limit, password
 * reset, the saved account, the debug server picker and the forced nickname. Each test gets the
 * login activity from launch(), types into views found through IdRes, and clicks with click() so
 * the main looper runs the handlers. Server replies arrive asynchronously, so tests then wait for
 * an error text, for the screen to finish, or for a code issued by the server. nextStarted() names
 * the screen the flow moved on to; prefs, UserDatabase and UserLiveData show what a login stored.
 */
package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.MainActivity;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.activity.ForceEditNameActivity;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.database.UserDatabase;
import com.velnovio.login.view.ClearAndHideEditText;
import com.velnovio.login.view.GetSmsView;
import com.velnovio.proxy.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends AppTest {
    /**
     * Logging in with ALICE goes on to MainActivity and with BOB to the nickname screen, as the
     * tests below show.
     */
    private static final String ALICE = "13800000001";
    private static final String BOB = "13800000002";

    /**
     * The screen under test; launch() or a build replaces it, and every helper reads it.
     */
    private Activity activity;

    private void typePassword(String phone, String password) {
        ((EditText) activity.findViewById(IdRes.phoneInput)).setText(phone);
        ((ClearAndHideEditText) activity.findViewById(IdRes.passwordInput)).getEditText().setText(password);
    }

    /** Opens the login screen and logs in with the password, until the screen closes. */
    private void logIn(String phone, String password) throws Exception {
        activity = launch();
        typePassword(phone, password);
        click(IdRes.loginButton);
        // A successful login finishes the login screen; a failed one leaves it open, and the wait
        // would not end.
        waitFor(activity::isFinishing);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted UI updates land before the checks; network replies
        // still need waitFor.
        ShadowLooper.idleMainLooper();
    }

    private TextView error() {
        return activity.findViewById(IdRes.error_text);
    }

    @Test
    public void passwordLoginSavesTheAccountAndAsksForANickname() throws Exception {
        logIn(BOB, "xyz98765");
        assertEquals(ForceEditNameActivity.class.getName(), nextStarted());
        assertEquals(BOB, UserLiveData.Companion.getInstance().getValue().getPhone());
        // query(1) returns the stored account text, which must contain the phone that logged in.
        assertTrue(new UserDatabase(app()).query(1).contains(BOB));
        assertTrue(AppConfig.getPrefs().getBoolean("auto_login", false));
        assertEquals(BOB, AppConfig.getPrefs().getString("user_account"));
    }

    @Test
    public void passwordLoginWithALetterNicknameGoesToTheMainRoute() throws Exception {
        logIn(ALICE, "abc12345");
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void loginButtonNeedsBothFieldsAndAWrongPasswordShowsTheServerMessage() throws Exception {
        activity = launch();
        ((EditText) activity.findViewById(IdRes.phoneInput)).setText(ALICE);
        // With only the phone filled in, the login button stays disabled.
        assertFalse(activity.findViewById(IdRes.loginButton).isEnabled());
        typePassword(ALICE, "wrong-password");
        assertTrue(activity.findViewById(IdRes.loginButton).isEnabled());
        click(IdRes.loginButton);
        waitFor(() -> error().isShown());
        assertEquals("Wrong phone number or password", error().getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        activity = launch();
        ((EditText) activity.findViewById(IdRes.phoneInput)).setText(ALICE);
        click(IdRes.nextButton);
        GetSmsView sms = activity.findViewById(IdRes.sms_view);
        assertEquals("the number typed goes on", ALICE, sms.getPhoneNum());
        sms.getPhoneView().setText(BOB);
        click(IdRes.getCodeButton);
        // Code type "0" is the one the SMS login screen asks for; the reset below reads type "1".
        waitFor(() -> server.issuedCode(BOB, "0") != null && !activity.findViewById(IdRes.getCodeButton).isEnabled());
        assertTrue(AppConfig.getPrefs().getLong("sms_send_time", 0) > 0);
        // A code sure to differ from the one issued: 1111 if the server issued 0000, otherwise
        // 0000.
        sms.getMessageView().setText("0000".equals(server.issuedCode(BOB, "0")) ? "1111" : "0000");
        click(IdRes.submit_button);
        waitFor(() -> error().isShown());
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.error_44), error().getText().toString());
        // The issued code is then typed, so the second submit logs in.
        sms.getMessageView().setText(server.issuedCode(BOB, "0"));
        click(IdRes.submit_button);
        waitFor(activity::isFinishing);
        assertEquals(ForceEditNameActivity.class.getName(), nextStarted());
    }

    /** The network comes back: the code screen submits what the submit button would, or nothing. */
    @Test
    public void aReconnectSubmitsOnlyACompleteForm() throws Exception {
        activity = launch();
        click(IdRes.nextButton);
        // Broadcasting CONNECTIVITY_ACTION and idling runs the screen's receiver as though the
        // network had come back.
        Runnable reconnect = () -> {
            app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        };
        reconnect.run();   // no phone yet
        GetSmsView sms = activity.findViewById(IdRes.sms_view);
        sms.getPhoneView().setText(BOB);
        click(IdRes.getCodeButton);
        waitFor(() -> server.issuedCode(BOB, "0") != null);
        reconnect.run();   // no code yet
        sms.getMessageView().setText(server.issuedCode(BOB, "0"));
        // Both the phone and the code are filled in now, so this reconnect submits and the screen
        // closes with no error.
        reconnect.run();
        waitFor(activity::isFinishing);
        assertFalse(error().isShown());
    }

    @Test
    public void aSecondCodeWithinAMinuteShowsError43() throws Exception {
        activity = launch();
        click(IdRes.nextButton);
        GetSmsView sms = activity.findViewById(IdRes.sms_view);
        sms.getPhoneView().setText(ALICE);
        click(IdRes.getCodeButton);
        waitFor(() -> server.issuedCode(ALICE, "0") != null);
        // Stopping the timer and putting back the resend label lets the second click reach the
        // server inside the minute, which refuses it.
        sms.cancelTimer();
        ((TextView) activity.findViewById(IdRes.getCodeButton)).setText(com.jalnelia.aclass.R.string.resend_label);
        sms.getPhoneView().setText(ALICE);
        click(IdRes.getCodeButton);
        waitFor(() -> error().isShown());
        assertEquals("Codes are sent at most once a minute", error().getText().toString());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        activity = launch();
        ((EditText) activity.findViewById(IdRes.phoneInput)).setText(ALICE);
        click(IdRes.forgotPasswordButton);
        GetSmsView sms = activity.findViewById(IdRes.reset_sms_view);
        sms.getPhoneView().setText(ALICE);
        click(IdRes.getCodeButton);
        waitFor(() -> server.issuedCode(ALICE, "1") != null);
        sms.getMessageView().setText(server.issuedCode(ALICE, "1"));
        ClearAndHideEditText password = activity.findViewById(IdRes.new_password);
        ClearAndHideEditText repeat = activity.findViewById(IdRes.repeat_password);
        password.getEditText().setText("newpass99");
        repeat.getEditText().setText("newpass98");
        click(IdRes.submit_button);
        // The match check runs before the format check, so mismatched passwords report only the
        // mismatch.
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.password_not_match), error().getText().toString());
        // Letters alone fail the format check; newpass99, with digits, passes it.
        password.getEditText().setText("onlyletters");
        repeat.getEditText().setText("onlyletters");
        click(IdRes.submit_button);
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.password_format_error), error().getText().toString());
        password.getEditText().setText("newpass99");
        repeat.getEditText().setText("newpass99");
        click(IdRes.eye_toggle);
        // The eye toggle changes the repeat field's input type to 145.
        assertEquals(145, repeat.getEditText().getInputType());
        click(IdRes.submit_button);
        // After a successful reset the screen returns to the login form, whose login button
        // reappears.
        waitFor(() -> activity.findViewById(IdRes.loginButton) != null);
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        typePassword(ALICE, "newpass99");
        click(IdRes.loginButton);
        waitFor(activity::isFinishing);
    }

    @Test
    public void theSavedAccountFillsTheFormAndTheIntentExtraWins() throws Exception {
        logIn(BOB, "xyz98765");
        activity = launch();
        // A previous login saved BOB, so a new login screen fills in that phone.
        assertEquals(BOB, ((com.velnovio.login.view.PhoneEditTextView) activity.findViewById(IdRes.phoneInput)).getPhoneText());
        UserInfo extra = new UserInfo();
        extra.setPhone(ALICE);
        extra.setPassword("abc12345");
        // An account passed as the login_account extra wins over the saved one and fills in both
        // the phone and the password.
        Intent intent = new Intent(app(), SmsLoginActivity.class).putExtra("login_account", extra);
        activity = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(ALICE, ((com.velnovio.login.view.PhoneEditTextView) activity.findViewById(IdRes.phoneInput)).getPhoneText());
        assertEquals("abc12345", ((ClearAndHideEditText) activity.findViewById(IdRes.passwordInput)).getContent());
    }

    @Test
    public void sevenQuickTapsOpenTheServerPickerInDebugBuilds() throws Exception {
        activity = launch();
        // An account record is stored so the test can show that switching servers clears it.
        new UserDatabase(app()).insert(1, "{}");
        for (int i = 0; i < 7; i++) {
            activity.findViewById(IdRes.back_door).performClick();
        }
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((android.view.ViewGroup) popup.getContentView()).getChildAt(2).performClick();
        assertEquals(2, AppConfig.getPrefs().getInt("server_id", 1));
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.server_switch_2), ShadowToast.getTextOfLatestToast());
        // Switching servers clears the saved account and moves the config to the test environment.
        assertNull(new UserDatabase(app()).query(1));
        assertTrue(AppConfig.getEnvConfig().isTest());
    }

    @Test
    public void backReturnsToTheLoginForm() throws Exception {
        activity = launch();
        click(IdRes.nextButton);
        assertNotNull(activity.findViewById(IdRes.sms_view));
        click(IdRes.back_button);
        assertNull(activity.findViewById(IdRes.sms_view));
        // Back on the code screen removes sms_view and shows the login form again; a second back
        // then finishes the screen.
        assertTrue(activity.findViewById(IdRes.loginButton).isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNicknameIsSavedThroughTheServer() throws Exception {
        logIn(BOB, "xyz98765");
        assertEquals(ForceEditNameActivity.class.getName(), nextStarted());
        activity = Robolectric.buildActivity(ForceEditNameActivity.class).setup().get();
        click(IdRes.save_button);
        // Saving with no name shows the enter_nickname error and stays on the screen.
        assertEquals(activity.getString(com.jalnelia.aclass.R.string.enter_nickname), error().getText().toString());
        ((EditText) activity.findViewById(IdRes.name_input)).setText("Bob 99");
        click(IdRes.save_button);
        // A name with a space and digits is refused, since only letters are allowed.
        assertEquals("Letters only, e.g. Alice", error().getText().toString());
        ((EditText) activity.findViewById(IdRes.name_input)).setText("Bob");
        click(IdRes.save_button);
        waitFor(activity::isFinishing);
        assertEquals("Bob", UserLiveData.Companion.getInstance().getValue().getNickName());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
