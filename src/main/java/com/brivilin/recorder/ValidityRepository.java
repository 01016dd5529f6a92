package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks the app server whether the signed-in account is valid and which videos break the rules. */
public class ValidityRepository {

    private static ValidityRepository instance;

    private final MutableLiveData<ValidityInfo> validity = new MutableLiveData<>();

    public static synchronized ValidityRepository getInstance() {
        if (instance == null) {
            instance = new ValidityRepository();
        }
        return instance;
    }

    /** Starts a new check; the result (null on failure) is posted to the returned LiveData. */
    public LiveData<ValidityInfo> loadValidity() {
        ApiClient.create(PromotionService.class).getValidity(PromotionService.currentAccount())
                .enqueue(new Callback<ValidityInfo>() {
                    @Override
                    public void onResponse(Call<ValidityInfo> call, Response<ValidityInfo> response) {
                        validity.setValue(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<ValidityInfo> call, Throwable t) {
                        validity.setValue(null);
                    }
                });
        return validity;
    }
}
