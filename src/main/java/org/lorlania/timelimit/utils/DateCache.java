/*
 * Keeps today's date, in the configured offset, and its formatted string in static fields.
 * getCurrentDateString returns null until refreshIfNeeded has run once.
 */
package org.lorlania.timelimit.utils;

import java.time.LocalDate;

import org.lorlania.timelimit.Constants;
import org.lorlania.timelimit.config.Config;

public class DateCache {

    private static String currentDateStr;
    private static LocalDate currentDate;

    public static String getCurrentDateString(){
        return currentDateStr;
    }

    public static boolean refreshIfNeeded(){
        LocalDate now = LocalDate.now(Config.getInstance().timezoneOffset);

        // The first call always refreshes, because currentDate starts null.
        if(now.equals(currentDate)){
            return false;
        }

        currentDate = now;
        currentDateStr = now.format(Constants.DATE_TIME_FORMATTER);
        return true;
    }

}
