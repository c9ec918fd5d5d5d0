/*
 * Two tests cover the overview's menu in its signed-out form. The first signs in before the
 * activity is built, so its menu starts in the signed-in form. It then picks logout, confirms the
 * alert's positive button and advances the clock. After that it checks that the account is gone,
 * the confirmation text is shown, and the profile title and item visibility match the signed-out
 * state. The second test never signs in; it expands and collapses the search and checks that the
 * signed-out visibility survives.
 */
package ir.talneto.booksharing.application.ui.overview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;

import static ir.talneto.booksharing.StandIn.account;
import static ir.talneto.booksharing.StandIn.advanceClock;
import static ir.talneto.booksharing.StandIn.menuItem;
import static ir.talneto.booksharing.StandIn.newUser;
import static ir.talneto.booksharing.StandIn.signIn;
import static ir.talneto.booksharing.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging out from the overview's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewLogoutTest {

    @Test
    public void loggingOutRemovesTheAccountAndTheMenuShowsTheSignedOutState() throws Exception {
        // The sign-in has to come before the activity is built, because the asserts just below
        // expect the signed-in title and a visible logout item.
        signIn(RuntimeEnvironment.getApplication(), newUser());
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        assertEquals("پروفایل", menuItem(overview, R.id.actionProfile).getTitle().toString());
        assertTrue(menuItem(overview, R.id.actionLogout).isVisible());

        overview.onOptionsItemSelected(menuItem(overview, R.id.actionLogout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advanceClock(0); // the dialog hands the click on through a message
        // A further 1000 ms of clock passes before any result of the logout is checked.
        advanceClock(1000);

        assertNull(account(overview));
        // The logout message is looked for among all texts in the overview's window.
        assertTrue(texts(overview).contains("خروج از حساب کاربری انجام شد."));
        assertEquals("ورود", menuItem(overview, R.id.actionProfile).getTitle().toString());
        assertFalse(menuItem(overview, R.id.actionLogout).isVisible());
        // Both shopping items must be hidden along with logout; one left visible in the signed-out
        // menu fails the test.
        assertFalse(menuItem(overview, R.id.actionShopping).isVisible());
        assertFalse(menuItem(overview, R.id.actionShoppingReview).isVisible());
    }

    @Test
    public void closingTheSearchLeavesTheSignedOutMenu() {
        StandIn.start();
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // Expanding and then collapsing the search is the step under test; the asserts after it
        // check the signed-out menu, with about visible and logout and shopping hidden.
        menuItem(overview, R.id.actionSearch).expandActionView();
        menuItem(overview, R.id.actionSearch).collapseActionView();
        assertTrue(menuItem(overview, R.id.actionAbout).isVisible());
        assertFalse(menuItem(overview, R.id.actionLogout).isVisible());
        assertFalse(menuItem(overview, R.id.actionShopping).isVisible());
    }
}
