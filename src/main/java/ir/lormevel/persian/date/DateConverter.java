package ir.lormevel.persian.date;

/**
 * Gregorian to Solar Hijri. Leap years follow the arithmetic 33-year cycle; the first six months have
 * 31 days, the next five 30, and Esfand 29, or 30 in a leap year.
 */
public class DateConverter {
    // Julian day number of 1 Farvardin 1400 (21 March 2021)
    private static final long FARVARDIN_1_1400 = 2459295;

    public static PersianDate civilToPersian(CivilDate civil) {
        long days = julianDay(civil) - FARVARDIN_1_1400;
        int year = 1400;
        while (days < 0)
            days += daysIn(--year);
        while (days >= daysIn(year))
            days -= daysIn(year++);
        if (days < 186)
            return new PersianDate(year, (int) (days / 31) + 1, (int) (days % 31) + 1);
        return new PersianDate(year, (int) ((days - 186) / 30) + 7, (int) ((days - 186) % 30) + 1);
    }

    private static int daysIn(int year) {
        return (25 * year + 11) % 33 < 8 ? 366 : 365;
    }

    private static long julianDay(CivilDate civil) {
        int a = (14 - civil.month) / 12;
        long y = civil.year + 4800 - a;
        int m = civil.month + 12 * a - 3;
        return civil.day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
