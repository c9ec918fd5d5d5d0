/*
 * One test opens an offer's details from its card in the overview list and checks everything the
 * screen shows. The card for "بوستان" can only be clicked once the server's offers are bound.
 * follow turns the intent the overview started into a built OfferDetailActivity. The test then
 * waits until the owner's other offers are laid out before it reads the panes, the owner's name
 * and phone, and that list. Clicking the phone must start a dial intent.
 */
package ir.talneto.booksharing.application.ui.offerDetails;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;

import static ir.talneto.booksharing.StandIn.follow;
import static ir.talneto.booksharing.StandIn.row;
import static ir.talneto.booksharing.StandIn.text;
import static ir.talneto.booksharing.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offer's details, opened from its card on the overview: the book's general and state panes,
 * the owner's other offers and the owner's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferDetailActivityTest {

    @Test
    public void cardOpensTheDetailsWithTheOwnersOffersAndTheCallButtonDialsTheOwner() {
        StandIn.start();
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // The row is looked up once inside the wait and again for the click; the wait only ends
        // once the card is bound.
        StandIn.idleUntil(() -> row(overview, R.id.offersRecyclerView, "بوستان") != null);
        row(overview, R.id.offersRecyclerView, "بوستان").findViewById(R.id.offerItemContainer).performClick();

        OfferDetailActivity details = follow(overview, OfferDetailActivity.class);
        RecyclerView others = details.findViewById(R.id.userLibrariesRecyclerView);
        // Both counts are needed: an adapter with items is not enough until the RecyclerView has
        // child views, because the later text check reads from those views.
        StandIn.idleUntil(() -> others.getAdapter().getItemCount() > 0 && others.getChildCount() > 0);

        assertEquals("بوستان", text(details, R.id.offerNameTextView));
        assertEquals("معاوضه", text(details, R.id.offerTypeTextView));
        assertEquals("اصفهان، اصفهان", text(details, R.id.locationTextView));
        List<String> general = texts(details.findViewById(R.id.bookGeneralInfoFragmentContainer));
        // The pane's text list is passed as the failure message, so a failed check shows what the
        // pane actually held.
        assertTrue(general.toString(), general.contains("سعدی") && general.contains("خوارزمی")
                && general.contains("۱۳۸۹") && general.contains("ادبیات"));
        List<String> state = texts(details.findViewById(R.id.bookStateInfoFragmentContainer));
        assertTrue(state.toString(), state.contains("بدون مشکل"));
        assertEquals("مریم احمدی", text(details, R.id.usernameTextView));
        // The phone is shown in Persian digits, but the dial intent below must carry Latin digits:
        // "۰۹۳۵۱۲۳۴۵۶۷" becomes "tel:09351234567".
        assertEquals("۰۹۳۵۱۲۳۴۵۶۷", text(details, R.id.userPhoneTextView));
        assertTrue(texts(others).contains("تاریخ بیهقی"));

        details.findViewById(R.id.userPhoneTextView).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09351234567", dial.getDataString());
    }
}
