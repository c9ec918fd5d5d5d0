package ir.talneto.booksharing;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.util.TextUtil;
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

    /** The access token of the signed-in user. */
    public static String token(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(accountManager.getAccountsByType("ir.booksharing.account")[0], "KEY_AUTH_TOKEN");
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
        idleUntil(() -> result[0] != null);
        assertEquals("onSuccess", result[0]);
    }

    /** The signed-in user's current invoice, through the app's ShoppingHelper. */
    public static InvoiceReview currentInvoice(Context context) {
        Object[] result = new Object[2];
        new ShoppingHelper().getCurrentInvoice(token(context), listener(ShoppingHelper.GetCurrentInvoiceListener.class, result));
        idleUntil(() -> result[0] != null);
        assertEquals("onSuccess", result[0]);
        return (InvoiceReview) result[1];
    }
}
