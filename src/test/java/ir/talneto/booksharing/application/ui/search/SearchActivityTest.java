package ir.talneto.booksharing.application.ui.search;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.util.TextUtil;

import static ir.talneto.booksharing.StandIn.LOADING_ROW;
import static ir.talneto.booksharing.StandIn.follow;
import static ir.talneto.booksharing.StandIn.names;
import static ir.talneto.booksharing.StandIn.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching from the toolbar: the matches of the query, the rest loaded by their ids while
 * scrolling, the filters, and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void toolbarSearchListsTheMatchesAndLoadsTheRestWhileScrolling() {
        SearchActivity activity = searchFromOverview("ا");
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        TextView count = activity.findViewById(R.id.searchResultCountTextView);

        // The first ten matches and the loading row; the count covers all the matches.
        StandIn.idleUntil(() -> names(list).size() == 11);
        assertEquals(LOADING_ROW, names(list).get(10));

        // Near the end the others are fetched by their ids, after the presenter's pause.
        list.scrollToPosition(10);
        StandIn.idleFor(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.idleUntil(() -> names(list).size() > 11);
        List<String> all = names(list);
        assertFalse(all.contains(LOADING_ROW));
        assertEquals("ریاضی ۱", all.get(all.size() - 1));
        assertEquals(TextUtil.convertToPersianNumbers(all.size() + " نتیجه پیدا شد"), count.getText().toString());
    }

    @Test
    public void filtersNarrowTheSearchAndAQueryWithoutMatchShowsTheEmptyState() {
        SearchActivity activity = searchFromOverview("سعدی");
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        TextView count = activity.findViewById(R.id.searchResultCountTextView);
        StandIn.idleUntil(() -> names(list).equals(Arrays.asList("بوستان", "گلستان")));
        assertEquals("۲ نتیجه پیدا شد", count.getText().toString());

        // The same query in one state only.
        activity.findViewById(R.id.filterLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.statesSpinner), "اصفهان");
        dialog.findViewById(R.id.submitTextView).performClick();
        StandIn.idleUntil(() -> names(list).equals(Arrays.asList("بوستان")));
        assertEquals("۱ نتیجه پیدا شد", count.getText().toString());

        // A new query from the screen's own search field that nothing matches.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.actionSearch).getActionView()).setQuery("کتابی که نیست", true);
        StandIn.idleUntil(() -> count.getText().toString().equals("چیزی پیدا نشد"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Types the query into the overview's toolbar search and opens the screen it starts.
     */
    private static SearchActivity searchFromOverview(String query) {
        StandIn.start();
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        Toolbar toolbar = overview.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionSearch, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.actionSearch).getActionView()).setQuery(query, true);
        return follow(overview, SearchActivity.class);
    }
}
