package com.brivilin.recorder;

/** A Facebook group the live can go to. */
public class GroupTarget {
    public String id;
    public String name;
    public String avatarUrl;
}
