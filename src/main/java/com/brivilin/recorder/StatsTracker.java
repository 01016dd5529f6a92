/*
 * Sends RTMP live analytics events to EventLogger through one private helper, all under the
 * "rtmp_live" category. Each public method fixes the action name and passes its argument, or null,
 * as the label.
 */
package com.brivilin.recorder;

/** Events of the RTMP live pages. */
public class StatsTracker {

    /**
     * The category lives only here, so changing it here changes it for every event.
     */
    private static void log(String action, String label) {
        EventLogger.logEvent("rtmp_live", action, label);
    }

    public static void reportPasteHintShown(String field) {
        // The field string is sent unchanged as the label.
        log("paste_hint_show", field);
    }

    public static void reportPageOpened(String source) {
        log("edit_server_show", source);
    }

    public static void reportFaqClicked() {
        // Events with no detail send a null label.
        log("faq_click", null);
    }

    public static void reportInputCleared(String field) {
        log("input_clear", field);
    }

    public static void reportPasteClicked(String field) {
        log("paste_click", field);
    }

    public static void reportPlatformLoginClicked(String platform) {
        log("platform_login_click", platform);
    }

    public static void reportPlatformWarningShown(String platform) {
        log("platform_warn_show", platform);
    }

    public static void reportUseRtmpClicked() {
        log("use_rtmp_click", null);
    }

    public static void reportServerSaved(String source, String name) {
        // The label joins both values with an underscore: source "edit" and name "main" give
        // "edit_main", and a null part is written as "null".
        log("server_save", source + "_" + name);
    }

    public static void trackPageShow() {
        log("create_show", null);
    }

    public static void trackStartClick() {
        log("start_click", null);
    }

    public static void trackCancel() {
        log("start_cancel", null);
    }

    public static void trackStreamError(int serverId, String reason) {
        // Server 3 with reason "timeout" gives the label "3_timeout".
        log("stream_error", serverId + "_" + reason);
    }

    public static void trackStreamStart(int serverId) {
        // The id is sent as text: 3 becomes "3".
        log("stream_start", String.valueOf(serverId));
    }

    public static void trackSettingsShow() {
        log("settings_show", null);
    }

    public static void trackServerManagerShow() {
        log("server_manager_show", null);
    }

    public static void trackEditClick() {
        log("server_edit_click", null);
    }

    public static void trackDeleteClick() {
        log("server_delete_click", null);
    }

    public static void trackDeleteConfirm() {
        log("server_delete_confirm", null);
    }

    public static void trackDeleteBlocked() {
        log("server_delete_blocked", null);
    }

    public static void trackSetDefault() {
        log("server_set_default", null);
    }

    public static void trackAddClick() {
        log("server_add_click", null);
    }
}
