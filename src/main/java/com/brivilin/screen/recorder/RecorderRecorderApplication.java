package com.brivilin.screen.recorder;

import android.app.Application;
import android.content.Context;

/** The app's Application; gives code without a Context the application context. */
public class RecorderRecorderApplication extends Application {

    private static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getInstance() {
        return instance;
    }
}
