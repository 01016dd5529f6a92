package com.brivilin.recorder;

/** A channel's subscriber count and whether the signed-in user subscribes to it. */
public class ChannelSubscribeInfo {
    private long subscriberCount;
    private boolean subscriberCountHidden;
    private boolean subscribed;

    public long getSubscriberCount() {
        return subscriberCount;
    }

    public boolean isSubscriberCountHidden() {
        return subscriberCountHidden;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
