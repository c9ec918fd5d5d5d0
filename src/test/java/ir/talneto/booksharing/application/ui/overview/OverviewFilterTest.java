package ir.talneto.booksharing.application.ui.overview;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;

import static ir.talneto.booksharing.StandIn.names;
import static ir.talneto.booksharing.StandIn.select;
import static ir.talneto.booksharing.StandIn.text;
import static org.junit.Assert.assertEquals;

/**
 * The overview's filter dialog: state, city and offer type narrow the list to the matching offers.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewFilterTest {

    @Test
    public void filterByStateCityAndTypeListsOnlyTheMatchingOffers() {
        StandIn.start();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.offersRecyclerView);

        Dialog dialog = openFilter(activity);
        select(dialog.findViewById(R.id.statesSpinner), "اصفهان");
        select(dialog.findViewById(R.id.citiesSpinner), "اصفهان");
        select(dialog.findViewById(R.id.offerTypesSpinner), "معاوضه");
        dialog.findViewById(R.id.submitTextView).performClick();

        StandIn.idleUntil(() -> names(list).equals(Arrays.asList("مثنوی معنوی", "بوستان")));
    }

    @Test
    public void filtersLeftOnEveryWhereOrEveryTypeAreNotSentAndTheDialogKeepsTheLastChoice() {
        StandIn.start();
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.offersRecyclerView);

        // A state with every city and every type: the offers of both of its cities.
        Dialog dialog = openFilter(activity);
        select(dialog.findViewById(R.id.statesSpinner), "اصفهان");
        dialog.findViewById(R.id.submitTextView).performClick();
        StandIn.idleUntil(() -> names(list).equals(Arrays.asList("ادبیات فارسی ۳", "رباعیات خیام", "مثنوی معنوی", "بوستان")));

        // Opened again, the dialog shows that state at once and keeps it when the server's list
        // comes; a type alone then lists that type's offers from every state.
        activity.findViewById(R.id.filterLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        Spinner states = dialog.findViewById(R.id.statesSpinner);
        assertEquals("اصفهان", text(states.getAdapter(), states.getSelectedItemPosition()));
        StandIn.idleFor(500);
        assertEquals("اصفهان", text(states.getAdapter(), states.getSelectedItemPosition()));
        select(states, "همه جا");
        select(dialog.findViewById(R.id.offerTypesSpinner), "اهدایی");
        dialog.findViewById(R.id.submitTextView).performClick();
        StandIn.idleUntil(() -> names(list).equals(Arrays.asList("ادبیات فارسی ۳", "رباعیات خیام")));

        // No filter brings back the latest offers, ten and the loading row.
        dialog = openFilter(activity);
        dialog.findViewById(R.id.noFilterButton).performClick();
        StandIn.idleUntil(() -> names(list).size() >= 11 && names(list).contains("بوستان"));
    }

    private static Dialog openFilter(OverviewActivity activity) {
        activity.findViewById(R.id.filterLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner states = dialog.findViewById(R.id.statesSpinner);
        Spinner types = dialog.findViewById(R.id.offerTypesSpinner);
        StandIn.idleUntil(() -> states.getCount() == 4 && types.getCount() == 4);
        StandIn.idleFor(100);
        return dialog;
    }
}
