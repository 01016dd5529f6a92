package com.brivilin.screen.recorder.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.brivilin.recorder.SettingsDotNotifier;

/** State of the home screen: whether the settings entrance shows its red dot. */
public class HomeViewModel extends ViewModel {

    public LiveData<Boolean> getRedDotVisible() {
        return SettingsDotNotifier.getInstance().getShowDot();
    }
}
