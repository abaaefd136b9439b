/*
 * Holds a Solar Hijri year, month and day of month, fixed at construction. The constructor is
 * package-private, so instances come from this package's code, such as DateConverter.
 */
package ir.lormevel.persian.date;

/**
 * A Solar Hijri date.
 */
public class PersianDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
