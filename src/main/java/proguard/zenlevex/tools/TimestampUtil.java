/*
 * Formats the current time in the default time zone as a 14-digit yyyyMMddHHmmss string, with a
 * new formatter created on each call.
 */
package proguard.zenlevex.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtil {
    public static String currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }
}
