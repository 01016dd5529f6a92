package com.brivilin.recorder;

/** String checks. */
public class StringUtils {

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
