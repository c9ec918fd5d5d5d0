/*
 * Exercises EditOfferActivity on offers that a newly signed-in user adds through OfferRepository.
 * The form must open filled from the saved offer, stop bad input on the screen, report a server
 * refusal while staying open, and after a good save send changes that the user library and the
 * offer's details then show. addOffer blocks until the repository's onSuccess is awaited, so the
 * offer exists before any screen opens. openEdit takes the user's first offer from
 * StandIn.myOffers and waits until the name field is filled, so every test that uses it starts on
 * a loaded form.
 */
package ir.talneto.booksharing.application.ui.edit;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.application.ui.profile.ProfileActivity;
import ir.talneto.booksharing.business.OfferRepository;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.Offer;
import ir.talneto.booksharing.business.model.State;

import static ir.talneto.booksharing.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one's own offer, from the profile's offer row, as a new user who has added one.
 */
@RunWith(RobolectricTestRunner.class)
public class EditOfferTest {

    /**
     * The Robolectric application context, used for the account, its token and the repository
     * calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editsMyOfferFromTheProfileAndItsDetailsShowTheChanges() throws Exception {
        StandIn.start();
        StandIn.signInNewUser(context, true);
        // The year is stored as "1395", and the form is expected to show "95", its last two
        // digits.
        String name = addOffer(1, "1395");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        // Child 1 is taken as the offer row; the wait includes its edit button because the row is
        // bound only after the library loads.
        StandIn.idleUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.editButtonView) != null);
        View row = list.getChildAt(1);
        assertEquals(name, ((TextView) row.findViewById(R.id.offerNameTextView)).getText().toString());
        row.findViewById(R.id.editButtonView).performClick();

        // getNextStartedActivity returns the intent the edit button started, so the edit screen
        // opens with the extras the profile put on it.
        EditOfferActivity edit = Robolectric.buildActivity(EditOfferActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Spinner cities = edit.findViewById(R.id.citiesSpinner);
        // Waiting for the selected city covers the asynchronous load of the lists before the other
        // fields are checked.
        StandIn.idleUntil(() -> cities.getSelectedItem() != null && "کاشان".equals(((City) cities.getSelectedItem()).getName()));
        assertEquals(name, text(edit, R.id.bookNameTextInputLayout));
        assertEquals("95", text(edit, R.id.publishYearTextInputLayout));
        assertEquals("12000", text(edit, R.id.priceTextInputLayout));
        assertEquals("ادبیات", chips(edit.findViewById(R.id.categoriesLayout)));
        RadioGroup cleanliness = edit.findViewById(R.id.cleanlinessRadioGroup);
        // The cleanliness is read from the checked radio button's tag and compared as the string
        // "2".
        assertEquals("2", edit.findViewById(cleanliness.getCheckedRadioButtonId()).getTag());
        assertEquals("اصفهان", ((State) ((Spinner) edit.findViewById(R.id.statesSpinner)).getSelectedItem()).getName());

        type(edit, R.id.bookNameTextInputLayout, name + " ویرایش");
        type(edit, R.id.priceTextInputLayout, "9000");
        // Adds a second category to the one the offer already has.
        StandIn.chooseCategory(edit, "کتاب درسی");
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        // The toast is read only once the activity is finishing, after the save has been answered.
        StandIn.idleUntil(edit::isFinishing);
        assertEquals("ویرایش شما با موفقیت ثبت شد، لطفا منتظر تایید آن بمانید.", ShadowToast.getTextOfLatestToast());

        // The library is polled until it has the new name, so the details opened next load the
        // edited offer; the old row view is reused to open them.
        StandIn.idleUntil(() -> StandIn.get(context, "api/Advertisement/GetUserLibrary?page=1").contains(name + " ویرایش"));
        row.findViewById(R.id.offerItemContainer).performClick();
        OfferDetailActivity details = Robolectric.buildActivity(OfferDetailActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        TextView price = details.findViewById(R.id.offerPriceTextView);
        // The price is shown in Persian digits, and only its start is checked because more text
        // may follow the number.
        StandIn.idleUntil(() -> price.getText().toString().startsWith("۹۰۰۰"));
        assertEquals(name + " ویرایش", ((TextView) details.findViewById(R.id.offerNameTextView)).getText().toString());
        // The newly chosen category is listed first, before the offer's original one.
        assertEquals("کتاب درسی,ادبیات", chips(details.findViewById(R.id.categoriesLayout)));
    }

    @Test
    public void anInvalidEditOfAnExchangeWithoutAYearSendsNothingUntilPutRight() throws Exception {
        StandIn.start();
        StandIn.signInNewUser(context, true);
        // Type 2 with a null year; the form's year field must then be empty.
        String name = addOffer(2, null);
        EditOfferActivity edit = openEdit();
        assertEquals("", text(edit, R.id.publishYearTextInputLayout));

        type(edit, R.id.bookNameTextInputLayout, "");
        // An empty name is caught on the form, which sets invalidBookName as the layout's error.
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        assertEquals(edit.getString(R.string.invalidBookName),
                ((TextInputLayout) edit.findViewById(R.id.bookNameTextInputLayout)).getError().toString());

        type(edit, R.id.bookNameTextInputLayout, name + " ویرایش");
        ((ViewGroup) edit.findViewById(R.id.categoriesLayout)).getChildAt(0).performClick();
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        assertEquals(edit.getString(R.string.categoryIsRequired), StandIn.lastSnack(edit));

        assertFalse(edit.isFinishing());
        StandIn.idleFor(500);
        // The closing quote makes the match exact, so only the original name in the library JSON
        // passes: neither invalid Done sent an edit.
        assertTrue(StandIn.get(context, "api/Advertisement/GetUserLibrary?page=1").contains(name + "\""));

        StandIn.chooseCategory(edit, "ادبیات");
        // With a name and a category, Done now saves and the screen finishes.
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        StandIn.idleUntil(edit::isFinishing);
        StandIn.idleUntil(() -> StandIn.get(context, "api/Advertisement/GetUserLibrary?page=1").contains(name + " ویرایش"));
    }

    @Test
    public void anEditTheServerRefusesIsReportedAndTheScreenStays() throws Exception {
        EditOfferActivity edit = openEdit(1);
        // Logging out with the account's refresh token ends the session, while the app still holds
        // its token for the next Done.
        StandIn.post("api/security/Logout", null, StandIn.form("refreshToken",
                AccountManager.get(context).getUserData(StandIn.account(context), "KEY_REFRESH_TOKEN")));
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        // The refusal is shown as a snack, and the edit screen must remain open.
        StandIn.idleUntil(() -> "لطفا دوباره وارد حساب کاربری خود شوید".equals(StandIn.lastSnack(edit)));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aSellEditWithoutAPriceAsksForIt() throws Exception {
        EditOfferActivity edit = openEdit(1);
        // For type 1 an empty price sets invalidPrice on its layout, and Done leaves the screen
        // open.
        type(edit, R.id.priceTextInputLayout, "");
        shadowOf(edit).clickMenuItem(R.id.actionDone);
        assertEquals(edit.getString(R.string.invalidPrice), StandIn.error(edit, R.id.priceTextInputLayout));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void selectTappedWhileTheCategoriesLoadKeepsTheOffersOwn() throws Exception {
        EditOfferActivity edit = openEdit(1);
        edit.findViewById(R.id.categoriesTextInputLayout).performClick();
        // Select is tapped on the dialog as soon as it opens; the offer's own chip must survive
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectButton).performClick();
        assertEquals("ادبیات", chips(edit.findViewById(R.id.categoriesLayout)));
    }

    /** Signs in a new user, adds an offer of the type and opens its edit screen, loaded. */
    private EditOfferActivity openEdit(long typeId) throws Exception {
        StandIn.start();
        StandIn.signInNewUser(context, true);
        addOffer(typeId, "1395");
        return openEdit();
    }

