/*
 * Shows the first-run welcome layout with its title; start adds FLAG_ACTIVITY_NEW_TASK when it is
 * called from a non-Activity context.
 */
package com.brivilin.screen.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** The first-run page: what the app does, and a button that goes on to the home screen. */
public class WelcomeActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_welcome_activity);
        TextView title = findViewById(R.id.screenrec_welcome_title);
        title.setText(R.string.screenrec_welcome_title);
        Button start = findViewById(R.id.screenrec_welcome_start);
        // The button only finishes this activity, so the screen beneath it in the task comes back
        // into view; nothing new is started here.
        start.setOnClickListener(v -> finish());
    }
}
