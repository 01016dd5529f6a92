/*
 * Hosts the settings screen: a title bar whose back button closes the activity, and a
 * SettingsFragment added to the content container at creation.
 */
package com.brivilin.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.SettingsFragment;
import com.screenrecorder.screencapture.videoeditor.R;

public class SettingsActivity extends BaseActivity {
    public static void start(Context context) {
        Intent activityIntent = new Intent(context, SettingsActivity.class);
        context.startActivity(activityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_settings_activity);
        initTitleBar();
        // executePendingTransactions runs the add immediately rather than later, so the fragment
        // is attached by the time onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_settings_content,
                        SettingsFragment.newInstance()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void initTitleBar() {
        ((TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title))
                .setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_setting);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back)
                .setOnClickListener(v -> finish());
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing the saved fragment state stops a recreated activity from restoring the old
        // SettingsFragment. The one added in onCreate therefore stays the only instance in the
        // container.
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override public String getPageName() {
        return "SettingsActivity";
    }
}
