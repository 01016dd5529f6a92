package com.brivilin.screen.recorder.main.advertisement.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * Path of the video to add the promotion to. The screen's pages set it; the home screen starts
 * the task for each new path.
 */
public class AddAdsViewModel extends ViewModel {
    private final MutableLiveData<String> adsPath = new MutableLiveData<>();

    public MutableLiveData<String> getAdsPath() {
        return adsPath;
    }
}
