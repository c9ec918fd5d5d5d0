/*
 * Starts StandIn, opens AboutActivity through the overview menu's about item, and checks its
 * toolbar title and body text against the string resources.
 */
package ir.talneto.booksharing.application.ui.about;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;

import static ir.talneto.booksharing.StandIn.openFromMenu;
import static ir.talneto.booksharing.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The about screen, opened from the overview menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void menuOpensTheAboutText() {
        StandIn.start();
        AboutActivity about = openFromMenu(R.id.actionAbout, AboutActivity.class);
        // getTitle gives a CharSequence, so it is turned into a String before comparing.
        assertEquals(about.getString(R.string.about), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        // Passes only if the full aboutText resource is among what texts returns.
        assertTrue(texts(about).contains(about.getString(R.string.aboutText)));
    }
}
