/*
 * Tests checkout through ShoppingActivity and the screens it starts, signing users in through
 * helpers that create an AccountManager account. addToBasket opens OfferDetailActivity for an
 * offer id, presses add, and builds ShoppingActivity from the intent it started, waiting until the
 * progress bar is gone. toAddressStep then presses next and waits until the delivery-method
 * spinner has an adapter. Results from AddAddressActivity and SetAddressActivity are passed back
 * with receiveResult, since Robolectric does not deliver them itself. The last two tests expire
 * the session without a network, or remove the account, to reach the failure paths and a recreate.
 */
package ir.talneto.booksharing.application.ui.shopping;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.addAddress.AddAddressActivity;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.application.ui.setAddress.SetAddressActivity;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.InvoiceReview;
import ir.talneto.booksharing.business.model.ProductItem;

import static ir.talneto.booksharing.StandIn.addAddress;
import static ir.talneto.booksharing.StandIn.currentInvoice;
import static ir.talneto.booksharing.StandIn.lastSnack;
import static ir.talneto.booksharing.StandIn.openFromMenu;
import static ir.talneto.booksharing.StandIn.persian;
import static ir.talneto.booksharing.StandIn.row;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.text;
import static ir.talneto.booksharing.StandIn.type;
import static ir.talneto.booksharing.StandIn.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout as a signed-in user goes through it against the stand-in: an offer of the seller
 * (user 4315) is added from its details screen, then the basket, the address and delivery step,
 * the review and the hand-off to the bank's page. The buyer is 09351234567; the seller's own
 * account 09121234567 stands for a buyer without an address (only the first test here gives it
 * one). The server keeps baskets, addresses and invoices for the whole run, so the tests look
 * for what they added themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShoppingTest {

    private static final String BUYER = "09351234567";
    private static final String SELLER = "09121234567";

    /**
     * The application context is shared by signIn, AccountManager, the system services and every
     * intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so StandIn is started once per test. Data it keeps carries over
     * between tests, which is why each test looks only for rows it added.
     */
    @Before
    public void startServer() {
        StandIn.start();
    }

    @Test
    public void addedOfferIsShownInTheBasketAndRemovingItRemovesItOnTheServer() {
        signIn(context, BUYER);
        ShoppingActivity shopping = addToBasket(102); // فیزیک ۲: 8000 toman, cover price 11000
        View row = row(shopping, R.id.itemShopCartRecyclerView, "فیزیک ۲");
        // The sale price is shown in Persian digits followed by the currency word, while the cover
        // price is digits alone.
        assertEquals("۸۰۰۰ تومان", text(row, R.id.listBasketPriceTextView));
        assertEquals("۱۱۰۰۰", text(row, R.id.listBasketCoverPriceTextView));
        assertEquals("۱", text(row, R.id.productQuantityTextView));

        RecyclerView list = shopping.findViewById(R.id.itemShopCartRecyclerView);
        int rows = list.getAdapter().getItemCount();
        row.findViewById(R.id.listBasketRemove).performClick();
        // The second click on the same row, made while it animates out, must not remove another
        // row, so the count drops by exactly one.
        row.findViewById(R.id.listBasketRemove).performClick(); // again, while the row slides out
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Gives the removal request time to reach the server before the basket is loaded again.
        StandIn.idleFor(1000);

        // Opened again from the overview menu, the basket comes from the server without it.
        ShoppingActivity again = openFromMenu(R.id.actionShopping, ShoppingActivity.class);
        // A GONE progress bar marks the end of the reload, so the count below reflects the
        // server's basket.
        StandIn.idleUntil(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(rows - 1, ((RecyclerView) again.findViewById(R.id.itemShopCartRecyclerView)).getAdapter().getItemCount());
        assertNull(row(again, R.id.itemShopCartRecyclerView, "فیزیک ۲"));
    }

    @Test
    public void withoutAnAddressTheAddFormOpensAndTheNewAddressIsShownWithTheServersDeliveryMethods() {
        // SELLER has no address at this point, so next on the basket is expected to start
        // AddAddressActivity for a result.
        signIn(context, SELLER);
        ShoppingActivity shopping = addToBasket(105);
        shopping.findViewById(R.id.nextStepButton).performClick();
        // The peek does not consume the started intent, so the following get still returns it once
        // the address lookup has finished.
        StandIn.idleUntil(() -> shadowOf(shopping).peekNextStartedActivityForResult() != null);
        Intent addIntent = shadowOf(shopping).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), addIntent.getComponent().getClassName());

        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        // Submitting the empty form shows the name error.
        add.findViewById(R.id.setNewAddressButton).performClick();
        assertEquals("نام را وارد کنید", String.valueOf(((TextInputLayout) add.findViewById(R.id.nameTextInputLayout)).getError()));
        // State 2 becomes spinner row 1, and city index 1 is the second city of that state.
        fillAddress(add, "سارا", 2, 1); // اصفهان، کاشان
        add.findViewById(R.id.setNewAddressButton).performClick();
        // The progress bar becoming visible marks the save as sent. Idling the main looper 1500 ms
        // then lets the screen finish.
        StandIn.idleUntil(() -> add.findViewById(R.id.progressBarActivityAddAddress).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(add.isFinishing());

        shadowOf(shopping).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Spinner methods = shopping.findViewById(R.id.deliveryMethodsSpinner);
        StandIn.idleUntil(() -> methods.getAdapter() != null);
        assertEquals("سارا", text(shopping, R.id.nameTextView));
        assertEquals("اصفهان", text(shopping, R.id.provinceTextView));
        assertEquals("کاشان", text(shopping, R.id.cityTextView));
        // The three method names, in order, joined by items in list form.
        assertEquals("[پست سفارشی, پست پیشتاز, پیک]", items(methods));
        // Outside Tehran each method costs 10000 more.
        assertEquals("۲۵۰۰۰", text(shopping, R.id.deliveryMethodPrice));
    }

    @Test
    public void reviewShowsTheInvoiceAndPayOpensTheBankPageOfThatInvoice() {
        signIn(context, BUYER);
        // The address is created before the basket, so toAddressStep finds one and the add form is
        // never started.
        addAddress(context, "رضا", "خیابان انقلاب، پلاک ۷", 1, 1); // تهران، تهران
        ShoppingActivity shopping = addToBasket(101); // ریاضی ۱: 9000 toman
        toAddressStep(shopping);
        shopping.findViewById(R.id.nextStepInfoAddressButton).performClick();
        // The review step is attached asynchronously, so the view is null-checked before the cast
        // and the adapter check.
        StandIn.idleUntil(() -> shopping.findViewById(R.id.reviewRecyclerView) != null
                && ((RecyclerView) shopping.findViewById(R.id.reviewRecyclerView)).getAdapter() != null);

        View row = row(shopping, R.id.reviewRecyclerView, "ریاضی ۱");
        assertEquals("۹۰۰۰ تومان", text(row, R.id.listBasketPriceTextView));
        InvoiceReview invoice = currentInvoice(context);
        // The name is read from the current fragment's view, because the outgoing step may still
        // hold a view with the same id.
        assertEquals(invoice.getName(), text(step(shopping), R.id.nameTextView));
        assertEquals(invoice.getPostalAddress(), text(shopping, R.id.completeAddressTextView));
        // The totals: the items' prices, plus delivery, less the discount.
        long items = 0;
        // The item total sums price × quantity. With only رياضی ۱ at 9000 × 1 this gives 9000, and
        // the final total adds delivery and subtracts the discount.
        for (ProductItem item : invoice.getCartListItems())
            items += item.getPrice() * item.getQuantity();
        assertEquals(persian(items), text(shopping, R.id.totalsPrice1TextView));
        assertEquals(persian(invoice.getPaymentReview().getSendPrice()), text(shopping, R.id.deliveryPriceTextView));
        assertEquals(persian(items + invoice.getPaymentReview().getSendPrice() - invoice.getPaymentReview().getDiscountPrice()),
                text(shopping, R.id.finalPrice1TextView));

        // Pay is enabled once the bank is chosen.
        View pay = shopping.findViewById(R.id.paymentButton);
        // Pay stays disabled until a payment method radio is chosen.
        assertFalse(pay.isEnabled());
        shopping.findViewById(R.id.radioButtonBank).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        // Pay starts an ACTION_VIEW intent rather than an activity for result.
        Intent bank = shadowOf(shopping).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        // The page address must carry the invoice id of the current invoice, along with fixed
        // payment-method and gateway ids.
        assertEquals("https://www.bookstore.example/Cart/DoPayment?invoiceId=" + invoice.getPaymentReview().getInvoiceId()
                + "&paymentMethodId=2&gatewayId=2", bank.getDataString());
        // The basket screen closes itself after handing off to the bank page.
        assertTrue(shopping.isFinishing());
    }

    @Test
    public void theAddressChosenAndTheMethodChosenAreTheOnesOfTheInvoice() {
        signIn(context, BUYER);
        // A Tehran address exists beforehand so the address step opens on it, and the later change
        // to Fars is what shifts the price.
        addAddress(context, "مینا", "خیابان انقلاب، پلاک ۷", 1, 2); // تهران، شمیرانات
        ShoppingActivity shopping = addToBasket(104);
        toAddressStep(shopping);

        // "Change" lists the addresses; one added there and then picked is the one shown.
        shopping.findViewById(R.id.changeAddressButtonView).performClick();
        // The intent is kept because it must be the request key for receiveResult.
        Intent setIntent = shadowOf(shopping).getNextStartedActivityForResult().intent;
        ActivityController<SetAddressActivity> setController = Robolectric.buildActivity(SetAddressActivity.class, setIntent).setup();
        SetAddressActivity set = setController.get();
        // The name is made unique so that row lookup finds this run's address among those the
        // server has kept. For example, nanoTime 98765432 % 100000 = 65432, written in Persian
        // digits.
        String name = "آرش " + persian(System.nanoTime() % 100000);
        set.findViewById(R.id.addAddressFloatingActionButton).performClick();
        // SetAddressActivity starts the add form with a plain start, not for a result.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // The list screen is paused and stopped while the add form is on top. restart().resume()
        // afterwards makes it reload, so the new address can appear.
        setController.pause().stop();
        fillAddress(add, name, 3, 0); // فارس، شیراز
        add.findViewById(R.id.setNewAddressButton).performClick();
        StandIn.idleUntil(() -> add.findViewById(R.id.progressBarActivityAddAddress).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        setController.restart().resume();
        // Waits for the reloaded list to contain the new name before its radio button is clicked.
        StandIn.idleUntil(() -> row(set, R.id.listAddressRecyclerView, name) != null);
        // Picking an address finishes SetAddressActivity with the result that is handed back
        // below.
        row(set, R.id.listAddressRecyclerView, name).findViewById(R.id.listAddressRadioButton).performClick();
        assertTrue(set.isFinishing());

        shadowOf(shopping).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        StandIn.idleUntil(() -> name.equals(text(shopping, R.id.nameTextView)));
        assertEquals("فارس", text(shopping, R.id.provinceTextView));
        assertEquals("شیراز", text(shopping, R.id.cityTextView));

        // The second method, express post, outside Tehran: 25000 + 10000.
        Spinner methods = shopping.findViewById(R.id.deliveryMethodsSpinner);
        // Waiting for the first method's 25000 outside Tehran ensures the spinner is filled for
        // Fars before index 1 is picked, so the change to 35000 is observed.
        StandIn.idleUntil(() -> methods.getAdapter() != null && "۲۵۰۰۰".equals(text(shopping, R.id.deliveryMethodPrice)));
        methods.setSelection(1);
        StandIn.idleUntil(() -> "۳۵۰۰۰".equals(text(shopping, R.id.deliveryMethodPrice)));
        shopping.findViewById(R.id.nextStepInfoAddressButton).performClick();
        StandIn.idleUntil(() -> shopping.findViewById(R.id.reviewRecyclerView) != null
                && ((RecyclerView) shopping.findViewById(R.id.reviewRecyclerView)).getAdapter() != null);
        // The review step shows the chosen address and the chosen method's price, not the
        // defaults.
        assertEquals(name, text(step(shopping), R.id.nameTextView));
        assertEquals("۳۵۰۰۰", text(shopping, R.id.deliveryPriceTextView));
    }

    @Test
    public void anExpiredSessionWithoutConnectionGivesAMessageOnTheBasket() throws Exception {
        signIn(context, BUYER);
        AccountManager accountManager = AccountManager.get(context);
        // An expiration time of "0" makes the session count as expired, so loading the basket
        // needs a refresh first.
        accountManager.setUserData(accountManager.getAccountsByType("ir.booksharing.account")[0], "KEY_EXPIRATION_TIME", "0");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the second half.
        NetworkInfo connected = connectivityManager.getActiveNetworkInfo();
        // A null active network puts the app offline, which makes the refresh fail.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        StandIn.idleFor(500);
        assertNotNull(viewWithText(shopping.getWindow().getDecorView(), "You are not connected to the internet"));
        // After the failure the progress bar is hidden rather than left spinning.
        assertEquals(View.GONE, shopping.findViewById(R.id.progressBar).getVisibility());

        // Back online, the session is refreshed and the basket loads.
        shadowOf(connectivityManager).setActiveNetworkInfo(connected);
        // A new activity is built because the first one stays in its failed state. Its filled
        // adapter shows the refresh and the load succeeded.
        ShoppingActivity online = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        StandIn.idleUntil(() -> ((RecyclerView) online.findViewById(R.id.itemShopCartRecyclerView)).getAdapter() != null);
    }

    @Test
    public void withTheSessionGoneTheAddressStepsSaySoAndTheStepOutlivesARotation() {
        signIn(context, BUYER);
        // The basket is filled first so the controller's activity has items and next proceeds to
        // the address step. The controller is kept for recreate.
        addToBasket(101);
        ActivityController<ShoppingActivity> controller = Robolectric.buildActivity(ShoppingActivity.class).setup();
        ShoppingActivity shopping = controller.get();
        StandIn.idleUntil(() -> shopping.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Removing the account mid-screen means the address request fails and a snackbar shows the
        // failure string.
        AccountManager.get(context).removeAccountExplicitly(StandIn.account(context));
        shopping.findViewById(R.id.nextStepButton).performClick();
        String failure = context.getString(R.string.failure);
        StandIn.idleUntil(() -> failure.equals(lastSnack(shopping)));
        assertEquals(View.GONE, shopping.findViewById(R.id.progressBar).getVisibility());

        // Next, and a change of address coming back, before any address has loaded.
        shopping.findViewById(R.id.nextStepInfoAddressButton).performClick();
        // Pressing next and change before any address has loaded must not crash.
        shopping.findViewById(R.id.changeAddressButtonView).performClick();
        Intent setIntent = shadowOf(shopping).getNextStartedActivityForResult().intent;
        // Started intents are skipped until the SetAddressActivity one. If there is none, get
        // returns null and the test fails on getIntent.
        while (!setIntent.getComponent().getClassName().equals(SetAddressActivity.class.getName()))
            setIntent = shadowOf(shopping).getNextStartedActivityForResult().intent; // past the sign-in screen
        SetAddressActivity set = Robolectric.buildActivity(SetAddressActivity.class, setIntent).setup().get();
        StandIn.idleUntil(() -> failure.equals(lastSnack(set)));
        // A result pointing at position 0 is delivered while no addresses are loaded.
        shadowOf(shopping).receiveResult(setIntent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        // Lets the result handling run before the recreate.
        StandIn.idleFor(300);

        // recreate simulates a configuration change. The current step must still be the address
        // step afterwards.
        controller.recreate();
        assertNotNull(controller.get().findViewById(R.id.nextStepInfoAddressButton));
    }

    // ---- steps a user takes

    /** From the offer's details screen, "add to basket"; returns the shopping screen once the basket shows it. */
    private ShoppingActivity addToBasket(long offerId) {
        // The offer id travels as the OFFER_ID extra.
        Intent intent = new Intent(context, OfferDetailActivity.class).putExtra("OFFER_ID", offerId);
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
        View add = detail.findViewById(R.id.addBasketLayout);
        // Add to basket is enabled only once the offer details have loaded.
        StandIn.idleUntil(add::isEnabled);
        add.performClick();
        // The shopping screen is built from the intent the details screen started.
        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> shopping.findViewById(R.id.itemShopCartRecyclerView) != null
                && shopping.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return shopping;
    }

    /** "Next" on the basket; waits for the first address and its delivery methods. */
    private void toAddressStep(ShoppingActivity shopping) {
        shopping.findViewById(R.id.nextStepButton).performClick();
        // The spinner is null before the address step is attached, and its adapter is null until
        // the delivery methods arrive.
        StandIn.idleUntil(() -> shopping.findViewById(R.id.deliveryMethodsSpinner) != null
                && ((Spinner) shopping.findViewById(R.id.deliveryMethodsSpinner)).getAdapter() != null);
    }

    /** Fills the add-address form with name and picks the state (spinner row) and its city. */
    private static void fillAddress(AddAddressActivity add, String name, int state, int city) {
        // Only the name, state and city vary between calls; the other fields get fixed valid
        // values.
        type(add, R.id.nameTextInputLayout, name);
        type(add, R.id.lastNameTextInputLayout, "کریمی");
        type(add, R.id.phoneNumberTextInputLayout, "88776655");
        type(add, R.id.areaCodeTextInputLayout, "021");
        type(add, R.id.postalCodeInputLayout, "1234567890");
        type(add, R.id.mobileNUmberTextInputLayout, "09351234567");
        type(add, R.id.addressTextInputLayout, "خیابان آزادی، کوچه دوم");
        type(add, R.id.districtTextInputLayout, "۲");
        Spinner states = add.findViewById(R.id.statesSpinner);
        StandIn.idleUntil(() -> states.getCount() > 0);
        // state is 1-based while spinner rows are 0-based, so state 3 selects row 2.
        states.setSelection(state - 1);
        Spinner cities = add.findViewById(R.id.citiesSpinner);
        // Waits until the city list has been reloaded for the chosen state, checked by its first
        // city's state id. Without this the previous state's cities could be selected.
        StandIn.idleUntil(() -> cities.getCount() > 0 && ((City) cities.getItemAtPosition(0)).getStateId() == state);
        // city is a 0-based row in the reloaded list.
        cities.setSelection(city);
        // Lets the selection listeners run before the form is submitted.
        StandIn.idleFor(100);
    }

    // ---- reading the screen

    /** The view of the step in the frame now (the one before may still be sliding out). */
    private static View step(ShoppingActivity shopping) {
        // Returns the view of the fragment currently registered in shoppingFrame.
        return shopping.getSupportFragmentManager().findFragmentById(R.id.shoppingFrame).getView();
    }

    /**
     * Joins the spinner's items using their toString. Three items give "[a, b, c]", and an empty
     * spinner gives "[]".
     */
    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder("[");
        for (int i = 0; i < spinner.getCount(); i++)
            items.append(i > 0 ? ", " : "").append(spinner.getItemAtPosition(i));
        return items.append("]").toString();
    }
}
