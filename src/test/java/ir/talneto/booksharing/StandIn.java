package ir.talneto.booksharing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.BookState;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ListInformation;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.model.State;
import ir.talneto.booksharing.util.TextUtil;
import ir.talneto.commonslibrary.authenticating.AccountHelper;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server of stubs/standin in this JVM (the build points the app at it), and
 * runs the main looper while the app's requests come back. The helpers below it serve the tests
 * of several screens.
 */
public final class StandIn {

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

    private StandIn() {
    }

    public static void start() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Has the stand-in answer HTTP 500 to the next request whose path and query hold the words
     * (without regard to case), once: a server or network failure of that one request.
     */
    public static void failOnce(String pathAndQuery) {
        System.setProperty("standin.failOnce", pathAndQuery);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at the most.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("condition not met in time");
    }

    /**
     * Runs the main looper, with what is posted to it, for the given time.
     */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    // ---- reading and working the screens

    /** What the lists show for the row that loads the next page. */
    public static final String LOADING_ROW = "…";

    /**
     * The names the list's rows show, in order, with the loading row as "…".
     */
    public static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.offerNameTextView);
            names.add(name == null ? LOADING_ROW : name.getText().toString());
        }
        return names;
    }

    /**
     * Scrolls the list to the position, as a user would, and lays it out; returns the holder of
     * that row, or null.
     */
    public static RecyclerView.ViewHolder scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The row of the list that shows text, or null; scrolls the list row by row, as a user would. */
    public static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = scrollTo(list, i);
            if (holder != null && viewWithText(holder.itemView, text) != null)
                return holder.itemView;
        }
        return null;
    }

    /**
     * Opens the activity the given one has just started, with its intent.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Opens the overview, picks the menu item, which must be shown, and opens the screen it starts.
     */
    public static <T extends Activity> T openFromMenu(int itemId, Class<T> screen) {
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        idleFor(300);
        Toolbar toolbar = overview.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        return follow(overview, screen);
    }

    /**
     * Picks the entry with this text, as a tap in the spinner's drop-down does.
     */
    public static void select(Spinner spinner, String entry) {
        idleUntil(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        idleFor(300);
    }

    private static int position(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (text(spinner.getAdapter(), i).equals(entry))
                return i;
        return -1;
    }

    public static String text(SpinnerAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The error the text field shows, or null. */
    public static String error(Activity activity, int textInputLayoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(textInputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    public static String persian(long number) {
        return TextUtil.convertToPersianNumbers(String.valueOf(number));
    }

    // ---- the app's listeners, and server data through the app's classes

    /**
     * A listener of any of the app's listener interfaces: each call of its methods goes to the
     * recorder, with the method's name and arguments.
     */
    public static <T> T listener(Class<T> type, BiConsumer<String, Object[]> recorder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            recorder.accept(method.getName(), args);
            return null;
        }));
    }

    /**
     * A listener of any of the app's listener interfaces. It keeps the name of the method called
     * last in called[0], and its first argument in called[1] when there is room.
     */
    public static <T> T listener(Class<T> type, Object[] called) {
        return listener(type, (name, args) -> {
            if (called.length > 1)
                called[1] = args == null ? null : args[0];
            called[0] = name;
        });
    }

    /**
     * Runs the main looper until a listener(type, result) is called, and checks which of its
     * methods it was.
     */
    public static void await(Object[] result, String outcome) {
        result[0] = null;
        idleUntil(() -> result[0] != null);
        assertEquals(outcome, result[0]);
    }

    /** The access token of the signed-in user. */
    public static String token(Context context) {
        return AccountManager.get(context).getUserData(account(context), "KEY_AUTH_TOKEN");
    }

    /** Adds an address of the signed-in user on the street, through the app's ShoppingHelper. */
    public static void addAddress(Context context, String name, String street, long stateId, long cityId) {
        AddUserAddress address = new AddUserAddress();
        address.setName(name);
        address.setFamily("کریمی");
        address.setPhoneNumber("09351234567");
        address.setLandLine("88776655");
        address.setPostalCode("1234567890");
        address.setPostalAddress(street);
        address.setStateId(stateId);
        address.setCityId(cityId);
        Object[] result = new Object[2];
        new ShoppingHelper().addOrUpdateUserAddress(token(context), address, listener(ShoppingHelper.AddOrUpdateUserAddressListener.class, result));
        await(result, "onSuccess");
    }

    /** The signed-in user's current invoice, through the app's ShoppingHelper. */
    public static InvoiceReview currentInvoice(Context context) {
        Object[] result = new Object[2];
        new ShoppingHelper().getCurrentInvoice(token(context), listener(ShoppingHelper.GetCurrentInvoiceListener.class, result));
        await(result, "onSuccess");
        return (InvoiceReview) result[1];
    }

    // ---- offers

    /** Opens the category dialog, ticks the one title (not ticked yet) and selects. */
    public static void chooseCategory(Activity activity, String title) {
        activity.findViewById(R.id.categoriesTextInputLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.categoriesRecyclerView);
        idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = list.getChildAt(i).findViewById(R.id.categoryTitleCheckBox);
            if (checkBox.getText().toString().equals(title))
                checkBox.performClick();
        }
        dialog.findViewById(R.id.selectButton).performClick();
    }

    /** The text of the snack shown last, or null. */
    public static String lastSnack(Activity activity) {
        idleFor(50);
        ArrayList<TextView> snacks = new ArrayList<>();
        collectSnacks(activity.getWindow().getDecorView(), snacks);
        return snacks.isEmpty() ? null : snacks.get(snacks.size() - 1).getText().toString();
    }

    private static void collectSnacks(View view, ArrayList<TextView> snacks) {
        if (view.getId() == android.support.design.R.id.snackbar_text)
            snacks.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectSnacks(((ViewGroup) view).getChildAt(i), snacks);
    }

    /** The signed-in user's offers as the server lists them, newest first. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Offer> myOffers(Context context) {
        Object[] answer = new Object[2];
        new OfferRepository(context).getUserLibrary(token(context), 1, listener(OfferRepository.OffersListener.class, answer));
        await(answer, "onSuccess");
        return ((ListInformation<Offer>) answer[1]).getItems();
    }

    /**
     * Registers a new user and signs in with it. With verified, the phone is then confirmed with
     * the code the stand-in sends. Returns the phone number.
     */
    public static String signInNewUser(Context context, boolean verified) throws Exception {
        String phone = newUser();
        signIn(context, phone);
        if (verified)
            assertTrue(verifyPhone(phone, token(context)).contains("\"item\":true"));
        return phone;
    }

    /** The stand-in's answer to a GET as the signed-in user: what the server holds, past the app's caches. */
    public static String get(Context context, String path) {
        return request("GET", path, token(context), null);
    }

    /** A sell offer in the category ادبیات and the city کاشان, as the book page builds it. */
    public static Offer sellOffer(String name, long bookStateId) {
        Offer offer = new Offer();
        offer.setName(name);
        offer.setAuthors("نویسنده");
        offer.setPrice(12000);
        offer.setCoverPrice(20000);
        OfferType type = new OfferType();
        type.setId(1);
        offer.setType(type);
        BookState bookState = new BookState();
        bookState.setId(bookStateId);
        offer.setBookState(bookState);
        offer.setCategoryIds(new ArrayList<>(Collections.singletonList(2L)));
        State state = new State();
        state.setId(2);
        offer.setState(state);
        City city = new City();
        city.setId(4);
        offer.setCity(city);
        return offer;
    }

    // ---- accounts, the server's log and requests to the stand-in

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
    public static void advanceClock(long millis) {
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
            idleUntil(() -> !names.isEmpty());
            return names.get(0);
        }

        public Object argument(int index) {
            return arguments.get(0)[index];
        }
    }
}
