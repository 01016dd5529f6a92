package com.brivilin.recorder;

/** The Twitch channel a live goes to. */
public class TwitchStreamInfo {
    public String channelId;
}
