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

import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.PASSWORD;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.form;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.idleFor;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.menuItem;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.newUser;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.post;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.signIn;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.texts;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.verifyPhone;
import static ir.talneto.booksharing.application.ui.login.LoginActivityTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's profile: their data and their own offers, and a status change of one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theMenuOpensTheProfileWithTheUsersDataAndTheirOffersPaged() throws Exception {
        String phone = userWithOffers(11);
        signIn(context, phone);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        overview.onOptionsItemSelected(menuItem(overview, R.id.actionProfile));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();

        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 11);
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());
        assertTrue(texts(profile).contains("سارا رضایی"));
        assertTrue(texts(profile).contains(persian(phone)));
        assertTrue(texts(profile).contains("کتاب ۱۱"));

        // Scrolled to the end, the second page comes.
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        list.scrollToPosition(10);
        StandIn.idleUntil(() -> profile.adapter.getItemCount() == 12);
        idleFor(100);
        list.scrollToPosition(11);
        idleFor(100);
        assertTrue(texts(profile).contains("کتاب ۱"));
    }

    @Test
    public void aStatusChosenInTheDialogIsSentAndShownOnItsRow() throws Exception {
        String phone = userWithOffers(1);
        signIn(context, phone);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        StandIn.idleUntil(() -> texts(profile).contains("کتاب ۱"));
        View row = ((RecyclerView) profile.findViewById(R.id.profileRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.changeStatusButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((RadioButton) viewWithText(dialog.getWindow().getDecorView(), "فروخته شد")).setChecked(true);
        dialog.findViewById(R.id.selectButton).performClick();
        assertFalse(dialog.isShowing());

        TextView status = row.findViewById(R.id.offerStatusTextView);
        StandIn.idleUntil(() -> "فروخته شد".contentEquals(status.getText()));
        assertTrue(texts(profile).contains("با موفقیت انجام شد"));
    }

    /** A new user whose phone is verified, with offers named کتاب ۱ and on, added through the service. */
    private static String userWithOffers(int count) throws Exception {
        String phone = newUser();
        Matcher token = Pattern.compile("\"accessToken\":\"(\\w+)\"").matcher(
                post("api/security/Login", null, form("Username", phone, "Password", PASSWORD)));
        assertTrue(token.find());
        verifyPhone(phone, token.group(1));
        for (int i = 1; i <= count; i++)
            assertTrue(post("api/advertisement/Add", token.group(1), "{\"name\":\"کتاب " + persian(String.valueOf(i))
                    + "\",\"type\":{\"id\":2}}").contains("\"successful\":true"));
        return phone;
    }

    private static String persian(String number) {
        StringBuilder digits = new StringBuilder(number);
        for (int i = 0; i < digits.length(); i++)
            digits.setCharAt(i, (char) ('۰' + digits.charAt(i) - '0'));
        return digits.toString();
    }
}
