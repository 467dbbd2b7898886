/*
 * Shared date and time format patterns built with the default locale, plus a month lookup.
 */
package org.altavo.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public static final SimpleDateFormat DATE_FORMAT_PADDED = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT_UNPADDED = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    /**
     * The k pattern runs 1-24 and h runs 1-12; the padded forms give 09:05:07 where the unpadded
     * forms give 9:5:7.
     */
    public static final SimpleDateFormat TIME_FORMAT_24_PADDED = new SimpleDateFormat("kk:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT_24_UNPADDED = new SimpleDateFormat("k:m:s", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT_12_PADDED = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT_12_UNPADDED = new SimpleDateFormat("h:m:s", Locale.getDefault());

    /**
     * Returns the zero-based month of the given date.
     */
    public static int getMonth(final Date date) {
        // Uses the default time zone, so the month can differ near a month boundary; January gives
        // 0 and December gives 11.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

}
