package com.brivilin.recorder;

/** A debug row with a subtitle line under its title (type 2). */
public class SubtitleDebugItem extends DebugItem {
    public String subtitle;

    SubtitleDebugItem(int id) {
        super(id);
        type = 2;
    }
}
