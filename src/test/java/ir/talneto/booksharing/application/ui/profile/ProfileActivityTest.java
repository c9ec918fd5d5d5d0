/*
 * Four tests cover ProfileActivity for a signed-in user whose offers were created through the
 * service by userWithOffers. They check the first page of offers and the paging to the second, and
 * a status change made through a dialog. They also check that a failed second page is requested
 * again after scrolling away and back, and that a reused row holder follows its own offer. Each
 * test signs in before building the activity and reads the list through the activity's adapter
 * field. Item counts run one above the number of offers, because position 0 is not an offer row.
 */
package ir.talneto.booksharing.application.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;
import ir.talneto.booksharing.util.TextUtil;

import static ir.talneto.booksharing.StandIn.PASSWORD;
import static ir.talneto.booksharing.StandIn.advanceClock;
import static ir.talneto.booksharing.StandIn.form;
import static ir.talneto.booksharing.StandIn.menuItem;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.post;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.texts;
import static ir.talneto.booksharing.StandIn.verifyPhone;
import static ir.talneto.booksharing.StandIn.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's profile: their data and their own offers, and a status change of one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The application context, used only to sign in before an activity is built.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theMenuOpensTheProfileWithTheUsersDataAndTheirOffersPaged() throws Exception {
        // With 11 offers, the first page gives 11 items (position 0 plus ten offers), and the
        // second page brings the total to 12.
        String phone = userWithOffers(11);
        signIn(context, phone);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        overview.onOptionsItemSelected(menuItem(overview, R.id.actionProfile));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();

        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 11);
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());
        assertTrue(texts(profile).contains("سارا رضایی"));
        assertTrue(texts(profile).contains(TextUtil.convertToPersianNumbers(phone)));
        // "کتاب ۱۱", the last offer added, is already on the first page; "کتاب ۱", the first
        // added, is only checked after the second page.
        assertTrue(texts(profile).contains("کتاب ۱۱"));

        // Scrolled to the end, the second page comes.
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        // Scrolling to position 10, the last item of the first page, is what asks for the second
        // page.
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 12);
        advanceClock(100);
        // The twelfth item is scrolled to so its row is bound and its text can be read, with 100
        // ms of clock on either side.
        list.scrollToPosition(11);
        advanceClock(100);
        assertTrue(texts(profile).contains("کتاب ۱"));
    }

    @Test
    public void aStatusChosenInTheDialogIsSentAndShownOnItsRow() throws Exception {
        String phone = userWithOffers(1);
        signIn(context, phone);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StandIn.idleUntil(() -> texts(profile).contains("کتاب ۱"));
        // Position 1 holds the only offer; position 0 is not an offer row.
        View row = ((RecyclerView) profile.findViewById(R.id.profileRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.changeStatusButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The status options are only picked once the dialog's progress bar is gone.
        StandIn.idleUntil(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((RadioButton) viewWithText(dialog.getWindow().getDecorView(), "فروخته شد")).setChecked(true);
        dialog.findViewById(R.id.selectButton).performClick();
        // The dialog closes as soon as select is clicked; the row's status text changes only
        // later, so it is waited for.
        assertFalse(dialog.isShowing());

        TextView status = row.findViewById(R.id.offerStatusTextView);
        StandIn.idleUntil(() -> "فروخته شد".contentEquals(status.getText()));
        assertTrue(texts(profile).contains("با موفقیت انجام شد"));
    }

    @Test
    public void aFailedPageOfOffersIsAskedForAgain() throws Exception {
        signIn(context, userWithOffers(11));
        // The 500 count is taken as a baseline before the activity starts, so the wait below looks
        // for a new failure rather than any earlier one.
        int failed = StandIn.countLogged("GetUserLibrary -> 500");
        // Only the request for the second page fails, and only once; the first page still arrives.
        StandIn.failOnce("GetUserLibrary?page=2");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 11);
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        // Reaching position 10 asks for page 2, which fails; the extra 200 ms lets that failure
        // settle before the list scrolls away.
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> StandIn.countLogged("GetUserLibrary -> 500") > failed);
        StandIn.idleFor(200);

        list.scrollToPosition(0);
        StandIn.idleFor(100);
        // Returning to position 10 asks for page 2 again, and a count of 12 shows that the retried
        // page arrived.
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 12);
    }

    @Test
    public void aRowBoundAgainShowsTheButtonsOfItsOwnOffer() throws Exception {
        signIn(context, userWithOffers(2));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StandIn.idleUntil(() -> texts(profile).contains("کتاب ۲"));
        // The holder at position 1 is taken for the offer whose status is then set to sold.
        RecyclerView.ViewHolder holder = ((RecyclerView) profile.findViewById(R.id.profileRecyclerView)).findViewHolderForAdapterPosition(1);
        View button = holder.itemView.findViewById(R.id.changeStatusButton);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((RadioButton) viewWithText(dialog.getWindow().getDecorView(), "فروخته شد")).setChecked(true);
        dialog.findViewById(R.id.selectButton).performClick();
        // Once the sale is applied, the status button on that row is disabled.
        StandIn.idleUntil(() -> !button.isEnabled());

        // The holder, as the list reuses it for the other offer, then for the sold one and again
        // for the other.
        profile.adapter.bindViewHolder(holder, 2);
        // Bound to the other offer, the same holder must show an enabled, visible button again, so
        // the sold offer's state does not carry over.
        assertTrue(button.isEnabled() && button.getVisibility() == View.VISIBLE);
        profile.adapter.bindViewHolder(holder, 1);
        // Bound back to the sold offer, its status button is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, button.getVisibility());
        profile.adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The other offer keeps both its status button and its edit button visible.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.editButtonView).getVisibility());
    }

    /** A new user whose phone is verified, with offers named کتاب ۱ and on, added through the service. */
    private static String userWithOffers(int count) throws Exception {
        // The new user logs in through the service directly, without the UI, to get a token for
        // the calls below.
        String phone = newUser();
        // The token is taken from the login JSON by a regex; its find fails, and the assert below
        // stops the test, if the token holds characters outside \w.
        Matcher token = Pattern.compile("\"accessToken\":\"(\\w+)\"").matcher(
                post("api/security/Login", null, form("Username", phone, "Password", PASSWORD)));
        assertTrue(token.find());
        // The phone is verified before any offers are added.
        verifyPhone(phone, token.group(1));
        // The offers are named with Persian digits: for i = 11 the name is "کتاب ۱۱", which the
        // first test later expects to find.
        for (int i = 1; i <= count; i++)
            assertTrue(post("api/advertisement/Add", token.group(1), "{\"name\":\"کتاب " + StandIn.persian(i)
                    + "\",\"type\":{\"id\":2}}").contains("\"successful\":true"));
        return phone;
    }
}
