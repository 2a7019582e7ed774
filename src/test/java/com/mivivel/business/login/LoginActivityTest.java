/*
 * Robolectric tests of the SMS login screen against the local server, whose console output,
 * captured in LocalServerTest.CONSOLE, carries each code it sends. askCode fills in the phone
 * number, taps the code button, waits for that button to disable, and reads the code from the last
 * word of the first console line. Tests check the phone-length rule on both the client and the
 * server, and check sign-in both with a changed code and with the texted code.
 */
package com.mivivel.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivivel.base.Message;
import com.mivivel.business.account.AccountManager;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LocalServerTest {

    private static final String PHONE = "13800138000";
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String askCode() throws Exception {
        // Cleared first so that index 0 is this request's line.
        LocalServerTest.CONSOLE.clear();
        screen.etPhone.setText(PHONE);
        screen.tvGetValidate.performClick();
        // The button disables once the send has gone through, so the console line exists by the
        // time it is read.
        LocalServerTest.await(() -> !screen.tvGetValidate.isEnabled());
        String line = LocalServerTest.CONSOLE.get(0);
        assertTrue(line, line.startsWith("SMS code for " + PHONE + ": "));
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    @Test
    public void codeIsSentForAFullPhoneNumberAndShortOnesAreRefused() throws Exception {
        screen.etPhone.setText("1380013");
        screen.tvGetValidate.performClick();
        assertEquals(screen.getString(R.string.toast_phone_format_wrong), ShadowToast.getTextOfLatestToast());
        // the server refuses it as well
        new LoginPresenter().requestSmsCode("1380013", Message.obtain(screen));
        LocalServerTest.await(() -> "Please enter an 11-digit phone number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please enter an 11-digit phone number", ShadowToast.getTextOfLatestToast());

        assertEquals(6, askCode().length());
        assertEquals("The code has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInWithTheTextedCodeOnly() throws Exception {
        String code = askCode();
        screen.ibAgreementCheck.performClick();
        // Changes only the first digit, so 123456 becomes 223456 and 654321 becomes 154321; the
        // wrong code keeps its length and differs from the real one.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        screen.etValidate.setText(wrong);
        screen.tvLogin.performClick();
        LocalServerTest.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        // The screen stays open after a failed attempt.
        assertFalse(screen.isFinishing());

        screen.etValidate.setText(code);
        screen.tvLogin.performClick();
        // Success finishes the screen with RESULT_OK and marks the account as signed in by SMS.
        LocalServerTest.await(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountManager.isSmsLogin());
    }
}
