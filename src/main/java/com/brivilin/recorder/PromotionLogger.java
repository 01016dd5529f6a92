/*
 * Sends each event of the my-promotion-video screens to EventLogger under one category, with the
 * entry source as the label for add_video and no label for the others.
 */
package com.brivilin.recorder;

/** Usage events of the "my promotion videos" screens. */
public class PromotionLogger {

    private static final String CATEGORY = "my_promotion_video";

    public static void reportAddVideo(String from) {
        EventLogger.logEvent(CATEGORY, "add_video", from);
    }

    public static void reportAddVideoClick() {
        EventLogger.logEvent(CATEGORY, "add_video_click", null);
    }

    public static void reportDeleteDialogShow() {
        EventLogger.logEvent(CATEGORY, "delete_dialog_show", null);
    }

    public static void reportDeleteConfirm() {
        EventLogger.logEvent(CATEGORY, "delete_confirm", null);
    }
}
