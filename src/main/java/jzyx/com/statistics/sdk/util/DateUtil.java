/*
 * Makes a new SimpleDateFormat per call, unshared between threads; Locale.US keeps output
 * independent of device language.
 */
package jzyx.com.statistics.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