    private EditOfferActivity openEdit() {
        // Each caller signs in a new user and adds one offer first, so the first of the user's
        // offers is that one.
        long id = StandIn.myOffers(context).get(0).getId();
        EditOfferActivity edit = Robolectric.buildActivity(EditOfferActivity.class,
                new Intent(context, EditOfferActivity.class).putExtra("OFFER_ID", id)).setup().get();
        // A non-empty name field marks the form as loaded from the offer.
        StandIn.idleUntil(() -> text(edit, R.id.bookNameTextInputLayout).length() > 0);
        return edit;
    }

    /** Adds an offer of the type for the signed-in user through the app's repository; returns its name. */
    private String addOffer(long typeId, String year) {
        // nanoTime makes each name distinct, so library and row checks match only this test's
        // offer.
        Offer offer = StandIn.sellOffer("کتاب " + System.nanoTime(), 2);
        offer.getType().setId(typeId);
        offer.setPublishedYear(year);
        // A one-slot holder given to StandIn.listener; StandIn.await is then called on it with the
        // callback name onSuccess.
        Object[] added = new Object[1];
        new OfferRepository(context).addOffer(StandIn.token(context), offer,
                StandIn.listener(OfferRepository.AddOfferListener.class, added));
        StandIn.await(added, "onSuccess");
        return offer.getName();
    }

    /**
     * Joins the chip names with commas and no spaces, in layout order; an empty layout gives "".
     */
    private static String chips(ViewGroup layout) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++)
            titles.append(i == 0 ? "" : ",").append(((TextView) layout.getChildAt(i).findViewById(R.id.nameTextView)).getText());
        return titles.toString();
    }

    /**
     * Reads the EditText inside the given TextInputLayout.
     */
    private static String text(EditOfferActivity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getEditText().getText().toString();
    }
}
