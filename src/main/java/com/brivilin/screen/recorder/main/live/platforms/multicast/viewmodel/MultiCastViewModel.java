/*
 * Holds the multicast create screen's state as LiveData that the screen observes with its
 * lifecycle owner. For each of YouTube, Facebook and Twitch there is a checked flag, a title and a
 * status code, plus flags for a running start, start availability and multi-platform mode. The
 * derived startEnabled value is recomputed only by setStarting and the three checked setters.
 * Titles, status codes and the mode never affect it. All setters use setValue, so they must run on
 * the main thread.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

/**
 * State of the multicast create screen: per platform whether it is checked, its title and its
 * start status; whether a start runs; start is enabled while none runs and a platform is checked.
 */
public class MultiCastViewModel extends ViewModel {

    /**
     * Each LiveData starts with no value, and observers get nothing until its first set.
     */
    private final MutableLiveData<Boolean> youtubeChecked = new MutableLiveData<>();
    private final MutableLiveData<String> youtubeTitle = new MutableLiveData<>();
    private final MutableLiveData<Integer> youtubeState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> facebookChecked = new MutableLiveData<>();
    private final MutableLiveData<String> facebookTitle = new MutableLiveData<>();
    private final MutableLiveData<Integer> facebookState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> twitchChecked = new MutableLiveData<>();
    private final MutableLiveData<String> twitchTitle = new MutableLiveData<>();
    private final MutableLiveData<Integer> twitchState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> starting = new MutableLiveData<>();
    /**
     * Derived only in updateStartEnabled; the class never sets it directly.
     */
    private final MutableLiveData<Boolean> startEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> multiPlatformMode = new MutableLiveData<>();

    /**
     * Recomputing after the store means the start button turns off as soon as a start begins and
     * back on when it ends.
     */
    public void setStarting(boolean start) {
        starting.setValue(start);
        updateStartEnabled();
    }

    public void observeStarting(LifecycleOwner owner, Observer<Boolean> observer) {
        starting.observe(owner, observer);
    }

    public void observeStartEnabled(LifecycleOwner owner, Observer<Boolean> observer) {
        startEnabled.observe(owner, observer);
    }

    private void updateStartEnabled() {
        // The is*Checked getters read an unset value as false, so a platform never touched counts
        // as unchecked.
        boolean anyChecked = isYoutubeChecked() || isFacebookChecked() || isTwitchChecked();
        // Example: YouTube checked with starting true gives false; with starting false or unset,
        // it gives true. No platform checked always gives false.
        startEnabled.setValue(anyChecked && !Boolean.TRUE.equals(starting.getValue()));
    }

    /**
     * Returns the boxed value, which is null until setMultiPlatformMode is first called.
     */
    public Boolean getMultiPlatformMode() {
        return multiPlatformMode.getValue();
    }

    public void setMultiPlatformMode(boolean on) {
        multiPlatformMode.setValue(on);
    }

    /**
     * Recomputes start availability after each change. The Facebook and Twitch setters do the
     * same.
     */
    public void setYoutubeChecked(boolean checked) {
        youtubeChecked.setValue(checked);
        updateStartEnabled();
    }

    public boolean isYoutubeChecked() {
        return Boolean.TRUE.equals(youtubeChecked.getValue());
    }

    public void observeYoutubeChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        youtubeChecked.observe(owner, observer);
    }

    public void setYoutubeTitle(String title) {
        youtubeTitle.setValue(title);
    }

    public void observeYoutubeTitle(LifecycleOwner owner, Observer<String> observer) {
        youtubeTitle.observe(owner, observer);
    }

    /** 0 hidden, 1 checking, 2 checked, 3 failed, 4 cancelled. */
    public void setYoutubeState(int state) {
        youtubeState.setValue(state);
    }

    public void observeYoutubeState(LifecycleOwner owner, Observer<Integer> observer) {
        youtubeState.observe(owner, observer);
    }

    public void setFacebookChecked(boolean checked) {
        facebookChecked.setValue(checked);
        updateStartEnabled();
    }

    public boolean isFacebookChecked() {
        return Boolean.TRUE.equals(facebookChecked.getValue());
    }

    public void observeFacebookChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        facebookChecked.observe(owner, observer);
    }

    public void setFacebookTitle(String title) {
        facebookTitle.setValue(title);
    }

    public void observeFacebookTitle(LifecycleOwner owner, Observer<String> observer) {
        facebookTitle.observe(owner, observer);
    }

    /** 0 hidden, 1 checking, 2 checked, 3 failed, 4 cancelled. */
    public void setFacebookState(int state) {
        facebookState.setValue(state);
    }

    public void observeFacebookState(LifecycleOwner owner, Observer<Integer> observer) {
        facebookState.observe(owner, observer);
    }

    public void setTwitchChecked(boolean checked) {
        twitchChecked.setValue(checked);
        updateStartEnabled();
    }

    public boolean isTwitchChecked() {
        return Boolean.TRUE.equals(twitchChecked.getValue());
    }

    public void observeTwitchChecked(LifecycleOwner owner, Observer<Boolean> observer) {
        twitchChecked.observe(owner, observer);
    }

    public void setTwitchTitle(String title) {
        twitchTitle.setValue(title);
    }

    public void observeTwitchTitle(LifecycleOwner owner, Observer<String> observer) {
        twitchTitle.observe(owner, observer);
    }

    /** 0 hidden, 1 checking, 2 checked, 3 failed, 4 cancelled. */
    public void setTwitchState(int state) {
        twitchState.setValue(state);
    }

    public void observeTwitchState(LifecycleOwner owner, Observer<Integer> observer) {
        twitchState.observe(owner, observer);
    }
}
