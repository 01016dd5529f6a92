/*
 * Wraps a ValidityRepository handed in through ValidityViewModelFactory. Each observe method asks
 * the repository for a new load and binds the observer to the owner's lifecycle. One gives the raw
 * ValidityInfo, the other a list mapped from its violating videos.
 */
package com.brivilin.recorder.module.receivead.validity.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.brivilin.recorder.ValidityInfo;
import com.brivilin.recorder.ValidityRepository;
import com.brivilin.recorder.ValidityResponse;

import java.util.ArrayList;

/** Gives the account's validity check, whole or as the list of violating videos. */
public class ValidityViewModel extends ViewModel {

    private final ValidityRepository repository;

    public static class ValidityViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final ValidityRepository repository;

        public ValidityViewModelFactory(ValidityRepository repository) {
            this.repository = repository;
        }

        /**
         * create ignores modelClass and always builds a ValidityViewModel, so the factory fits
         * only requests for this class.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ValidityViewModel(repository);
        }
    }

    /**
     * Private, so instances come only through the factory, which supplies the repository.
     */
    private ValidityViewModel(ValidityRepository repository) {
        this.repository = repository;
    }

    /** Runs a check; the observer gets the result, null when it failed. */
    public void observe(LifecycleOwner owner, Observer<ValidityInfo> observer) {
        repository.loadValidity().observe(owner, observer);
    }

    /** Runs a check; the observer gets its violating videos as id/title items. */
    public void observeValidity(LifecycleOwner owner, Observer<ValidityResponse> observer) {
        // Transformations.map applies the lambda on the main thread each time the load emits; a
        // null info passes through as null.
        LiveData<ValidityResponse> items = Transformations.map(repository.loadValidity(), info -> {
            if (info == null) {
                return null;
            }
            ValidityResponse response = new ValidityResponse();
            response.items = new ArrayList<>();
            // A null video list still gives an empty items list, so observers can tell a check
            // with no violations from a failed one.
            if (info.violatedVideos != null) {
                for (ValidityInfo.ViolatedVideo video : info.violatedVideos) {
                    ValidityResponse.ValidityItem item = new ValidityResponse.ValidityItem();
                    item.id = video.videoId;
                    item.title = video.title;
                    response.items.add(item);
                }
            }
            return response;
        });
        items.observe(owner, observer);
    }
}
