/*
 * Checks, through AccountHelper.register, which exception each bad input raises. The result is the
 * exception's simple name, and "none" means register threw nothing.
 */
package ir.talneto.commonslibrary.authenticating;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * AccountHelper.register checks its input with Validator before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private final AccountHelper accountHelper = new AccountHelper(RuntimeEnvironment.getApplication(), Activity.class);

    @Test
    public void registerRefusesInvalidInputBeforeSending() {
        // A null email with an empty phone is refused as a missing contact.
        assertEquals("EmailAndPhoneAreEmpty", refusal(null, "", "secret1"));
        assertEquals("EmailIsNotValid", refusal("not-an-email", "09121234567", "secret1"));
        assertEquals("PhoneNumberIsNotValid", refusal(null, "0912123", "secret1"));
        // The right length with a prefix other than 09 is still refused.
        assertEquals("PhoneNumberIsNotValid", refusal(null, "08121234567", "secret1"));
        // A five-character password is refused, while the six-character secret1 passes.
        assertEquals("PasswordIsNotValid", refusal(null, "09121234567", "12345"));
        assertEquals("none", refusal(null, "09121234567", "secret1"));
        // A valid email together with a phone in the +98 form passes.
        assertEquals("none", refusal("reader@example.com", "+989121234567", "secret1"));
        // normalizePhoneNumber drops the leading 0.
        assertEquals("9121234567", Validator.normalizePhoneNumber("09121234567"));
    }

    private String refusal(String email, String phoneNumber, String password) {
        try {
            // The listener is null because only whether register throws is checked.
            accountHelper.register(null, null, "نام", "خانوادگی", 0, email, phoneNumber, password, password, null);
            return "none";
        } catch (Exception e) {
            // Any exception counts, so an unexpected type shows up as its own name and fails the
            // comparison.
            return e.getClass().getSimpleName();
        }
    }
}
