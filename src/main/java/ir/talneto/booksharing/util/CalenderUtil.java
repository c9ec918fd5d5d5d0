/*
 * Turns a past timestamp into a relative label taken from string resources, or into a long Persian
 * calendar date once it is over a day old.
 */
package ir.talneto.booksharing.util;

import android.content.Context;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.util.persiancalendar.PersianCalendar;

import java.util.TimeZone;

public class CalenderUtil {

    public static String examineDate (Context context, Long timeMillis){
        String time;
        // Limits are 1 minute, 30 minutes, 1 hour, 12 hours and 24 hours in ms. A time 45 minutes
        // ago (2,700,000 ms) falls to the hour label. A future time gives a negative gap, which
        // shows as "now".
        if (System.currentTimeMillis() - timeMillis <= 60000){
            time = context.getResources().getString(R.string.now);
        }
        else if (System.currentTimeMillis() - timeMillis < 1800000){
            time = context.getResources().getString(R.string.aboutMinutes);
        }
        else if (System.currentTimeMillis() - timeMillis <= 3600000){
            time = context.getResources().getString(R.string.aboutAnHour);
        }
        else if (System.currentTimeMillis() - timeMillis <= 43200000){
            time = context.getResources().getString(R.string.aboutHours);
        }
        else if (System.currentTimeMillis() - timeMillis <= 86400000){
            time = context.getResources().getString(R.string.aboutADay);
        }
        else {
            PersianCalendar persianCalendar = new PersianCalendar(timeMillis);
            // Uses the device's zone so that the date shown is the local calendar day.
            persianCalendar.setTimeZone(TimeZone.getDefault());
            time = persianCalendar.getPersianLongDate();
        }
        return time;
    }
}
