package com.brivilin.recorder;

/** A Twitch game. */
public class GameInfo {
    public String id;
    public String name;
}
