/*
 * Checks that CalenderUtil.examineDate turns a timestamp into a relative phrase from the app's
 * strings or a Persian weekday and date, and that TextUtil.convertToPersianNumbers swaps digits
 * only.
 */
package ir.talneto.booksharing.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import ir.talneto.booksharing.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalenderUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void oldTimesShowThePersianDateInTheDeviceTimeZone() {
        // The JVM default zone is set here and stays set for any later test in the same JVM. The
        // two fixed dates below depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        // 2016-03-19 21:00 UTC is already 1 Farvardin 1395 (Sunday) in Tehran.
        assertEquals("یکشنبه 1 فروردین 1395", CalenderUtil.examineDate(context, 1458421200000L));
        // 2024-12-16 12:00 UTC is 26 Azar 1403 (Monday).
        assertEquals("دوشنبه 26 آذر 1403", CalenderUtil.examineDate(context, 1734350400000L));
        assertEquals(context.getString(R.string.now), CalenderUtil.examineDate(context, System.currentTimeMillis()));
        // Twenty hours ago gets the aboutADay wording rather than a date.
        assertEquals(context.getString(R.string.aboutADay),
                CalenderUtil.examineDate(context, System.currentTimeMillis() - 20 * 3600000L));
    }

    @Test
    public void digitsBecomePersianAndTheRestStays() {
        assertEquals("۱۲ نتیجه - ۰۹۱۲۳۴۵۶۷۸۹", TextUtil.convertToPersianNumbers("12 نتیجه - 09123456789"));
        // A null input comes back as null rather than throwing.
        assertEquals(null, TextUtil.convertToPersianNumbers(null));
    }
}
