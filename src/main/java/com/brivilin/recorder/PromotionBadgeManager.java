package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

/** Whether the promotion badge is shown; the screens with the badge observe it. */
public class PromotionBadgeManager {

    private static final PromotionBadgeManager INSTANCE = new PromotionBadgeManager();

    private final MutableLiveData<Boolean> badgeVisible = new MutableLiveData<>();

    public static PromotionBadgeManager getInstance() {
        return INSTANCE;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible.setValue(visible);
    }

    public LiveData<Boolean> getBadgeVisible() {
        return badgeVisible;
    }
}
