/*
 * parseDate builds a new formatter on every call, so no formatter is shared between threads, and
 * it reads the label in the default time zone.
 */
package com.ralvalor.anchortooldemo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server labels days: "yyyy-MM-dd".
 */
public class DateUtils {

    /** The day that a label names; a label that is no date sorts as the oldest day. */
    public static Date parseDate(String dayLabel) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dayLabel);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
