package com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/** State of the RTMP create screen: whether start may be tapped, and whether a start loads. */
public class RtmpLiveCreateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> startEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getStartEnabled() {
        return startEnabled;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }
}
