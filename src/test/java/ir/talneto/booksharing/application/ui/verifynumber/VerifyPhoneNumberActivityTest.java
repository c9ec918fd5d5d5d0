/*
 * Checks phone verification started from the basket. A new user from newUser signs in and opens
 * ShoppingActivity with an offer id, which starts VerifyPhoneNumberActivity. The test reads the
 * SMS code from StandIn's log, submits an empty code, then a wrong one, then the right one. It
 * finally posts to the basket endpoint with the stored token to show the refusal no longer comes.
 */
package ir.talneto.booksharing.application.ui.verifynumber;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;

import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.countLogged;
import static ir.talneto.booksharing.StandIn.form;
import static ir.talneto.booksharing.StandIn.logged;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.post;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.texts;
import static ir.talneto.booksharing.StandIn.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user, whose phone is not verified yet, adds a book to the basket: the service refuses,
 * and VerifyPhoneNumberActivity verifies the phone with the code the SMS brings.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneNumberActivityTest {

    /**
     * Used both as the OFFER_ID extra and as productId in the final POST.
     */
    private static final long SELLERS_OFFER = 101;

    @Test
    public void theBasketAsksForVerificationAndTheSmsCodeVerifiesThePhone() throws Exception {
        // A newly made user whose phone is not yet verified, so adding to the basket is refused.
        String phone = newUser();
        Context context = RuntimeEnvironment.getApplication();
        signIn(context, phone);
        Intent basket = new Intent(context, ShoppingActivity.class).putExtra("OFFER_ID", SELLERS_OFFER);
        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class, basket).setup().get();
        // Waits until the refusal has made the basket start another activity.
        StandIn.idleUntil(() -> shadowOf(shopping).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shopping).getNextStartedActivity();
        assertEquals(VerifyPhoneNumberActivity.class.getName(), intent.getComponent().getClassName());

        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, intent).setup().get();
        // The log line names the phone without its leading zero, so "0939…" is looked up as
        // "939…".
        String sms = "verification code for " + phone.substring(1);
        StandIn.idleUntil(() -> countLogged(sms) > 0);
        String code = logged(sms);

        // An empty submit shows the required-code message and sends no code.
        viewWithText(verify.getWindow().getDecorView(), verify.getString(R.string.submit)).performClick();
        StandIn.idleUntil(() -> texts(verify).contains("کد تایید را وارد کنید"));
        ((EditText) verify.findViewById(R.id.codeTextView)).setText(code.equals("11111") ? "22222" : "11111");
        // The code typed is 11111 unless the real code is 11111, in which case it is 22222, so it
        // always differs from the real code.
        viewWithText(verify.getWindow().getDecorView(), verify.getString(R.string.submit)).performClick();
        StandIn.idleUntil(() -> texts(verify).contains("کد تایید اشتباه است"));
        // A wrong code leaves the screen open.
        assertFalse(verify.isFinishing());

        ((EditText) verify.findViewById(R.id.codeTextView)).setText(code);
        viewWithText(verify.getWindow().getDecorView(), verify.getString(R.string.submit)).performClick();
        // The screen finishing marks a successful verification.
        StandIn.idleUntil(verify::isFinishing);

        // The service takes the basket now.
        String token = AccountManager.get(context).getUserData(account(context), "KEY_AUTH_TOKEN");
        // The token stored on the account is sent directly, and the response must no longer
        // contain the not-verified marker.
        assertFalse(post("api/Cart/AddItemToBasket", token, form("productId", String.valueOf(SELLERS_OFFER)))
                .contains("PHONE_NOT_VERIFIED"));
    }
}
