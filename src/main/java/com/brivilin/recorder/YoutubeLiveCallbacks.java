/*
 * Declares the Listener through which a multicast start reports its YouTube broadcast outcome,
 * with one method per case, from ready to timeout, authorization needs and invalid fields.
 */
package com.brivilin.recorder;

import android.content.Intent;

/** What a multicast start tells about its YouTube broadcast. */
public class YoutubeLiveCallbacks {

    public interface Listener {
        void onReady();

        void onNeedUserAuth(Intent intent);

        void onInvalidTitle(String message);

        void onUserEnabledFailed();

        void onInvalidDesc(String message);

        void onTimeout();

        void onInvalidEndTime(String endTime);

        void onQuotaExceeded();

        void onOtherException(String message);

        void onNeedUserEnabled();

        void onServerError();

        void onAccountEmpty();
    }
}
