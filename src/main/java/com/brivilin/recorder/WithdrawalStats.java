/*
 * Logs withdrawal-screen events to EventLogger under the withdrawal category, with one static
 * method per event name.
 */
package com.brivilin.recorder;

/**
 * Usage events of the Withdrawal screens.
 */
public class WithdrawalStats {
    private static final String CATEGORY = "withdrawal";

    public static void trackPageOpen(String source) {
        EventLogger.logEvent(CATEGORY, "page_open", source);
    }

    public static void trackHistoryClick() {
        // Only page_open carries a label, the source; the other events pass null.
        EventLogger.logEvent(CATEGORY, "history_click", null);
    }

    public static void trackWithdrawClick() {
        EventLogger.logEvent(CATEGORY, "withdraw_click", null);
    }

    public static void trackInputFilled() {
        EventLogger.logEvent(CATEGORY, "input_filled", null);
    }

    public static void reportSubmitSuccess() {
        EventLogger.logEvent(CATEGORY, "submit_success", null);
    }
}
