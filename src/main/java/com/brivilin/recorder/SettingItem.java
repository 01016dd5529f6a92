package com.brivilin.recorder;

/** One row of a live settings list: a title, a subtitle and what a tap does. */
public class SettingItem {

    final int id;
    final String title;
    String subtitle;
    final Runnable onClick;

    public SettingItem(int id, String title, Runnable onClick) {
        this.id = id;
        this.title = title;
        this.onClick = onClick;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
