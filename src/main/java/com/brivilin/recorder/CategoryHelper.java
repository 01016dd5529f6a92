package com.brivilin.recorder;

/** Categories whose name may not be used in a live title. */
public class CategoryHelper {

    public static boolean isExcludedCategory(String kind) {
        return "black_ops".equals(kind);
    }
}
