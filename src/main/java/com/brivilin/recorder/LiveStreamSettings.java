package com.brivilin.recorder;

/** The Facebook side of a multicast live: on or off, where it goes, and the created live video. */
public class LiveStreamSettings {

    private boolean enabled = true;
    private String name;
    private ChannelInfo channel;
    private GroupTarget group;
    private String targetId;
    private String liveVideoId;
    private String liveHostUrl;
    private String liveSecretKey;
    private String shareUrl;
    private String shortShareUrl;

    /** The name the Facebook live goes out under. */
    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFacebookEnabled() {
        return enabled;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    public void setGroup(GroupTarget group) {
        this.group = group;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getLiveVideoId() {
        return liveVideoId;
    }

    public void setLiveVideoId(String liveVideoId) {
        this.liveVideoId = liveVideoId;
    }

    public String getLiveHostUrl() {
        return liveHostUrl;
    }

    public void setLiveHostUrl(String liveHostUrl) {
        this.liveHostUrl = liveHostUrl;
    }

    public void setLiveSecretKey(String liveSecretKey) {
        this.liveSecretKey = liveSecretKey;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShortShareUrl(String shortShareUrl) {
        this.shortShareUrl = shortShareUrl;
    }

    /** The account signs in through the Facebook SDK's own token; the stand-in sign-in does not. */
    public boolean usesFacebookToken() {
        return false;
    }
}
