package com.brivilin.recorder;

import android.content.Context;

/** Reports what the consent screens show and what is clicked there. */
public class ConsentReporter {

    public static void reportShow(Context context, String page) {
        EventLogger.logEvent("gdpr", page + "_show", null);
    }

    public static void reportClick(Context context, String page, String btn) {
        EventLogger.logEvent("gdpr", page + "_click", btn);
    }
}
