/*
 * Checks the login screen's input rules by driving its views directly after a fresh launch().
 * Phone digits are shown grouped 3-4-4, while getPhoneText returns them without spaces. The code
 * form enables its buttons only for an eleven-digit phone and a four-character code. Asking for a
 * reset code for a phone with no account shows the server's message. Screens reached by a click
 * are settled with ShadowLooper.idleMainLooper before their views are looked up.
 */
package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalnelia.aclass.AppTest;
import com.velnovio.login.view.GetSmsView;
import com.velnovio.login.view.PhoneEditTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LoginRulesTest extends AppTest {
    @Test
    public void phoneNumbersAreGroupedAndTheCursorStaysInPlace() throws Exception {
        Activity activity = launch();
        PhoneEditTextView phone = activity.findViewById(IdRes.phoneInput);
        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        // The spaces are display only: getPhoneText gives back the bare eleven digits.
        assertEquals("13812345678", phone.getPhoneText());
        phone.setText("1381234");
        phone.setSelection(1);
        // A space typed by hand at index 1 is removed again by the formatter, so the text stays
        // "138 1234" and the cursor does not jump past an inserted character.
        phone.getText().insert(1, " ");
        assertEquals("138 1234", phone.getText().toString());
        assertEquals(1, phone.getSelectionStart());
    }

    @Test
    public void theCodeFormNeedsAFourCharacterCodeAndAnElevenDigitPhone() throws Exception {
        Activity activity = launch();
        activity.findViewById(IdRes.nextButton).performClick();
        // Runs the main looper's pending tasks so the views shown after the click exist before
        // findViewById.
        ShadowLooper.idleMainLooper();
        GetSmsView sms = activity.findViewById(IdRes.sms_view);
        // Ten digits is one short of a full phone, so both buttons must stay off even with a valid
        // code.
        sms.getPhoneView().setText("1380000000");
        sms.getMessageView().setText("1234");
        assertFalse(activity.findViewById(IdRes.submit_button).isEnabled());
        assertFalse(activity.findViewById(IdRes.getCodeButton).isEnabled());
        sms.getPhoneView().setText("13800000001");
        assertTrue(activity.findViewById(IdRes.getCodeButton).isEnabled());
        // Three characters is one short of the code length, so submit turns off again even though
        // the phone is now valid.
        sms.getMessageView().setText("123");
        assertFalse(activity.findViewById(IdRes.submit_button).isEnabled());
        sms.getMessageView().setText("1234");
        assertTrue(activity.findViewById(IdRes.submit_button).isEnabled());
    }

    @Test
    public void aResetCodeForAnUnknownPhoneShowsTheServerMessage() throws Exception {
        Activity activity = launch();
        activity.findViewById(IdRes.forgotPasswordButton).performClick();
        ShadowLooper.idleMainLooper();
        GetSmsView sms = activity.findViewById(IdRes.reset_sms_view);
        sms.getPhoneView().setText("13900000009");
        activity.findViewById(IdRes.getCodeButton).performClick();
        TextView error = activity.findViewById(IdRes.error_text);
        // The message appears some time after the click, so the test waits for the view to be
        // shown before reading its text.
        waitFor(error::isShown);
        assertEquals("No account with this phone number", error.getText().toString());
    }
}
