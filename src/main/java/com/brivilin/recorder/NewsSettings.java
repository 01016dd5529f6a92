/*
 * Each switch is one boolean in the news_settings preferences. Getters give the default when a
 * switch was never set, and setters save with apply. getInstance builds a new object on every
 * call, but all of them read the same file, so a value set through one is seen by the others.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** Which live overlays are on: goals (subscription, donation), the donation list, new-message alerts. */
public class NewsSettings {

    private final SharedPreferences prefs;

    private NewsSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("news_settings", Context.MODE_PRIVATE);
    }

    public static NewsSettings getInstance(Context context) {
        return new NewsSettings(context);
    }

    public boolean isSubscribeEnabled() {
        return prefs.getBoolean("subscribe_goal", false);
    }

    public void setSubscribeEnabled(boolean enabled) {
        prefs.edit().putBoolean("subscribe_goal", enabled).apply();
    }

    /** The donation goal switch (the server's donation switch is AccountStore.isDonationEnabled). */
    public boolean isDonationEnabled() {
        return prefs.getBoolean("donation_goal", false);
    }

    public void setDonationEnabled(boolean enabled) {
        prefs.edit().putBoolean("donation_goal", enabled).apply();
    }

    public boolean isDonationListEnabled() {
        return prefs.getBoolean("donation_list", false);
    }

    public void setDonationListEnabled(boolean enabled) {
        prefs.edit().putBoolean("donation_list", enabled).apply();
    }

    public boolean isNewsNotificationEnabled() {
        // Unlike the other switches, this one is on until turned off.
        return prefs.getBoolean("news_notification", true);
    }

    public void setNewsNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("news_notification", enabled).apply();
    }
}
