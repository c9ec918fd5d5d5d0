/*
 * Drives the category screens in Robolectric and checks what they render. The overview toolbar's
 * category action opens CategoriesActivity, and a tapped row opens CategoryOffersActivity under
 * that title, whose list gains a second page when scrolled. Each test calls StandIn.start() first
 * and then waits with StandIn.idleUntil on a condition read from the views, because rows arrive
 * asynchronously. follow() turns the intent the previous activity started into the next activity
 * under test. The failure test opens the offers screen straight from its intent extras, and the
 * last test reaches it from an offer's category chip.
 */
package ir.talneto.booksharing.application.ui.categories;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.categoryOffers.CategoryOffersActivity;
import ir.talneto.booksharing.application.ui.offerDetails.OfferDetailActivity;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;

import static ir.talneto.booksharing.StandIn.LOADING_ROW;
import static ir.talneto.booksharing.StandIn.follow;
import static ir.talneto.booksharing.StandIn.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The categories from the overview's menu, and one category's offers, page by page, opened from
 * the list or from a category chip on an offer's details.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Test
    public void menuListsTheCategoriesAndACategoryListsItsOffersPageByPage() {
        StandIn.start();
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        ((Toolbar) overview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionCategory, 0);
        CategoriesActivity categories = follow(overview, CategoriesActivity.class);
        RecyclerView rows = categories.findViewById(R.id.categoriesRecyclerView);
        // The titles are compared in List.toString form, so both order and count must match:
        // exactly these three rows, in this order.
        StandIn.idleUntil(() -> titles(rows).equals("[کتاب درسی, ادبیات, نویسندگان ایرانی]"));

        // row() throws an AssertionError naming the title if no attached row shows it.
        row(rows, "نویسندگان ایرانی").performClick();
        CategoryOffersActivity offers = follow(categories, CategoryOffersActivity.class);
        assertEquals("نویسندگان ایرانی", ((Toolbar) offers.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = offers.findViewById(R.id.offersRecyclerView);
        // At least 11 rows must be attached before scrolling, so that position 10 exists for
        // scrollToPosition.
        StandIn.idleUntil(() -> names(list).size() >= 11);

        // The second page is the last: its offers are added and the loading row goes.
        list.scrollToPosition(10);
        // Both conditions are needed: more than 11 names shows the second page arrived, and the
        // missing LOADING_ROW shows no further page is pending, so the last name is the category's
        // last offer.
        StandIn.idleUntil(() -> names(list).size() > 11 && !names(list).contains(LOADING_ROW));
        List<String> all = names(list);
        assertEquals("ریاضی ۱", all.get(all.size() - 1));
    }

    @Test
    public void aFailedLaterPageKeepsTheOffersInViewAndIsAskedForAgain() {
        StandIn.start();
        // The count taken before failOnce is the baseline, so waiting for it to grow confirms the
        // injected 500 happened rather than counting entries already logged.
        int failed = StandIn.countLogged("GetByCategory -> 500");
        StandIn.failOnce("GetByCategory?categoryId=3&page=2");
        // The extras open the screen directly, skipping the menu and the category list; the id is
        // put as a long.
        Intent intent = new Intent().putExtra("CATEGORY_ID", 3L).putExtra("CATEGORY_TITLE", "نویسندگان ایرانی");
        CategoryOffersActivity offers = Robolectric.buildActivity(CategoryOffersActivity.class, intent).setup().get();
        RecyclerView list = offers.findViewById(R.id.offersRecyclerView);
        StandIn.idleUntil(() -> names(list).size() >= 11);
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> StandIn.countLogged("GetByCategory -> 500") > failed);
        // The pause gives the screen time to react to the failure before the list is checked to be
        // still visible.
        StandIn.idleFor(200);
        assertEquals(View.VISIBLE, list.getVisibility());

        // Scrolled to the end again, the page that failed comes.
        list.scrollToPosition(0);
        // Scrolling to the top and back down reaches the end of the list a second time; the pause
        // lets the first scroll settle.
        StandIn.idleFor(100);
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> names(list).contains("ریاضی ۱"));
    }

    @Test
    public void categoryChipOnAnOffersDetailsOpensThatCategorysOffers() {
        StandIn.start();
        Intent card = new Intent().putExtra("OFFER_ID", 109L).putExtra("OFFER_TITLE", "بوستان");
        OfferDetailActivity details = Robolectric.buildActivity(OfferDetailActivity.class, card).setup().get();
        ViewGroup chips = details.findViewById(R.id.categoriesLayout);
        StandIn.idleUntil(() -> chips.getChildCount() == 2);

        chip(chips, "ادبیات").performClick();
        CategoryOffersActivity offers = follow(details, CategoryOffersActivity.class);
        RecyclerView list = offers.findViewById(R.id.offersRecyclerView);
        // The waits, then asserts, show only this category's offers: the other category's
        // last-page offer is absent and no loading row is left.
        StandIn.idleUntil(() -> names(list).contains("شاهنامه") && names(list).contains("بوستان"));
        List<String> all = names(list);
        assertFalse(all.contains("ریاضی ۱"));
        assertFalse(all.contains(LOADING_ROW));
    }

    /**
     * Reads only the currently attached children, so rows scrolled out of view are not listed.
     */
    private static String titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        return titles.toString();
    }

    /**
     * Returns the first attached row whose title matches exactly, so a missing row fails the test
     * with its title.
     */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString().equals(title))
                return rows.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /**
     * Same search as row(), but over the chip layout's children and their nameTextView.
     */
    private static View chip(ViewGroup chips, String title) {
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((TextView) chips.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString().equals(title))
                return chips.getChildAt(i);
        throw new AssertionError("no chip " + title);
    }
}
