package ir.talneto.booksharing.util.persiancalendar;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that can also name its day in the Persian (Solar Hijri) calendar. The
 * Persian date is worked out on each call from the current time and time zone, so it follows
 * setTimeInMillis and setTimeZone.
 */
public class PersianCalendar extends GregorianCalendar {

    private static final long MILLIS_OF_A_DAY = 86400000L;
    /**
     * Julian day number of 1970-01-01, the day of millisecond 0.
     */
    private static final long JULIAN_DAY_OF_1970 = 2440588L;

    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * Indexed by DAY_OF_WEEK - 1, so Sunday comes first.
     */
    private static final String[] WEEKDAY_NAMES = {
            "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    public PersianCalendar(long millis) {
        setTimeInMillis(millis);
    }

    /**
     * Weekday, day, month name and year, with ASCII digits; for example "یکشنبه 1 فروردین 1395"
     * for 2016-03-20.
     */
    public String getPersianLongDate() {
        long localMillis = getTimeInMillis() + getTimeZone().getOffset(getTimeInMillis());
        long julianDay = JULIAN_DAY_OF_1970 + (long) Math.floor(localMillis / (double) MILLIS_OF_A_DAY);
        long persianDate = PersianCalendarUtils.julianToPersian(julianDay);
        long year = persianDate >> 16;
        int month = (int) (persianDate >> 8) & 0xFF;
        int day = (int) persianDate & 0xFF;
        return WEEKDAY_NAMES[get(DAY_OF_WEEK) - 1] + " " + day + " " + MONTH_NAMES[month] + " " + year;
    }
}
