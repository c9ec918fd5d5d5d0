package ir.talneto.booksharing.application.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.application.ui.profile.ProfileActivity;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in on LoginActivity against the stand-in sign-in service. The static helpers here (new
 * users, the server's log, signing in without the screen) serve other tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    public static final String PASSWORD = "123456";
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        // The stand-in prints captcha answers and SMS codes, as a phone or an eye would get them.
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(console) {
            @Override
            public void write(int b) {
                console.write(b);
                LOG.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                console.write(bytes, offset, length);
                LOG.write(bytes, offset, length);
            }
        }, true));
    }

    @Test
    public void signingInFromTheMenuStoresTheAccountAndClosesTheScreen() throws Exception {
        String phone = newUser();
        ActivityController<OverviewActivity> overviewController = Robolectric.buildActivity(OverviewActivity.class).setup();
        OverviewActivity overview = overviewController.get();
        MenuItem profileItem = menuItem(overview, R.id.actionProfile);
        assertEquals("ورود", profileItem.getTitle().toString());

        overview.onOptionsItemSelected(profileItem);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        Intent loginIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertNull("one sign-in screen", shadowOf(profile).getNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.phoneTextInputLayout, phone);
        type(login, R.id.passwordTextInputLayout, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        StandIn.idleUntil(() -> account(login) != null);
        idleFor(1500);

        AccountManager accountManager = AccountManager.get(login);
        assertEquals(phone, account(login).name);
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
        type(login, R.id.passwordTextInputLayout, "654321");
        login.findViewById(R.id.loginButton).performClick();
        StandIn.idleUntil(() -> texts(login).contains("نام کاربری یا رمز عبور اشتباه است"));
        assertNull(account(login));

        // After a wrong password the service wants a captcha: its picture shows.
        type(login, R.id.passwordTextInputLayout, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        View captchaView = login.findViewById(R.id.captchaView);
        StandIn.idleUntil(() -> captchaView.getVisibility() == View.VISIBLE);
        assertTrue(texts(login).contains("کد امنیتی را درست وارد کنید"));
        assertNotNull(((ImageView) login.findViewById(R.id.captchaImage)).getDrawable());

        ((TextView) login.findViewById(R.id.captchaEditText)).setText(logged("captcha "));
        login.findViewById(R.id.loginButton).performClick();
        StandIn.idleUntil(() -> account(login) != null);
        assertEquals(phone, account(login).name);
    }

    // ---- helpers for the account tests

    /** Registers a new user with PASSWORD on the stand-in; returns the phone number as typed. */
    public static String newUser() throws IOException {
        StandIn.start();
        while (true) {
            String phone = String.format("0919%07d", (System.nanoTime() / 1000) % 10000000);
            String answer = post("api/security/register", null, form("Name", "سارا", "Family", "رضایی",
                    "PhoneNumber", phone, "Password", PASSWORD, "ConfirmNewPassword", PASSWORD));
            if (answer.contains("\"successful\":true"))
                return phone;
        }
    }

    /** Signs in through AccountHelper, as the app does, and waits for the stored account. */
    public static void signIn(Context context, String phone) {
        Calls calls = new Calls();
        try {
            new AccountHelper(context, LoginActivity.class).login(null, null, phone, PASSWORD, calls.of(AccountHelper.LoginListener.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        assertEquals("onSuccess", calls.await());
    }

    /** Verifies the phone with the code the stand-in sends by SMS (it prints it to its log); returns its answer. */
    public static String verifyPhone(String phone, String accessToken) throws IOException {
        post("Api/Advertisement/SendSmsVerify", accessToken, "");
        return post("Api/Advertisement/VerifyPhone", accessToken, form("code", logged("verification code for " + phone.substring(1))));
    }

    /** The text after ": " on the last line of the server's log that holds the given words. */
    public static String logged(String words) {
        String[] lines = new String(LOG.toByteArray(), StandardCharsets.UTF_8).split("\n");
        for (int i = lines.length - 1; i >= 0; i--)
            if (lines[i].startsWith("[standin] ") && lines[i].contains(words))
                return lines[i].substring(lines[i].lastIndexOf(": ") + 2).trim();
        throw new AssertionError("not in the server log: " + words);
    }

    /** How many lines of the server's log hold the given words. */
    public static int countLogged(String words) {
        int count = 0;
        for (String line : new String(LOG.toByteArray(), StandardCharsets.UTF_8).split("\n"))
            if (line.startsWith("[standin] ") && line.contains(words))
                count++;
        return count;
    }

    /** A POST to the stand-in with a form, or with a JSON body when it starts with "{"; returns its answer. */
    public static String post(String path, String accessToken, String body) {
        return request("POST", path, accessToken, body);
    }

    /** A request to the stand-in, with a body as post sends it unless body is null; returns its answer. */
    public static String request(String method, String path, String accessToken, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8014/" + path).openConnection();
            connection.setRequestMethod(method);
            if (accessToken != null)
                connection.setRequestProperty("AccessToken", accessToken);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", (body.startsWith("{") ? "application/json"
                        : "application/x-www-form-urlencoded") + "; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form-encodes names and values given in turn. */
    public static String form(String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        return form.toString();
    }

    public static Account account(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("ir.booksharing.account");
        return accounts.length == 0 ? null : accounts[0];
    }

    public static void type(Activity activity, int textInputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(textInputLayoutId)).getEditText().setText(text);
    }

    public static MenuItem menuItem(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Runs the main looper with its clock moved on, for delayed work such as a screen's finish(). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every text the screen shows, snack messages included. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text the view shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view.isShown() && view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The view that shows the given text. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Records the calls a listener gets: the name of the method and its arguments. */
    public static class Calls {
        public final List<String> names = new ArrayList<>();
        public final List<Object[]> arguments = new ArrayList<>();

        public <T> T of(Class<T> listener) {
            return StandIn.listener(listener, (name, args) -> {
                names.add(name);
                arguments.add(args);
            });
        }

        /** Waits for the first call and returns its method's name. */
        public String await() {
            StandIn.idleUntil(() -> !names.isEmpty());
            return names.get(0);
        }

        public Object argument(int index) {
            return arguments.get(0)[index];
        }
    }
}
