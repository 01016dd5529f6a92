/*
 * Sends video-edit analytics events to EventLogger, all under the "video_edit" category. Each
 * method fixes the action name, and only reportVolumeChanged sends a label.
 */
package com.brivilin.recorder;

/** Video-edit events (speed, background music, volume), sent through EventLogger. */
public class StatsReporter {

    private static final String EDIT = "video_edit";

    public static void report(String action) {
        // These actions carry no label.
        EventLogger.logEvent(EDIT, action, null);
    }

    public static void reportSpeedChanged() {
        report("speed_change");
    }

    public static void reportSpeedApplied() {
        report("speed_apply");
    }

    public static void reportGiveUpSave() {
        report("give_up_save");
    }

    public static void reportBgmPreview() {
        report("bgm_preview");
    }

    public static void reportBgmVolumeChanged() {
        report("bgm_volume_change");
    }

    public static void reportVolumeChanged(String type) {
        EventLogger.logEvent(EDIT, "volume_change", type);
    }
}
