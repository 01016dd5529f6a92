/*
 * Keeps the RTMP live resolution as an index into a fixed label list, stored in the
 * "rtmp_live_settings" preferences of the application instance. The array order defines the index:
 * 0 is 1080p, 1 is 720p, 3 is 360p.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.ArrayList;
import java.util.List;

/** RTMP live settings: the server in use and the stored video resolution. */
public class SettingsModel {

    /**
     * Reordering this array changes what every stored index means.
     */
    private static final String[] RESOLUTIONS = {"1080p", "720p", "480p", "360p"};

    private ServerConfig server;

    public void setServer(ServerConfig server) {
        this.server = server;
    }

    /** Index of the stored resolution in getResolutionOptions(); 720p by default. */
    public int getResolution() {
        return prefs().getInt("resolution", 1);
    }

    /**
     * The caller must pass an index within getResolutionOptions(), since the value is stored as
     * given.
     */
    public void setResolution(int index) {
        prefs().edit().putInt("resolution", index).apply();
    }

    /**
     * Builds new Option objects on each call, with only their labels set.
     */
    public List<OptionsDialog.Option> getResolutionOptions() {
        List<OptionsDialog.Option> options = new ArrayList<>();
        for (String label : RESOLUTIONS) {
            OptionsDialog.Option option = new OptionsDialog.Option();
            option.label = label;
            options.add(option);
        }
        return options;
    }

    private static SharedPreferences prefs() {
        return RecorderRecorderApplication.getInstance().getSharedPreferences("rtmp_live_settings", Context.MODE_PRIVATE);
    }
}
