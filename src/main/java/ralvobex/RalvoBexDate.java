/*
 * Holds a calendar date as year, 1-based month and day. It can be built from raw parts, from a
 * java.util.Date through Calendar, or from text parsed with the date format in the Palm
 * preferences. toString formats with that same preference format and prints the all-zero date as
 * "n/a". Ordering packs the three parts into hashCode and compares those numbers.
 */
package ralvobex;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import syleno.PalmPreferences;

/**
 * A date (year, month 1-12, day) stored in a RalvoBex record. The all-zero value is the null date
 * of a new record.
 */
public class RalvoBexDate implements Comparable, Cloneable {
    int year;
    int month;
    int date;

    /**
     * Today.
     */
    public RalvoBexDate() {
        this(new Date());
    }

    public RalvoBexDate(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public RalvoBexDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        year = c.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; toDate subtracts it again.
        month = c.get(Calendar.MONTH) + 1;
        date = c.get(Calendar.DATE);
    }

    /**
     * Parses the text with the date format of the current Palm preferences.
     */
    public RalvoBexDate(String val) throws DateTimeFormatException {
        DateFormat df = PalmPreferences.getInstance().getPalmDateFormat().getJavaDateFormat();
        try {
            Date d = df.parse(val);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            date = c.get(Calendar.DATE);
        }
        catch (ParseException pe) {
            // A ParseException becomes a DateTimeFormatException that names the preference's Palm
            // format pattern.
            throw new DateTimeFormatException(val, PalmPreferences.getInstance().getPalmDateFormat().getPalmDateFormat());
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public boolean isNullDate() {
        return year == 0 && month == 0 && date == 0;
    }

    public Date toDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight in the default time zone
        // instead of carrying the current time of day.
        c.clear();
        c.set(year, month - 1, date);
        return c.getTime();
    }

    public String toString() {
        if (isNullDate()) {
            return "n/a";
        }
        return PalmPreferences.getInstance().getPalmDateFormat().getJavaDateFormat().format(toDate());
    }

    public boolean equals(Object other) {
        if (other instanceof RalvoBexDate) {
            RalvoBexDate rhs = (RalvoBexDate) other;
            return rhs.year == year && rhs.month == month && rhs.date == date;
        }
        return false;
    }

    public int hashCode() {
        // Packs the parts so the numbers order like dates as long as month < 13 and day < 32. For
        // example, 2024-03-05 gives (2024*13+3)*32+5 = 842085.
        return (year * 13 + month) * 32 + date;
    }

    public int compareTo(Object o) {
        if (o instanceof RalvoBexDate) {
            RalvoBexDate rhs = (RalvoBexDate) o;
            return hashCode() - rhs.hashCode();
        }
        // Any other object is compared through the text of both values.
        return toString().compareTo(String.valueOf(o));
    }

    public Object clone() {
        return new RalvoBexDate(year, month, date);
    }
}
