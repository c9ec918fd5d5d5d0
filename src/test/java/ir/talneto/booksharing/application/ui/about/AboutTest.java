package ir.talneto.booksharing.application.ui.about;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.StandIn;
import ir.talneto.booksharing.application.ui.overview.OverviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen, opened from the overview menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void menuOpensTheAboutText() {
        StandIn.start();
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        StandIn.idleFor(300);
        Toolbar toolbar = overview.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.actionAbout).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.actionAbout, 0);
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.about), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.aboutText)));
    }

    private static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
