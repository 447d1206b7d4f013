package ralvobex;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import syleno.PalmPreferences;

/**
 * A time of day (hour and minute) stored in a Pilot-DB record.
 */
public class RalvoBexTime 
    implements Comparable, Cloneable
{
    /**
     * Valid hours are 0-23; hour 24 with minute 0 is the null-time marker checked by isNullTime.
     */
    int hour;
    int minute;

    /**
     * takes time as current starting time
     */
    public RalvoBexTime() {
        // Uses the current local time of day.
        Calendar        c = Calendar.getInstance();

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }
    
    /**
     * takes the hour and minute of this time
     */
    public RalvoBexTime(Date d) {
        Calendar        c = Calendar.getInstance(); 

        c.setTime(d);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    
    /**
     * constructor for time from string
     * 
     * @param val a String representing a time
     * @throws DateTimeFormatException if the string can not be parsed as a time
     */
    public RalvoBexTime(String val) throws DateTimeFormatException {
        DateFormat       df;
        Date            d;
        Calendar c;
        
        // Parsing follows the time format in the current Palm preferences, so the accepted strings
        // change with that setting.
        df = PalmPreferences.getInstance().getPalmTimeFormat().getJavaTimeFormat();
        
        try {
            d = df.parse(val);
            c = Calendar.getInstance();
            c.setTime(d);
            
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);           
        }
        catch (ParseException pe) {
            // The error reports the Palm-style pattern, not the Java pattern that was used for
            // parsing.
            throw new DateTimeFormatException(val,PalmPreferences.getInstance().getPalmTimeFormat().getPalmTimeFormat());
        }
                
        if (hour < 0 || hour > 23) {
            throw new DateTimeFormatException(val,"0-23");
        }
        
        if (minute < 0 || minute > 59) {
            throw new DateTimeFormatException(val,"0-59");
        }
    }
        
    public RalvoBexTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
    
    /**
     * toDate
     *
     * returns the date value
     *
     * @return java.util.Date, date value within the object
     */
    public java.util.Date toDate()
    {
        // The result is today's date; seconds and milliseconds come from the current time, because
        // only hour and minute are set.
        Calendar  cal = Calendar.getInstance();
        
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        
        return cal.getTime();
    }

    /**
     * toString
     *
     * get time as a string
     *
     * @return String String representation of time
     */
    public String toString()
    {
        // Checked first so the null marker is never formatted; with hour 24 a lenient Calendar
        // would roll over to the next day.
        if (isNullTime()) {
            return "n/a";
        }

        return PalmPreferences.getInstance().getPalmTimeFormat().getJavaTimeFormat().format(toDate());
    }

    /**
     * isNullTime
     *
     * Returns true if the time represents no time (null time)
     *
     * @return boolean true for null time value.
     */
    public boolean isNullTime()
    {
	// is a null time represented as hour 24, min 0
	if ( hour == 24 && minute == 0 ) {
            return true;
	}

        return false;
    }
    
    /**
     *  accessor for hour
     */
    public int getHour() {
        return hour;
    }
    
    /**
     *  accessor for minute
     */
    public int getMinute() {
        return minute;
    }
    
    /**
     * equals
     *
     *
     * @return boolean
     */
    public boolean equals(Object other)
    {
        if ( other == null ) {
            return false;
        }
        if (other instanceof RalvoBexTime) {
            RalvoBexTime rhs = (RalvoBexTime) other;
            
            if ( rhs.hour == hour && rhs.minute == minute ) {
                return true;
            }
            return false;
        }
        // A non-time argument falls back to Object.equals, which is identity.
        return super.equals(other);
    }

    public int hashCode()
    {
        return hour * 60 + minute;
    }

    
    public int compareTo(Object o)
    {
        if (o instanceof RalvoBexTime) {
            RalvoBexTime rhs = (RalvoBexTime) o;
            Integer ithis, irhs;
            // Compares minutes since midnight, so for example 10:11 gives 611 and sorts after
            // 10:10, which gives 610.
            ithis = new Integer( hour * 60 + minute );
            irhs = new Integer( rhs.hour * 60 + rhs.minute );
            
            return ithis.compareTo(irhs);
        }
        
        // Any other object is compared by its string form against this time's formatted string.
        return toString().compareTo( String.valueOf(o) );
    }

    public Object clone()
    {
        // The no-arg constructor reads the clock, but both fields are overwritten right after.
        RalvoBexTime tm = new RalvoBexTime();
        tm.hour = hour;
        tm.minute = minute;
        return tm;
    }
    
}
