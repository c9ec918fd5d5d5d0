/*
 * Drives AccountHelper through StandIn's sign-in service and checks both its listener calls and
 * what it stores in Android's AccountManager. The account's user data holds KEY_AUTH_TOKEN,
 * KEY_REFRESH_TOKEN and KEY_EXPIRATION_TIME, and the tests move the expiry time to force a
 * refresh. A Calls object records which listener method ran and with what arguments, so each step
 * awaits one call and asserts its name. logged and countLogged read the service's log for captcha
 * answers, recovery codes and request counts. Phones come from newUser and emails carry the nano
 * time, so accounts do not clash between tests.
 */
package ir.talneto.commonslibrary.authenticating;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.StandIn.Calls;
import ir.talneto.booksharing.application.ui.profile.ProfileActivity;
import ir.talneto.commonslibrary.model.Captcha;
import ir.talneto.commonslibrary.model.User;

import static ir.talneto.booksharing.StandIn.PASSWORD;
import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.countLogged;
import static ir.talneto.booksharing.StandIn.form;
import static ir.talneto.booksharing.StandIn.logged;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.post;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.texts;
import static ir.talneto.booksharing.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's tokens, and AccountHelper's calls to the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountManager accountManager = AccountManager.get(context);

    @Test
    public void aTokenAboutToExpireIsRefreshedBeforeTheProfileIsAskedWithIt() throws Exception {
        signIn(context, newUser());
        Account account = account(context);
        String oldToken = accountManager.getUserData(account, "KEY_AUTH_TOKEN");
        // An expiry thirty seconds ahead still counts for a refresh, as the count below shows.
        accountManager.setUserData(account, "KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis() + 30000));
        // The log is shared with earlier tests, so only the increase from this count is checked.
        int refreshes = countLogged("POST /api/security/generateToken -> 200");

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StandIn.idleUntil(() -> texts(profile).contains("سارا رضایی"));
        assertEquals(refreshes + 1, countLogged("POST /api/security/generateToken -> 200"));
        assertNotEquals(oldToken, accountManager.getUserData(account, "KEY_AUTH_TOKEN"));
        // The new expiry lies more than an hour ahead.
        assertTrue(Long.parseLong(accountManager.getUserData(account, "KEY_EXPIRATION_TIME")) > System.currentTimeMillis() + 3600000);
    }

    @Test
    public void withoutAnAccountOrARefreshTheServiceTakesSignInOpensAndSignsInAgain() throws Exception {
        StandIn.start();
        // A bare Activity lets Robolectric's shadow capture the activity the helper starts for a
        // result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls noAccount = new Calls();
        // With no account stored, the token request ends in onError and starts LoginActivity with
        // request code LOGIN.
        new AccountHelper(activity, LoginActivity.class).getAuthTokenAsynchronously(noAccount.of(AccountHelper.GetTokenListener.class));
        assertEquals("onError", noAccount.await());
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(AccountHelper.LOGIN, login.requestCode);

        // The service has ended the session (as a logout elsewhere would) and the token expires.
        String phone = newUser();
        signIn(context, phone);
        Account account = account(context);
        // Ends the session on the service directly, outside the helper. Setting the expiry to now
        // then makes the next token request refresh, and that refresh is refused.
        post("api/security/Logout", null, form("refreshToken", accountManager.getUserData(account, "KEY_REFRESH_TOKEN")));
        accountManager.setUserData(account, "KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis()));
        Calls refused = new Calls();
        new AccountHelper(activity, LoginActivity.class).getAuthTokenAsynchronously(refused.of(AccountHelper.GetTokenListener.class));
        assertEquals("onError", refused.await());
        login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // Signing in again to the same account renews its token.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        type(screen, R.id.phoneTextInputLayout, phone);
        type(screen, R.id.passwordTextInputLayout, PASSWORD);
        screen.findViewById(R.id.loginButton).performClick();
        // An expiry more than a minute ahead shows that the login wrote new tokens into this same
        // account.
        StandIn.idleUntil(() -> Long.parseLong(accountManager.getUserData(account, "KEY_EXPIRATION_TIME")) > System.currentTimeMillis() + 60000);
        // Signing in again updates the existing account rather than adding a second one.
        assertEquals(1, accountManager.getAccountsByType("ir.booksharing.account").length);
        Calls renewed = new Calls();
        new AccountHelper(activity, LoginActivity.class).getAuthTokenAsynchronously(renewed.of(AccountHelper.GetTokenListener.class));
        assertEquals("onTokenReceived", renewed.await());
    }

    @Test
    public void theRegistrationErrorsOfTheServiceReachTheirListenerMethods() throws Exception {
        String taken = newUser();
        AccountHelper helper = new AccountHelper(context, LoginActivity.class);
        // The phone from newUser is already registered, so register reports it as a duplicate.
        assertEquals("onDuplicatePhoneNumberError", register(helper, null, null, null, taken));

        String email = "reader" + System.nanoTime() + "@example.com";
        assertEquals("onSuccess", register(helper, null, null, email, null));
        assertEquals("onDuplicateEmailError", register(helper, null, null, email, null));

        Calls captcha = new Calls();
        helper.getCaptcha(captcha.of(AccountHelper.GetCaptchaListener.class));
        assertEquals("onCaptchaGot", captcha.await());
        String key = ((Captcha) captcha.argument(0)).getKey();
        // Chooses a value different from the answer the service logged, so the captcha is wrong
        // whatever the service picked.
        String wrong = logged("captcha " + key).equals("11111") ? "22222" : "11111";
        // The email is unused, so the captcha is the only thing left to refuse.
        assertEquals("onInvalidCaptchaError", register(helper, key, wrong, "other" + email, null));
    }

    @Test
    public void theOtherAccountCallsReachTheSignInServiceAndTheirListenersGetItsAnswer() throws Exception {
        String phone = newUser();
        signIn(context, phone);
        Account account = account(context);
        AccountHelper helper = new AccountHelper(context, LoginActivity.class);
        String token = accountManager.getUserData(account, "KEY_AUTH_TOKEN");

        Calls reLogin = new Calls();
        helper.reLogin(reLogin.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onSuccess", reLogin.await());
        // reLogin replaces the stored token, so it is read again for the calls that follow.
        token = accountManager.getUserData(account, "KEY_AUTH_TOKEN");

        Calls edited = new Calls(), taken = new Calls();
        helper.editProfile(token, "سارا", "رضایی نیا", "", phone, "1370/01/01", 0, edited.of(AccountHelper.EditProfileListener.class));
        assertEquals("onSuccess", edited.await());
        // Changing to a phone that another user has registered is refused.
        helper.editProfile(token, "سارا", "رضایی", "", newUser(), "", 0, taken.of(AccountHelper.EditProfileListener.class));
        assertEquals("onDuplicatePhoneNumberError", taken.await());

        Calls refreshed = new Calls();
        helper.refreshUserData(refreshed.of(AccountHelper.RefreshUserDataListener.class));
        assertEquals("onUserDataRefreshed", refreshed.await());
        // refreshUserData fetches the family name saved by the edit above and also writes it to
        // the account's KEY_FAMILY.
        assertEquals("رضایی نیا", ((User) refreshed.argument(0)).getFamily());
        assertEquals("رضایی نیا", accountManager.getUserData(account, "KEY_FAMILY"));

        Calls special = new Calls(), changed = new Calls();
        // A new password with non-Latin letters is refused before any change is made.
        helper.changePassword(token, PASSWORD, "رمزعبور۱۲۳", special.of(AccountHelper.ChangePasswordListener.class));
        assertEquals("onSpecialCharacterError", special.await());
        helper.changePassword(token, PASSWORD, "abcdef12", changed.of(AccountHelper.ChangePasswordListener.class));
        assertEquals("onSuccess", changed.await());
        // A successful change also updates the password stored on the account.
        assertEquals("abcdef12", accountManager.getPassword(account));

        Calls captcha = new Calls(), right = new Calls(), wrong = new Calls();
        helper.getCaptcha(captcha.of(AccountHelper.GetCaptchaListener.class));
        captcha.await();
        String key = ((Captcha) captcha.argument(0)).getKey(), answer = logged("captcha " + key);
        helper.isCaptchaValid(key, answer, right.of(AccountHelper.GetCaptchaValidationListener.class));
        assertEquals("onCaptchaValidated", right.await());
        assertEquals(true, right.argument(0));
        helper.isCaptchaValid(key, answer.equals("11111") ? "22222" : "11111", wrong.of(AccountHelper.GetCaptchaValidationListener.class));
        wrong.await();
        assertEquals(false, wrong.argument(0));

        Calls sent = new Calls(), unknown = new Calls(), notRecovered = new Calls(), recovered = new Calls();
        helper.sendToken(phone, sent.of(AccountHelper.SendTokenListener.class));
        assertEquals("onTokenSent", sent.await());
        // No user has been registered with this number.
        helper.sendToken("09100000000", unknown.of(AccountHelper.SendTokenListener.class));
        assertEquals("onUserNotFoundError", unknown.await());
        String code = logged("password recovery code for " + phone);
        // A wrong recovery code ends in onError, with the status passed as the string "400".
        helper.recoverPassword(phone, code.equals("11111") ? "22222" : "11111", "ghijkl34", notRecovered.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onError", notRecovered.await());
        assertEquals("400", notRecovered.argument(0));
        helper.recoverPassword(phone, code, "ghijkl34", recovered.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onSuccess", recovered.await());

        // The exam service: a seeded student code is linked once.
        Calls notLinked = new Calls(), examUser = new Calls(), unknownCode = new Calls(), exam = new Calls(),
                linked = new Calls(), again = new Calls();
        // Before any exam link is made, isLinked answers onError with "404".
        helper.isLinked(token, notLinked.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onError", notLinked.await());
        assertEquals("404", notLinked.argument(0));
        helper.getAzmoonUserInfo("9501001", token, examUser.of(AccountHelper.AzmoonUserInfoListener.class));
        assertEquals("onSuccess", examUser.await());
        // The first name and the family name arrive as two separate arguments.
        assertEquals("علی کریمی", examUser.argument(0) + " " + examUser.argument(1));
        helper.examSignIn("123456", token, unknownCode.of(AccountHelper.ExamSignInListener.class));
        assertEquals("onCodeNotFoundError", unknownCode.await());
        helper.examSignIn("9501001", token, exam.of(AccountHelper.ExamSignInListener.class));
        assertEquals("onSuccess", exam.await());
        helper.isLinked(token, linked.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onSuccess", linked.await());
        helper.examSignIn("9501001", token, again.of(AccountHelper.ExamSignInListener.class));
        // Linking the same student code a second time is refused.
        assertEquals("onAzmoonInfoAlreadyLinkedError", again.await());

        Calls loggedOut = new Calls();
        // Read before logout, because logout removes the account, as the null check below shows.
        String refreshToken = accountManager.getUserData(account, "KEY_REFRESH_TOKEN");
        helper.logout(loggedOut.of(AccountHelper.ServerResponseListener.class));
        assertEquals("onSuccess", loggedOut.await());
        assertNull(account(context));
        // After logout the old refresh token no longer gets a token from the service.
        assertTrue(post("api/security/generateToken", null, form("refreshToken", refreshToken)).contains("\"successful\":false"));
    }

    @Test
    public void everyTokenRequestMadeDuringARefreshGetsTheOutcomeOfThatRefresh() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(context, newUser());
        Account account = account(context);
        // While one refresh is running, all three requests get its result: three tokens the first
        // time, three errors once the session has ended.
        assertEquals("[onTokenReceived, onTokenReceived, onTokenReceived]", askWhileRefreshing(activity, account));
        post("api/security/Logout", null, form("refreshToken", accountManager.getUserData(account, "KEY_REFRESH_TOKEN")));
        assertEquals("[onError, onError, onError]", askWhileRefreshing(activity, account));
    }

    /** One screen's helper refreshes the expired token; another screen's asks twice meanwhile. */
    private String askWhileRefreshing(Activity activity, Account account) throws Exception {
        // An expiry of now makes the first request start a refresh.
        accountManager.setUserData(account, "KEY_EXPIRATION_TIME", String.valueOf(System.currentTimeMillis()));
        Calls calls = new Calls();
        AccountHelper second = new AccountHelper(activity, LoginActivity.class);
        new AccountHelper(activity, LoginActivity.class).getAuthTokenAsynchronously(calls.of(AccountHelper.GetTokenListener.class));
        // The second helper is a different instance, so these two requests reach the refresh only
        // through state the helpers share.
        second.getAuthTokenAsynchronously(calls.of(AccountHelper.GetTokenListener.class));
        second.getAuthTokenAsynchronously(calls.of(AccountHelper.GetTokenListener.class));
        // All three callbacks carry the same name, so the order they arrive in does not change the
        // string.
        StandIn.idleUntil(() -> calls.names.size() == 3);
        return calls.names.toString();
    }

    @Test
    public void anEmailLoginBesideAnAccountMadeWithThePhoneIsRefusedAsASecondAccount() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        assertEquals("onSuccess", register(new AccountHelper(context, LoginActivity.class), null, null, email, null));
        signIn(context, newUser());
        Calls calls = new Calls();
        // An email account is registered first and a phone user is signed in. Logging in with that
        // email while the phone account is on the device gives onUndefinedError.
        new AccountHelper(context, LoginActivity.class).login(null, null, email, PASSWORD, calls.of(AccountHelper.LoginListener.class));
        assertEquals("onUndefinedError", calls.await());
    }

    @Test
    public void theStoredAccountComesBackFromABundle() throws Exception {
        signIn(context, newUser());
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account(context));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing the bundle to a Parcel and reading it back means the Account must survive
        // parceling and still compare equal.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        assertEquals(account(context), read.getParcelable("account"));
    }

    /**
     * The password is passed twice, as the password and its confirmation. Captcha, email and phone
     * may each be null.
     */
    private static String register(AccountHelper helper, String captchaKey, String captchaValue, String email, String phone) throws Exception {
        Calls calls = new Calls();
        helper.register(captchaKey, captchaValue, "رضا", "محمدی", 0, email, phone, PASSWORD, PASSWORD,
                calls.of(AccountHelper.RegistrationListener.class));
        return calls.await();
    }
}
