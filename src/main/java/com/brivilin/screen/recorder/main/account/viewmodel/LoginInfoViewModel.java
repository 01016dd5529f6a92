/*
 * Forwards four account streams from an AccountRepository: the user info and the YouTube, Facebook
 * and Twitch logins. Each is observed against the caller's lifecycle owner, so the observer is
 * dropped when that owner is destroyed. The repository comes only through Factory.
 */
package com.brivilin.screen.recorder.main.account.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.brivilin.recorder.AccountRepository;
import com.brivilin.recorder.LoginInfo;
import com.brivilin.recorder.UserInfo;

/** The signed-in user for a screen; observers get null while signed out. */
public class LoginInfoViewModel extends ViewModel {

    private final AccountRepository repository;

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final AccountRepository repository;

        public Factory(AccountRepository repository) {
            this.repository = repository;
        }

        /**
         * Whatever class is asked for, create builds a LoginInfoViewModel, so the factory serves
         * only this class.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new LoginInfoViewModel(repository);
        }
    }

    /**
     * Private, so the repository always arrives through Factory.
     */
    private LoginInfoViewModel(AccountRepository repository) {
        this.repository = repository;
    }

    public void observe(LifecycleOwner owner, Observer<UserInfo> observer) {
        repository.getUserInfo().observe(owner, observer);
    }

    public void observeYoutubeLogin(LifecycleOwner owner, Observer<LoginInfo> observer) {
        repository.getYoutubeLogin().observe(owner, observer);
    }

    public void observeFacebookLogin(LifecycleOwner owner, Observer<LoginInfo> observer) {
        repository.getFacebookLogin().observe(owner, observer);
    }

    public void observeTwitchLogin(LifecycleOwner owner, Observer<LoginInfo> observer) {
        repository.getTwitchLogin().observe(owner, observer);
    }
}
