package com.brivilin.screen.recorder.main.settings.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.brivilin.recorder.ProductUpdateNotifier;

/** Whether the promotion tab shows its red dot: set while new promotion products wait. */
public class SettingViewModel extends ViewModel {

    public LiveData<Boolean> getRedDotVisible() {
        return ProductUpdateNotifier.getInstance().getHasUpdate();
    }
}
