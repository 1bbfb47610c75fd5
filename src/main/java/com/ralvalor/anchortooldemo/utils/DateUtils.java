package com.ralvalor.anchortooldemo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server labels days: "yyyy-MM-dd", or "MM-dd" within the current year.
 */
public class DateUtils {

    /** The day that a label names; a label that is no date sorts as the oldest day. */
    public static Date parseDate(String dayLabel) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dayLabel);
        } catch (ParseException e) {
            try {
                String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(year + "-" + dayLabel);
            } catch (ParseException notShort) {
                return new Date(0);
            }
        }
    }
}
