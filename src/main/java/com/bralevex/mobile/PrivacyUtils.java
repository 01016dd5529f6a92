/*
 * Opens the user agreement or privacy policy screen through RecorderWebViewActivity for the
 * agreement text's links.
 */
package com.bralevex.mobile;

import android.content.Context;

import com.brivilin.screen.recorder.main.settings.RecorderWebViewActivity;

public class PrivacyUtils {
    public static void showUserAgreement(Context context) {
        RecorderWebViewActivity.startUserAgreement(context);
    }

    public static void showPolicy(Context context) {
        RecorderWebViewActivity.startPrivacyPolicy(context);
    }
}
