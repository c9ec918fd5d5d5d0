/*
 * Drives RegisterActivity through Robolectric in three tests. The first opens it from
 * LoginActivity's register button and fills the four fields with a fresh phone number. It then
 * checks that an account is stored and that RESULT_OK, handed back by hand, makes the sign-in
 * screen finish as well. The second checks the messages on empty and malformed fields, that no
 * register request is sent for them, and how the service's refusal of a taken number is shown. The
 * third follows the terms link to TermsOfServiceActivity.
 */
package ir.talneto.booksharing.application.ui.register;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.application.ui.termsOfService.TermsOfServiceActivity;

import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.advanceClock;
import static ir.talneto.booksharing.StandIn.countLogged;
import static ir.talneto.booksharing.StandIn.error;
import static ir.talneto.booksharing.StandIn.follow;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.texts;
import static ir.talneto.booksharing.StandIn.type;
import static ir.talneto.booksharing.StandIn.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering on RegisterActivity, opened from the sign-in screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void aNewUserRegistersFromSignInAndIsSignedIn() {
        StandIn.start();
        // Builds an eleven-digit number from the clock so each run registers a number not yet
        // taken. For example, 123456789012 microseconds % 10000000 = 6789012, which gives
        // "09396789012"; smaller values are zero-padded to seven digits.
        String phone = String.format("0939%07d", (System.nanoTime() / 1000) % 10000000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        // This intent both builds RegisterActivity and later serves as the request key when the
        // result is delivered back to login.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        type(register, R.id.firstNameTextInputLayout, "علی");
        type(register, R.id.lastNameTextInputLayout, "کریمی");
        type(register, R.id.phoneTextInputLayout, phone);
        type(register, R.id.passwordTextInputLayout, "qwerty12");
        register.findViewById(R.id.registerButton).performClick();
        // Waits until registration has stored an account. The finish assertions below hold only
        // after the clock moves on 1500 ms.
        StandIn.idleUntil(() -> account(register) != null);
        advanceClock(1500);

        // The stored account is named by the phone number, not by the first and last name.
        assertEquals(phone, account(register).name);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not carry results between activities, so register's code and intent are
        // passed to login explicitly. advanceClock(0) then runs what login posts in response.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        advanceClock(0);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void emptyOrInvalidFieldsShowTheirErrorsAndNothingIsSent() throws Exception {
        // newUser supplies a number that is already registered; it is used as the taken number
        // further down.
        String taken = newUser();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register POSTs already logged are counted now, so the later equality shows that the
        // invalid submits sent nothing.
        int sent = countLogged("POST /api/security/register");

        // With every field empty, each of the four layouts gets its own required-field message.
        register.findViewById(R.id.registerButton).performClick();
        assertEquals("نام را وارد کنید", error(register, R.id.firstNameTextInputLayout));
        assertEquals("نام خانوادگی را وارد کنید", error(register, R.id.lastNameTextInputLayout));
        assertEquals("شماره موبایل را وارد کنید", error(register, R.id.phoneTextInputLayout));
        assertEquals("رمز عبور را وارد کنید", error(register, R.id.passwordTextInputLayout));

        type(register, R.id.firstNameTextInputLayout, "علی");
        type(register, R.id.lastNameTextInputLayout, "کریمی");
        // A seven-digit phone and a three-character password are non-empty but fail their format
        // checks, while the filled names clear their errors.
        type(register, R.id.phoneTextInputLayout, "0912123");
        type(register, R.id.passwordTextInputLayout, "123");
        register.findViewById(R.id.registerButton).performClick();
        assertNull(error(register, R.id.firstNameTextInputLayout));
        assertNull(error(register, R.id.lastNameTextInputLayout));
        assertEquals("شماره موبایل درست نیست", error(register, R.id.phoneTextInputLayout));
        assertEquals("رمز عبور درست نیست", error(register, R.id.passwordTextInputLayout));
        // Gives any posted request 100 ms to be logged before the count is compared.
        advanceClock(100);
        assertEquals(sent, countLogged("POST /api/security/register"));
        assertTrue(register.findViewById(R.id.registerButton).isEnabled());

        // A number someone has registered: the service's message, and the phone field to mend.
        type(register, R.id.phoneTextInputLayout, taken);
        // A valid password, so the only remaining problem is the taken phone number.
        type(register, R.id.passwordTextInputLayout, "qwerty12");
        register.findViewById(R.id.registerButton).performClick();
        // The refusal shows up as screen text rather than as a field error, focus moves to the
        // phone EditText, and no account is stored.
        StandIn.idleUntil(() -> texts(register).contains("این شماره تلفن همراه قبلا ثبت شده است"));
        assertTrue(((TextInputLayout) register.findViewById(R.id.phoneTextInputLayout)).getEditText().isFocused());
        assertNull(account(register));
    }

    @Test
    public void theTermsLinkOpensTheTermsOfService() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The link is found by its visible string, not by id. follow returns the
        // TermsOfServiceActivity that the click started.
        viewWithText(register.getWindow().getDecorView(), register.getString(R.string.readTermsOfService)).performClick();
        TermsOfServiceActivity terms = follow(register, TermsOfServiceActivity.class);
        assertTrue(texts(terms).contains(terms.getString(R.string.termsOfServiceText)));
    }
}
