package com.brivilin.recorder;

/**
 * The user's revenue totals from the app server, in cents.
 */
public class RevenueSummary {
    private long totalIncome;

    public long getTotalIncome() {
        return totalIncome;
    }
}
