/*
 * Holds fixed dp tables for goal layouts plus the subscription check. The goal views read only
 * element 0 of the default and colourful tables, as a full width.
 */
package com.brivilin.recorder;

public class GoalSpecs {
    public static final int[] DEFAULT_WIDTH_DP = new int[] { 212, 44, 8, 212, 18 };
    public static final int[] ALT_WIDTH_DP = new int[] { 212, 48, 8, 212, 20 };
    public static final int[] PERCENT_WIDTH_DP = new int[] { 176, 97, 16, 80, 97 };
    public static final int[] COLOURFUL_WIDTH_DP = new int[] { 174, 75, 9, 174, 33};
    public static final int[] BOUNDS_DP = new int[] { 212, 144, 14, 90, 45, 65 };

    public static boolean isSubscription(final int type) {
        return type == 2;
    }
}
