/*
 * Exercises the invite-code and class-code dialogs against the test server: how they filter and
 * format input, when they send a code, and which tips they show for the server's error answers.
 * Every test goes through show(), which signs in first, shows the dialog on a plain
 * FragmentActivity and runs the main looper so the dialog's view exists before fields are looked
 * up.
 */
package com.jalnelia.aclass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.base.fragment.BaseFragment;
import com.base.view.VerificationCodeView;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.fragment.ClassCodeInputFragment;
import com.jalnelia.aclass.fragment.InviteCodeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The input rules of the invite-code and class-code dialogs, and the server's answers to bad codes. */
public class CodeInputTest extends HomeTest {
    /**
     * Signing in first gives the dialog's request an account; the password is the one the test
     * server takes for this number.
     */
    BaseFragment show(BaseFragment dialog) throws Exception {
        signIn("13800000001", "abc12345");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.showDialog(host.getSupportFragmentManager());
        // Idling the main looper runs the pending fragment transaction; without it requireView()
        // would throw.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void inviteCodeIsSentOnlyWhenAllSixCellsAreFilledAndAWrongOneIsExplained() throws Exception {
        BaseFragment dialog = show(InviteCodeFragment.newInstance(null));
        VerificationCodeView code = dialog.requireView().findViewById(R.id.et_input);
        TextView tips = dialog.requireView().findViewById(R.id.tips);
        tips.setText("old");
        // Five characters fill only five of six cells, so no request goes out and the tip keeps
        // its old text.
        code.getEditText().setText("ZZZ99");
        assertEquals("old", tips.getText().toString());
        code.getEditText().setText("ZZZ999");
        // The sixth character sends the code, and the server's rejection appears as the tip.
        waitFor(() -> tips.getText().toString().equals("Invite code not valid"));
    }

    @Test
    public void classCodeIsGroupedByFourAndConfirmWaitsForTwentyTwo() throws Exception {
        BaseFragment dialog = show(ClassCodeInputFragment.newInstance(null));
        EditText input = dialog.requireView().findViewById(R.id.et_input);
        TextView length = dialog.requireView().findViewById(R.id.cod_length);
        TextView confirm = dialog.requireView().findViewById(R.id.confirm);
        input.setText("AC1000000000000000000");
        // The 21 characters are grouped by four with spaces, and the counter counts characters
        // without the spaces.
        assertEquals("AC10 0000 0000 0000 0000 0", input.getText().toString());
        assertEquals("21", length.getText().toString());
        assertFalse(confirm.isEnabled());
        // The 22nd character enables confirm, which then sends the code and shows the server's
        // answer.
        input.append("9");
        assertEquals("22", length.getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        TextView tips = dialog.requireView().findViewById(R.id.tips);
        waitFor(() -> tips.getText().toString().equals("No class has this code"));
        // Clearing the field resets the counter to 0.
        dialog.requireView().findViewById(R.id.iv_clear).performClick();
        assertEquals("0", length.getText().toString());
    }

    @Test
    public void aSpaceTypedInsideAGroupIsTakenOutAndTheCursorStaysBeforeTheNextDigit() throws Exception {
        EditText input = show(ClassCodeInputFragment.newInstance(null)).requireView().findViewById(R.id.et_input);
        input.setText("12345678");
        input.setSelection(3);
        // A space inserted at index 3 splits the group "1234"; the watcher removes it and regroups
        // to "1234 5678".
        input.getText().insert(3, " ");
        assertEquals("1234 5678", input.getText().toString());
        // The cursor stays at 3, before the "4" that followed the removed space.
        assertEquals(3, input.getSelectionStart());
    }

    @Test
    public void aPlaybackStillBeingMadeIsExplained() throws Exception {
        BaseFragment dialog = show(ClassCodeInputFragment.newInstance(null));
        ((EditText) dialog.requireView().findViewById(R.id.et_input)).setText("AC10000000000000000005");
        dialog.requireView().findViewById(R.id.confirm).performClick();
        TextView tips = dialog.requireView().findViewById(R.id.tips);
        // For this code the server answers that the playback is still being made, and the dialog
        // shows that as its tip.
        waitFor(() -> tips.getText().toString().equals("The playback of this class is being made"));
    }
}
