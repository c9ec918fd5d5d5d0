package ir.talneto.booksharing.application.ui.invoiceHistory;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.login.LoginActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.business.ShoppingHelper;
import ir.talneto.booksharing.business.model.AddUserAddress;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ResponseGetDeliveryMethod;
import ir.talneto.booksharing.business.model.SetDeliveryMethod;
import ir.talneto.booksharing.util.TextUtil;
import ir.talneto.commonslibrary.authenticating.AccountHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        signIn("09351234567");
    }

    @Test
    public void menuOpensTheHistoryWithEachInvoicesDetails() {
        String street = "کوچه " + TextUtil.convertToPersianNumbers(String.valueOf(System.nanoTime() % 100000));
        makeInvoices(street, 1);
        InvoiceReview invoice = currentInvoice();

        InvoiceHistoryActivity history = openFromMenu();
        RecyclerView list = history.findViewById(R.id.invoiceHistoryRecyclerView);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.GONE, history.findViewById(R.id.progressBar).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView; // the newest first
        assertEquals(persian(invoice.getPaymentReview().getInvoiceId()), text(row, R.id.invoiceIdTextView));
        assertEquals("همین الان", text(row, R.id.createdAtTextView));
        assertEquals("تهران، تهران، " + street, text(row, R.id.addressTextView));
        assertEquals("در انتظار پرداخت", text(row, R.id.statusTextView));
        assertEquals("پیک", text(row, R.id.sendMethodTextView));
        assertEquals(persian(invoice.getPaymentReview().getFinalPrice()), text(row, R.id.totalPriceTextView));
    }

    @Test
    public void theNextPageIsAddedWhenTheListIsScrolledToItsEnd() {
        String street = "کوچه " + TextUtil.convertToPersianNumbers(String.valueOf(System.nanoTime() % 100000));
        makeInvoices(street, 11); // pages hold 10

        RecyclerView list = openFromMenu().findViewById(R.id.invoiceHistoryRecyclerView);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, rowsShowing(list, street));
        StandIn.idleUntil(() -> rowsShowing(list, street) == 11);
    }

    // ---- steps a user takes

    private void signIn(String phone) {
        final Object[] result = new Object[1];
        try {
            new AccountHelper(context, LoginActivity.class).login(null, null, phone, "123456", listener(AccountHelper.LoginListener.class, result));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandIn.idleUntil(() -> result[0] != null);
        assertEquals("onSuccess", result[0]);
    }

    private InvoiceHistoryActivity openFromMenu() {
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        StandIn.idleFor(300);
        Toolbar toolbar = overview.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.actionShoppingReview).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.actionShoppingReview, 0);
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InvoiceHistoryActivity.class, intent).setup().get();
    }

    /**
     * Counts the rows that show the street, scrolling down the list row by row as a user would;
     * reaching its end asks for the next page.
     */
    private static int rowsShowing(RecyclerView list, String street) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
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
        Object[] result = new Object[2];
        shoppingHelper.addItemToBasket(token(), 106, listener(ShoppingHelper.AddItemToBasketListener.class, result));
        await(result, "onSuccess");

        AddUserAddress address = new AddUserAddress();
        address.setName("نرگس");
        address.setFamily("کریمی");
        address.setPhoneNumber("09351234567");
        address.setLandLine("88776655");
        address.setPostalCode("1234567890");
        address.setPostalAddress(street);
        address.setStateId(1L);
        address.setCityId(1L);
        shoppingHelper.addOrUpdateUserAddress(token(), address, listener(ShoppingHelper.AddOrUpdateUserAddressListener.class, result));
        await(result, "onSuccess");
        shoppingHelper.getUserAddress(token(), listener(ShoppingHelper.GetUserAddressListener.class, result));
        await(result, "onSuccess");
        SetDeliveryMethod method = new SetDeliveryMethod();
        for (AddUserAddress saved : (List<AddUserAddress>) result[1])
            if (street.equals(saved.getPostalAddress()))
                method.setUserAddressId(saved.getUserAdressId());
        method.setDeliveryMethodId(ResponseGetDeliveryMethod.SendMethodType.COURIER);
        for (int i = 0; i < count; i++) {
            shoppingHelper.setDeliveryMethod(token(), method, listener(ShoppingHelper.SetDeliveryMethodListener.class, result));
            await(result, "onSuccess");
        }
    }

    private InvoiceReview currentInvoice() {
        Object[] result = new Object[2];
        new ShoppingHelper().getCurrentInvoice(token(), listener(ShoppingHelper.GetCurrentInvoiceListener.class, result));
        await(result, "onSuccess");
        return (InvoiceReview) result[1];
    }

    private static void await(Object[] result, String outcome) {
        result[0] = null;
        StandIn.idleUntil(() -> result[0] != null);
        assertEquals(outcome, result[0]);
    }

    private String token() {
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(accountManager.getAccountsByType("ir.booksharing.account")[0], "KEY_AUTH_TOKEN");
    }

    /** Any listener interface: keeps the name of the method called and its first argument. */
    private static <T> T listener(Class<T> type, Object[] result) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            if (result.length > 1)
                result[1] = args == null ? null : args[0];
            result[0] = method.getName();
            return null;
        }));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String persian(long number) {
        return TextUtil.convertToPersianNumbers(String.valueOf(number));
    }
}
