/*
 * Two Robolectric tests sign in through LoginActivity's own views. The first takes the whole path
 * from the overview: the profile item, selected while signed out, starts ProfileActivity, which in
 * turn starts LoginActivity. Each screen is built by hand from the intent its predecessor started.
 * After the phone and password are typed and the button is clicked, the test checks the stored
 * account and its user data, the OK result, and the profile item's title back on the overview. The
 * second test sends a wrong password first, then meets the captcha the service asks for next, and
 * signs in once it is answered.
 */
package ir.talneto.booksharing.application.ui.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.application.ui.profile.ProfileActivity;

import static ir.talneto.booksharing.StandIn.PASSWORD;
import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.advanceClock;
import static ir.talneto.booksharing.StandIn.logged;
import static ir.talneto.booksharing.StandIn.menuItem;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.texts;
import static ir.talneto.booksharing.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in on LoginActivity against the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signingInFromTheMenuStoresTheAccountAndClosesTheScreen() throws Exception {
        // The phone returned here is checked twice later: in full against the account name, and
        // from its second character on against the stored phone number.
        String phone = newUser();
        ActivityController<OverviewActivity> overviewController = Robolectric.buildActivity(OverviewActivity.class).setup();
        OverviewActivity overview = overviewController.get();
        MenuItem profileItem = menuItem(overview, R.id.actionProfile);
        // "ورود" is the signed-out title; the same item must read "پروفایل" once the account
        // exists.
        assertEquals("ورود", profileItem.getTitle().toString());

        overview.onOptionsItemSelected(profileItem);
        // Robolectric records started intents without launching them, so ProfileActivity is built
        // from the intent the overview just started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        Intent loginIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Reading the next started intent takes it off Robolectric's queue, so a null on this
        // second read shows the profile started exactly one sign-in screen.
        assertNull("one sign-in screen", shadowOf(profile).getNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.phoneTextInputLayout, phone);
        type(login, R.id.passwordTextInputLayout, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        // The click's result comes back asynchronously, so the test idles until an account shows
        // up; the isFinishing check only comes after a further 1500 ms of clock.
        StandIn.idleUntil(() -> account(login) != null);
        advanceClock(1500);

        AccountManager accountManager = AccountManager.get(login);
        assertEquals(phone, account(login).name);
        // For an 11-character phone the stored number holds the last 10, because substring(1)
        // drops only the first character.
        assertEquals(phone.substring(1), accountManager.getUserData(account(login), "KEY_PHONE_NUMBER"));
        assertNotNull(accountManager.getUserData(account(login), "KEY_AUTH_TOKEN"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        overviewController.pause().resume(); // back on the overview, the menu follows the account
        assertEquals("پروفایل", menuItem(overview, R.id.actionProfile).getTitle().toString());
    }

    @Test
    public void aWrongPasswordShowsItsErrorAndTheCaptchaAskedNextIsAnswered() throws Exception {
        String phone = newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneTextInputLayout, phone);
        // This password is not PASSWORD, so the service rejects it with the error text waited for
        // next.
        type(login, R.id.passwordTextInputLayout, "654321");
        login.findViewById(R.id.loginButton).performClick();
        StandIn.idleUntil(() -> texts(login).contains("نام کاربری یا رمز عبور اشتباه است"));
        // A rejected sign-in must leave no account behind.
        assertNull(account(login));

        // After a wrong password the service wants a captcha: its picture shows.
        type(login, R.id.passwordTextInputLayout, PASSWORD);
        // The password is right this time, but the click is answered with a captcha request
        // instead of a sign-in.
        login.findViewById(R.id.loginButton).performClick();
        View captchaView = login.findViewById(R.id.captchaView);
        StandIn.idleUntil(() -> captchaView.getVisibility() == View.VISIBLE);
        assertTrue(texts(login).contains("کد امنیتی را درست وارد کنید"));
        // A non-null drawable shows that the captcha image was loaded into its view, not only that
        // the pane became visible.
        assertNotNull(((ImageView) login.findViewById(R.id.captchaImage)).getDrawable());

        ((TextView) login.findViewById(R.id.captchaEditText)).setText(logged("captcha "));
        // With the captcha field now holding logged("captcha "), the same phone and password are
        // sent again, and this time they must produce the account.
        login.findViewById(R.id.loginButton).performClick();
        StandIn.idleUntil(() -> account(login) != null);
        assertEquals(phone, account(login).name);
    }
}
