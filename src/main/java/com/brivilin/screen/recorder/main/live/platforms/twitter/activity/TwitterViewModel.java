/*
 * Holds the current TwitterInfo in a MutableLiveData so lifecycle-bound observers hear of each
 * setInfo. getInfo creates and stores an empty TwitterInfo the first time no value exists.
 * isEnabled reports false until some info is present. LiveData's setValue must run on the main
 * thread.
 */
package com.brivilin.screen.recorder.main.live.platforms.twitter.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import com.brivilin.recorder.TwitterInfo;
import android.arch.lifecycle.ViewModel;

public class TwitterViewModel extends ViewModel {
    private MutableLiveData<TwitterInfo> infoLiveData = new MutableLiveData<>();

    public TwitterInfo getInfo() {
        if (infoLiveData.getValue() == null) {
            infoLiveData.setValue(new TwitterInfo());
        }
        return infoLiveData.getValue();
    }
    public void observe(LifecycleOwner lifecycleOwner, Observer<TwitterInfo> dataObserver) {
        infoLiveData.observe(lifecycleOwner, dataObserver);
    }

    public void setInfo(TwitterInfo info) {
        infoLiveData.setValue(info);
    }


    public boolean isEnabled() {
        return infoLiveData.getValue() != null && infoLiveData.getValue().enabled;
    }
}
