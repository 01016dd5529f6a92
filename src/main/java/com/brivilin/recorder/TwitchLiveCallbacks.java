package com.brivilin.recorder;

/** What a multicast start tells about its Twitch stream. */
public class TwitchLiveCallbacks {

    public interface Listener {
        void onNeedLogin();

        void onTimeout();

        void onReady();

        void onOtherException(Exception e);
    }
}
