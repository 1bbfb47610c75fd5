/*
 * Orders the day labels of the letter list. "今天" (today) sorts after every other label, "昨天"
 * (yesterday) sorts after every remaining label, and any other label is parsed by
 * DateUtils.parseDate and compared as a date. Parsed dates are cached per label string.
 */
package com.ralvalor.anchortooldemo.activity;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.ralvalor.anchortooldemo.utils.DateUtils;

class LetterDateComparator implements Comparator {
    final LetterActivity activity;
    private Map          dateCache;

    LetterDateComparator(LetterActivity activity) {
        this.activity = activity;
        dateCache = new HashMap();
    }

    /**
     * Memoizes parses in dateCache for the lifetime of the comparator, so during one sort each
     * distinct label string is parsed only once.
     */
    private Date parseDate(String day) {
        Date date;
        if (dateCache.containsKey(day)) {
            date = (Date) dateCache.get(day);
        }
        else {
            date = DateUtils.parseDate(day);
            dateCache.put(day, date);
        }
        return date;
    }

    /**
     * For example, ("昨天", any dated label) gives 1 and the reverse order gives -1, so an ascending
     * sort ends with yesterday and then today.
     */
    public int compareDayLabels(String day1, String day2) {
        int result;
        if ("今天".equals(day1)) {
            result = "今天".equals(day2) ? 0 : 1;
        }
        else if ("今天".equals(day2)) {
            result = -1;
        }
        else if ("昨天".equals(day1)) {
            result = "昨天".equals(day2) ? 0 : 1;
        }
        else if ("昨天".equals(day2)) {
            result = -1;
        }
        else {
            result = parseDate(day1).compareTo(parseDate(day2));
        }
        return result;
    }

    @Override
    public int compare(Object object1, Object object2) {
        String day1 = (String) object1;
        String day2 = (String) object2;
        return compareDayLabels(day1, day2);
    }
}
