package com.brivilin.recorder;

/** The live session as its controller sees it: the controller registers to hear the stream. */
public interface ILiveNavigator {
    void selectAccount(String accountId, LiveEventListener listener);

    void register(LiveEventListener listener);

    void unregister();
}
