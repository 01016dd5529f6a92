package com.brivilin.recorder;

/** A Facebook page the live can go to. */
public class ChannelInfo {
    public String id;
    public String name;
    public String avatarUrl;
}
