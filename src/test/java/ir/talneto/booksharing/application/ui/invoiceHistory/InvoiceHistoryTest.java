/*
 * Checks InvoiceHistoryActivity for a signed-in user: the content of one invoice's row, a second
 * page loaded when the list is scrolled to its end, a second page asked for again after a refused
 * token and a lost connection, and the failure snack when the account is gone. Before each test
 * StandIn is started and the user signed in. makeInvoices then creates the invoices through
 * ShoppingHelper, awaiting each call in turn and sending all of them to one street unique to the
 * test. rowsShowing walks the adapter row by row, which is what brings the list to its end and
 * triggers the next page, and counts only rows whose address ends with that street.
 */
package ir.talneto.booksharing.application.ui.invoiceHistory;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.booksharing.util.TextUtil;

import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.addAddress;
import static ir.talneto.booksharing.StandIn.await;
import static ir.talneto.booksharing.StandIn.currentInvoice;
import static ir.talneto.booksharing.StandIn.lastSnack;
import static ir.talneto.booksharing.StandIn.listener;
import static ir.talneto.booksharing.StandIn.openFromMenu;
import static ir.talneto.booksharing.StandIn.persian;
import static ir.talneto.booksharing.StandIn.scrollTo;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.text;
import static ir.talneto.booksharing.StandIn.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invoice history a signed-in user opens from the overview menu, against the stand-in. The
 * invoices are made first through the app's ShoppingHelper (basket, address, delivery method),
 * each to an address of its own test, so the rows a test looks at are known to be its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class InvoiceHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StandIn.start();
        signIn(context, "09351234567");
    }

    @Test
    public void menuOpensTheHistoryWithEachInvoicesDetails() {
        // nanoTime modulo 100000 gives a suffix of up to five digits, written in Persian digits as
        // the app shows them, so earlier tests' rows rarely share the street.
        String street = "کوچه " + TextUtil.convertToPersianNumbers(String.valueOf(System.nanoTime() % 100000));
        makeInvoices(street, 1);
        // Read right after the invoice is made, to give the expected id and final price.
        InvoiceReview invoice = currentInvoice(context);

        InvoiceHistoryActivity history = openFromMenu(R.id.actionShoppingReview, InvoiceHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.invoiceHistoryRecyclerView);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.GONE, history.findViewById(R.id.progressBar).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView; // the newest first
        assertEquals(persian(invoice.getPaymentReview().getInvoiceId()), text(row, R.id.invoiceIdTextView));
        assertEquals("همین الان", text(row, R.id.createdAtTextView));
        // The address is expected as two place names followed by the street, joined with Persian
        // commas.
        assertEquals("تهران، تهران، " + street, text(row, R.id.addressTextView));
        assertEquals("در انتظار پرداخت", text(row, R.id.statusTextView));
        assertEquals("پیک", text(row, R.id.sendMethodTextView));
        assertEquals(persian(invoice.getPaymentReview().getFinalPrice()), text(row, R.id.totalPriceTextView));
    }

    @Test
    public void theNextPageIsAddedWhenTheListIsScrolledToItsEnd() {
        String street = "کوچه " + TextUtil.convertToPersianNumbers(String.valueOf(System.nanoTime() % 100000));
        makeInvoices(street, 11); // pages hold 10

        RecyclerView list = openFromMenu(R.id.actionShoppingReview, InvoiceHistoryActivity.class).findViewById(R.id.invoiceHistoryRecyclerView);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        // The first pass sees 10 because page 2 arrives asynchronously after the end is reached;
        // the wait repeats the pass until the eleventh row shows.
        assertEquals(10, rowsShowing(list, street));
        StandIn.idleUntil(() -> rowsShowing(list, street) == 11);
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() {
        String street = "کوچه " + TextUtil.convertToPersianNumbers(String.valueOf(System.nanoTime() % 100000));
        makeInvoices(street, 11);
        InvoiceHistoryActivity history = openFromMenu(R.id.actionShoppingReview, InvoiceHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.invoiceHistoryRecyclerView);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        AccountManager accountManager = AccountManager.get(context);
        String token = token(context);

        // Page 2 refused by the server, then asked for without a connection, then loaded.
        accountManager.setUserData(account(context), "KEY_AUTH_TOKEN", "wrong");
        assertEquals(10, rowsShowing(list, street));
        StandIn.idleUntil(() -> lastSnack(history) != null);
        accountManager.setUserData(account(context), "KEY_AUTH_TOKEN", token);
        // The right token is restored together with an expiration time of "0" before the
        // connection is removed.
        accountManager.setUserData(account(context), "KEY_EXPIRATION_TIME", "0");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivityManager.getActiveNetworkInfo();
        // With no active network the page fails on networkError, and the 10 rows already loaded
        // stay.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        StandIn.idleUntil(() -> rowsShowing(list, street) == 10 && context.getString(R.string.networkError).equals(lastSnack(history)));
        // Restoring the saved NetworkInfo lets the next pass to the end load page 2.
        shadowOf(connectivityManager).setActiveNetworkInfo(connected);
        StandIn.idleUntil(() -> rowsShowing(list, street) == 11);
    }

    @Test
    public void withTheSessionGoneTheHistorySaysItFailed() {
        // With the account removed before the activity is built, the failure snack is expected as
        // soon as setup returns, without any wait.
        AccountManager.get(context).removeAccountExplicitly(account(context));
        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        assertEquals(context.getString(R.string.failure), lastSnack(history));
    }

    // ---- steps a user takes

    /**
     * Counts the rows that show the street, scrolling down the list row by row as a user would;
     * reaching its end asks for the next page.
     */
    private static int rowsShowing(RecyclerView list, String street) {
        int rows = 0;
        // getItemCount is read on every iteration, so rows added while scrolling are also visited.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = scrollTo(list, i);
            // A position with no holder, or no address view, is skipped and not counted.
            TextView address = holder == null ? null : holder.itemView.findViewById(R.id.addressTextView);
            if (address != null && address.getText().toString().endsWith(street))
                rows++;
        }
        return rows;
    }

    // ---- server data, through the app's ShoppingHelper

    /** A book in the basket, an address in Tehran on the street, then count invoices sent by courier. */
    private void makeInvoices(String street, int count) {
        ShoppingHelper shoppingHelper = new ShoppingHelper();
        // Two slots shared by every listener below; slot 1 is read as the address list after
        // getUserAddress.
        Object[] result = new Object[2];
        shoppingHelper.addItemToBasket(token(context), 106, listener(ShoppingHelper.AddItemToBasketListener.class, result));
        await(result, "onSuccess");

        addAddress(context, "نرگس", street, 1, 1);
        shoppingHelper.getUserAddress(token(context), listener(ShoppingHelper.GetUserAddressListener.class, result));
        await(result, "onSuccess");
        SetDeliveryMethod method = new SetDeliveryMethod();
        // If several saved addresses carry the street the last one wins; if none does, no address
        // id is set.
        for (AddUserAddress saved : (List<AddUserAddress>) result[1])
            if (street.equals(saved.getPostalAddress()))
                method.setUserAddressId(saved.getUserAdressId());
        method.setDeliveryMethodId(ResponseGetDeliveryMethod.SendMethodType.COURIER);
        // Each call is awaited before the next, and the tests expect each one to add one invoice,
        // so count calls give count rows on the street.
        for (int i = 0; i < count; i++) {
            shoppingHelper.setDeliveryMethod(token(context), method, listener(ShoppingHelper.SetDeliveryMethodListener.class, result));
            await(result, "onSuccess");
        }
    }
}
