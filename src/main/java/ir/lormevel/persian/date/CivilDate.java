/*
 * Holds a Gregorian year, month and day as given, with no range check.
 */
package ir.lormevel.persian.date;

/**
 * A Gregorian date.
 */
public class CivilDate {
    final int year;
    final int month;
    final int day;

    public CivilDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
