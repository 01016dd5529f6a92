package com.brivilin.recorder;

import android.content.Context;

/** Stand-in for firebase-jobdispatcher's GooglePlayDriver (not served): the context jobs run in. */
public class PlayServicesDriver {
    final Context context;

    public PlayServicesDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
