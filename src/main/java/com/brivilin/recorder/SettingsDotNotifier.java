package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

/** Holds whether the settings entrance shows its red dot; the home screen observes it. */
public class SettingsDotNotifier {
    private static final SettingsDotNotifier INSTANCE = new SettingsDotNotifier();

    private final MutableLiveData<Boolean> showDot = new MutableLiveData<>();

    public static SettingsDotNotifier getInstance() {
        return INSTANCE;
    }

    /** May be called from any thread. */
    public void setShowDot(boolean show) {
        showDot.postValue(show);
    }

    public LiveData<Boolean> getShowDot() {
        return showDot;
    }
}
