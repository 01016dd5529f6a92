package com.brivilin.recorder;

/** Whether the promotion badge is to be shown. */
public class PromotionBadgeManager {

    private static final PromotionBadgeManager INSTANCE = new PromotionBadgeManager();

    private boolean badgeVisible;

    public static PromotionBadgeManager getInstance() {
        return INSTANCE;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
    }
}
