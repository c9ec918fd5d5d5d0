/*
 * Starts StandIn, opens the package's launcher activity under Robolectric, waits, then prints each
 * visible non-empty text of its window and draws that window into a 360 by 640 PNG. The launcher
 * class is read at run time from the package's launch intent, so it follows whatever activity the
 * manifest names.
 */
package ir.talneto.booksharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as its host does it: the launcher activity that the manifest names opens,
 * with the manifest's Application, against the stand-in server. It prints the texts the first
 * screen shows and writes a screenshot of it to target/start.png. Run by the README's start
 * command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        // The wait comes from the system property start.seconds, 4 by default, so 4 * 1000 = 4000
        // ms; with -Dstart.seconds=10 it is 10000 ms.
        StandIn.idleFor(Long.getLong("start.seconds", 4) * 1000);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName() + " (" + context.getClass().getName() + ")");
        printTexts(root);
        // 360 by 640 pixels matches the configured w360dp-h640dp at mdpi, where one dp is one
        // pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory; the target folder must
        // already exist, or FileOutputStream throws.
        File screenshot = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + screenshot.getAbsolutePath());
    }

    /**
     * Walks depth first in child order. isShown is false for any view under a hidden parent, so a
     * hidden subtree is skipped whole. Buttons and edit texts are TextViews too, so their text is
     * printed as well.
     */
    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
