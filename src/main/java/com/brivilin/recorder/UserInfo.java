package com.brivilin.recorder;

/** The signed-in user as the promotion page shows it: avatar, name and channel. */
public class UserInfo {

    private final String avatarUrl;
    private final String name;
    private final String channelName;

    public UserInfo(String avatarUrl, String name, String channelName) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.channelName = channelName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getChannelName() {
        return channelName;
    }
}
