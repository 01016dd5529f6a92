/*
 * Logs which tab of the Revenue screen was shown, as the tab_show action under the revenue
 * category, with views, downloads or orders as the label.
 */
package com.brivilin.recorder;

/**
 * Usage events of the Revenue screen.
 */
public class RevenueStats {
    private static final String CATEGORY = "revenue";

    public static void trackViewsTab() {
        EventLogger.logEvent(CATEGORY, "tab_show", "views");
    }

    public static void trackDownloadsTab() {
        EventLogger.logEvent(CATEGORY, "tab_show", "downloads");
    }

    public static void trackOrdersTab() {
        EventLogger.logEvent(CATEGORY, "tab_show", "orders");
    }
}
