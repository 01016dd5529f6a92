package com.brivilin.recorder;

/** One row of a live settings list: a title, a subtitle and what a tap does, or a switch. */
public class SettingItem {

    public interface SwitchListener {
        void onSwitched(boolean checked);
    }

    final int id;
    final String title;
    String subtitle;
    final Runnable onClick;
    boolean checked;
    SwitchListener switchListener;

    public SettingItem(int id, String title, Runnable onClick) {
        this.id = id;
        this.title = title;
        this.onClick = onClick;
    }

    public SettingItem(int id, String title, boolean checked, SwitchListener switchListener) {
        this(id, title, null);
        this.checked = checked;
        this.switchListener = switchListener;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
