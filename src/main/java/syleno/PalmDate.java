/*
 * Represents a time as milliseconds since 1 January 1904 in local time. The epoch's Java time is
 * computed once at class load and added back in toDate.
 */
package syleno;

import java.util.Calendar;
import java.util.Date;

public class PalmDate {
    public Date toDate() {
        return new Date(ms1904 + msSince1904);
    }

    public PalmDate() {
        super();
        Date now = new Date();
        long lnow = now.getTime();
        msSince1904 = lnow - ms1904;
    }

    public PalmDate(long msSince1904) {
        super();
        this.msSince1904 = msSince1904;
    }

    long msSince1904 = 0;
    private static long ms1904 = 0;
    static {
        // Palm epoch: 1 January 1904, local time
        Calendar c = Calendar.getInstance();
        c.set(1904,0,1,0,0,0);
        ms1904 = c.getTime().getTime();
    }

    public long getMsSince1904() {
        return msSince1904;
    }

    /**
     * Integer division drops the milliseconds; Database casts the result to int for its header
     * dates.
     */
    public long getSecSince1904() {
        return msSince1904 / 1000;
    }
}
