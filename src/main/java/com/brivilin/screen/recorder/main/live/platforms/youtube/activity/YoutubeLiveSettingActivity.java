/*
 * Lets the user pick the resolution and latency for the next YouTube broadcast. Both values are
 * read from and written to the AccountManager instance, and the chosen string is shown on its row.
 * Each row opens an options dialog through pick, whose callback stores the choice and then updates
 * the row's text.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.OptionsDialog;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.Arrays;
import java.util.List;

/** The YouTube live's stream settings: resolution and latency of the next broadcast. */
public class YoutubeLiveSettingActivity extends LiveBaseActivity {

    /**
     * These strings are both the dialog labels and the values stored, so changing one changes what
     * is saved.
     */
    private static final List<String> RESOLUTIONS = Arrays.asList("480p", "720p", "1080p");
    private static final List<String> LATENCIES = Arrays.asList("normal", "low", "ultraLow");

    public static void launch(Context context) {
        context.startActivity(new Intent(context, YoutubeLiveSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_youtube_live_setting_activity);
        TextView resolution = findViewById(R.id.live_setting_resolution);
        TextView latency = findViewById(R.id.live_setting_latency);
        AccountManager settings = AccountManager.getInstance(this);
        resolution.setText(settings.getResolution());
        latency.setText(settings.getLatencyPreference());
        // The current value is read again on each tap, so the dialog shows the latest stored
        // choice, not the one from onCreate.
        resolution.setOnClickListener(v -> pick(R.string.screenrec_live_resolution, RESOLUTIONS,
                settings.getResolution(), value -> {
                    settings.setResolution(value);
                    resolution.setText(value);
                }));
        latency.setOnClickListener(v -> pick(R.string.screenrec_live_latency, LATENCIES,
                settings.getLatencyPreference(), value -> {
                    settings.setLatencyPreference(value);
                    latency.setText(value);
                }));
    }

    /**
     * Builds an options dialog with the given header and labels, titled with the current value. A
     * tapped option's label goes to onPick; closing the dialog without a tap calls nothing.
     */
    private void pick(int header, List<String> values, String current, java.util.function.Consumer<String> onPick) {
        new OptionsDialog.OptionsDialogBuilder()
                .setHeader(getString(header))
                .setLabels(values)
                .setTitle(current)
                .setOnOptionClickListener((view, position, option) -> onPick.accept(option.label))
                .setContext(this)
                .show();
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
