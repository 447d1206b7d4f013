/*
 * Keeps the date and time display formats for the whole program in one lazily created shared
 * instance. Each choice pairs a Palm style label with a strict Java formatter. A choice is taken
 * from two fixed tables, either directly or by matching its label.
 */
package syleno;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PalmPreferences {

    private static PalmPreferences instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static final PalmPreferences getInstance(){
        if (instance == null) {
            instance = new PalmPreferences();
        }
        return instance;
    }

    /**
     * Each label maps to a two digit year pattern; e.g. "D.M.Y" formats as dd.MM.yy.
     */
    public static final PalmDateFormat[] PALM_DATE_FORMATS = new PalmDateFormat[] {
            new PalmDateFormat("M/D/Y", new SimpleDateFormat("MM/dd/yy")),
            new PalmDateFormat("D/M/Y", new SimpleDateFormat("dd/MM/yy")),
            new PalmDateFormat("D.M.Y", new SimpleDateFormat("dd.MM.yy")),
            new PalmDateFormat("D-M-Y", new SimpleDateFormat("dd-MM-yy")),
            new PalmDateFormat("Y/M/D", new SimpleDateFormat("yy/MM/dd")),
            new PalmDateFormat("Y.M.D", new SimpleDateFormat("yy.MM.dd")),
            new PalmDateFormat("Y-M-D", new SimpleDateFormat("yy-MM-dd"))
    };

    public static final PalmTimeFormat[] PALM_TIME_FORMATS = new PalmTimeFormat[] {
            new PalmTimeFormat("HH:MM am/pm", new SimpleDateFormat("hh:mm a")),
            new PalmTimeFormat("HH:MM", new SimpleDateFormat("HH:mm")),
            new PalmTimeFormat("HH.MM am/pm", new SimpleDateFormat("hh.mm a")),
            new PalmTimeFormat("HH.MM", new SimpleDateFormat("HH.mm")),
            new PalmTimeFormat("HH,MM", new SimpleDateFormat("HH,mm"))
    };

    /**
     * The defaults are table entries 4 and 1, labelled "Y/M/D" and "HH:MM".
     */
    private PalmDateFormat palmDateFormat = PALM_DATE_FORMATS[4];
    private PalmTimeFormat palmTimeFormat = PALM_TIME_FORMATS[1];

    /**
     * Picks the first entry whose label equals format exactly. An unknown or null label leaves the
     * current choice unchanged.
     */
    public void setPalmTimeFormat(String format) {
        for (int i = 0; i < PALM_TIME_FORMATS.length; i++) {
            if (PALM_TIME_FORMATS[i].getPalmTimeFormat().equals(format)) {
                this.palmTimeFormat = PALM_TIME_FORMATS[i];
                break;
            }
        }
    }

    /**
     * Same label matching as the time setter; an unmatched label keeps the current date format.
     */
    public void setPalmDateFormat(String format){
        for (int i = 0; i < PALM_DATE_FORMATS.length; i++) {
            if (PALM_DATE_FORMATS[i].getPalmDateFormat().equals(format)) {
                this.palmDateFormat = PALM_DATE_FORMATS[i];
                break;
            }
        }
    }

    public PalmDateFormat getPalmDateFormat(){
        return palmDateFormat;
    }

    public PalmTimeFormat getPalmTimeFormat(){
        return palmTimeFormat;
    }

    public void setPalmDateFormat( PalmDateFormat palmDateFormat ){
        this.palmDateFormat = palmDateFormat;
    }
    public void setPalmTimeFormat( PalmTimeFormat palmTimeFormat ){
        this.palmTimeFormat = palmTimeFormat;
    }

    public static final class PalmDateFormat {
        String palmDateFormat;
        DateFormat javaDateFormat;

        /**
         * Turns off lenient parsing so out of range fields, such as month 13, fail instead of
         * rolling over.
         */
        private PalmDateFormat(String palmDateFormat,
                DateFormat javaDateFormat) {
            this.palmDateFormat = palmDateFormat;
            this.javaDateFormat = javaDateFormat;
            javaDateFormat.setLenient(false);
        }

        public DateFormat getJavaDateFormat() {
            return this.javaDateFormat;
        }

        public String getPalmDateFormat() {
            return this.palmDateFormat;
        }

        /**
         * String conversion shows the Palm label, e.g. "Y-M-D".
         */
        public String toString(){
            return this.palmDateFormat;
        }

    }

    public static final class PalmTimeFormat {
        String palmTimeFormat;
        DateFormat javaTimeFormat;

        /**
         * Strict like the date formats, so e.g. 25:00 fails to parse under HH:mm.
         */
        private PalmTimeFormat(String palmTimeFormat,
                               DateFormat javaTimeFormat) {
            this.palmTimeFormat = palmTimeFormat;
            this.javaTimeFormat = javaTimeFormat;
            javaTimeFormat.setLenient(false);
        }

        public DateFormat getJavaTimeFormat() {
            return this.javaTimeFormat;
        }

        public String getPalmTimeFormat() {
            return this.palmTimeFormat;
        }

        public String toString(){
            return this.palmTimeFormat;
        }
    }
}
