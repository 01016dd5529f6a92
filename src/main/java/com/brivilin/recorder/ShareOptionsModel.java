/*
 * Backs the multicast settings screen: a resolution index stored in the private
 * "multicast_settings" preferences, and three checks of which platforms are logged in. Each check
 * asks its platform's manager at call time, so results can change between calls. Facebook also
 * needs the session's Facebook setting enabled.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** The multicast settings: the stored video resolution, and which platforms are linked. */
public class ShareOptionsModel {

    public interface OptionListener {
        void onOptionSelected(int optionId, Object data);
    }

    private static final String[] RESOLUTIONS = {"1080p", "720p", "480p", "360p"};

    private final Context context;
    private final LiveSessionData session;

    /**
     * The application context is kept so the model holds no reference to the screen that created
     * it.
     */
    public ShareOptionsModel(Context context, LiveSessionData session) {
        this.context = context.getApplicationContext();
        this.session = session;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("multicast_settings", Context.MODE_PRIVATE);
    }

    /**
     * The order here is what getSelectedResolution() indexes, so index 1 maps to 720p.
     */
    public List<OptionsDialog.Option> getResolutions() {
        List<OptionsDialog.Option> options = new ArrayList<>();
        for (String label : RESOLUTIONS) {
            OptionsDialog.Option option = new OptionsDialog.Option();
            option.label = label;
            options.add(option);
        }
        return options;
    }

    /** Index in getResolutions(); 720p by default. */
    public int getSelectedResolution() {
        return prefs().getInt("resolution", 1);
    }

    public void setSelectedResolution(int index) {
        prefs().edit().putInt("resolution", index).apply();
    }

    public boolean isYoutubeLinked() {
        return LoginManager.getInstance(context).isLoggedIn();
    }

    public boolean isFacebookLinked() {
        // Being logged in is not enough; the Facebook setting of the session must also be enabled.
        return session.facebookSettings.isFacebookEnabled() && FacebookLiveManager.getInstance().isLoggedIn();
    }

    public boolean isTwitchLinked() {
        return TwitchLiveManager.getInstance().isLoggedIn();
    }
}
