package com.brivilin.recorder;

/** What a multicast start tells about its Facebook live video. */
public class FacebookLiveCallbacks {

    public interface Listener {
        void onNeedLogin();

        void onTimeout();

        void onLackLivePermission();

        void onReady();

        void onOtherException(Exception e);
    }
}
