package com.brivilin.recorder;

/** Live tool and live start events, sent through EventLogger. */
public class AnalyticsReporter {

    private static final String LIVE_TOOLS = "live_tools";

    public static void reportToolsClick(boolean broadcaster, boolean living) {
        EventLogger.logEvent(LIVE_TOOLS, "location_tools_click", broadcaster + "_" + living);
    }

    public static void reportRotateClick(boolean broadcaster, boolean living) {
        EventLogger.logEvent(LIVE_TOOLS, "location_rotate_click", broadcaster + "_" + living);
    }

    public static void reportRepairClick() {
        EventLogger.logEvent("live_details", "repair_click", "YouTube");
    }

    public static void reportLiveToolClick() {
        EventLogger.logEvent(LIVE_TOOLS, "live_tool_click", "YouTube");
    }

    public static void reportLiveStartFailed() {
        EventLogger.logEvent("live_details", "live_start_failed", "YouTube");
    }

    public static void reportFirstLiveAttemptFailed() {
        EventLogger.logEvent("live_details", "first_live_start_failed", "YouTube");
    }
}
