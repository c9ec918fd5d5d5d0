/*
 * Converts between Persian dates and Julian day numbers with arithmetic over a 2820-year cycle,
 * and tests for leap years in the same way. Months are zero-based, and julianToPersian packs its
 * result as year in bits 16 and up, month in bits 8–15 and day in the low 8 bits.
 */
package ir.talneto.booksharing.util.persiancalendar;

public class PersianCalendarUtils {

    public static long persianToJulian(long year, int month, int day) {
        long days = 365 * (floorMod(year - 474, 2820) + 474 - 1) + (long) Math.floor((682 * (floorMod(year - 474, 2820) + 474) - 110) / 2816.0) + 1948320;
        // Before month index 7, m*31 days are added; after that, m*30+6 are added. For m=7 this
        // gives 216 = 6*31+30.
        days += ((month < 7) ? (month * 31) : (month * 30 + 6));
        // Each full 2820-year cycle holds 1029983 days.
        days += 1029983 * (long) Math.floor((year - 474) / 2820.0);
        days += day;
        return days;
    }

    public static boolean isPersianLeapYear(int year) {
        return floorMod(682.0 * (38 + (floorMod(year - 474, 2820) + 474)), 2816) < 682;
    }

    public static long julianToPersian(long julianDate) {
        long days = julianDate - persianToJulian(475, 0, 1);
        long cycle = floorMod(days, 1029983);
        long cyear = (cycle != 1029982)
            ? (long) Math.floor((2816.0 * cycle + 1031337) / 1028522.0)
            : 2820;
        long year = 474 + 2820 * (long) Math.floor(days / 1029983.0) + cyear;
        long dayOfYear = julianDate - persianToJulian(year, 0, 1) + 1;
        // Day 186 ends the six 31-day months; later days fall into 30-day months.
        int month = (dayOfYear > 186) ? (int) Math.ceil((dayOfYear - 6) / 30.0) - 1
            : (int) Math.ceil(dayOfYear / 31.0) - 1;
        int day = (int) (julianDate - (persianToJulian(year, month, 1) - 1));
        // Year 1400, month 0, day 1 packs to (1400<<16)|1; unpack it with >>16, (>>8)&0xFF and
        // &0xFF.
        return year << 16 | month << 8 | day;
    }

    /**
     * Remainder taken with floor, so it is never negative for a positive divider:
     * floorMod(-1, 2820) is 2819.
     */
    public static long floorMod(double value, double divider) {
        return (long) (value - Math.floor(value / divider) * divider);
    }

}
