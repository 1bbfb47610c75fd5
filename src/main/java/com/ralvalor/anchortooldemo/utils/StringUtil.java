/*
 * isBlank is true for null, empty or whitespace-only strings; for example, " \t" is blank.
 */
package com.ralvalor.anchortooldemo.utils;

public class StringUtil {
    public static boolean isBlank(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        } else if (s.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
