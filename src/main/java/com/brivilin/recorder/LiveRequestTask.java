package com.brivilin.recorder;

import retrofit2.Call;

/** A web request in flight that can be cancelled. */
public class LiveRequestTask {

    private final Call<?> call;

    LiveRequestTask(Call<?> call) {
        this.call = call;
    }

    void cancel() {
        call.cancel();
    }
}
