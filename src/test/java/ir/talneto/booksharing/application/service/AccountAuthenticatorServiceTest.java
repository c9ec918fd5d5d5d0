/*
 * Plays the AccountManager's part against AccountAuthenticatorService. It checks that the
 * authenticator action resolves to that service, binds it, calls addAccount and records every
 * callback. The login intent from the first result is started as LoginActivity, a new user signs
 * in there, and a second result must then name the added account.
 */
package ir.talneto.booksharing.application.service;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.login.LoginActivity;

import static ir.talneto.booksharing.StandIn.PASSWORD;
import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.advanceClock;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system adds an account of the app's type through the authenticator the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorServiceTest {

    @Test
    public void addingAnAccountFromTheSystemSignsInOnLoginActivity() throws Exception {
        String phone = newUser();
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(application.getPackageName());
        assertEquals(AccountAuthenticatorService.class.getName(), application.getPackageManager()
                .queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo.name);

        // As the AccountManager does: bind the service and ask it to add an account.
        shadowOf(application).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // onBind returns the service's binder, and asInterface on a binder from the same process
        // hands back the local stub, so the calls below run directly rather than through IPC.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AccountAuthenticatorService.class, bind).create().get().onBind(bind));
        // answers keeps the order of all callbacks, errors included, while results keeps only the
        // bundles, so results.get(1) is the second onResult.
        final List<String> answers = new ArrayList<>();
        final List<Bundle> results = new ArrayList<>();
        // Asks for account type ir.booksharing.account with no token type, no required features
        // and empty options; the same type is expected back in the last result.
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                answers.add("result");
                results.add(result);
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                answers.add("error " + errorCode);
            }
        }, "ir.booksharing.account", null, null, new Bundle());
        // The first answer carries no account yet, only KEY_INTENT, the activity to show for
        // credentials.
        Intent intent = results.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.phoneTextInputLayout, phone);
        type(login, R.id.passwordTextInputLayout, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        // Polls until the login activity reports an account, then moves the clock on by 1500 ms;
        // the second result is only looked for after that.
        StandIn.idleUntil(() -> account(login) != null);
        advanceClock(1500);

        // Exactly two onResult calls and no onError, since an error would add an "error <code>"
        // entry to the list's string form.
        assertEquals("[result, result]", answers.toString());
        assertEquals(phone, results.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("ir.booksharing.account", results.get(1).getString(AccountManager.KEY_ACCOUNT_TYPE));
    }
}
