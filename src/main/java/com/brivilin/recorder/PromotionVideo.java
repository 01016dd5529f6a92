package com.brivilin.recorder;

/** A video the account promotes, as the app server lists it. */
public class PromotionVideo {
    public long id;
    public String title;

    public long getId() {
        return id;
    }
}
