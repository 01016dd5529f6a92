/*
 * Builds one switch per key returned by ErrorMessages.getErrorKeys. Each switch is labelled with
 * that key's message and starts from the flag FlagStore holds for the key. Every toggle writes the
 * flag through FlagStore at once, with no separate save step.
 */
package com.brivilin.screen.recorder.main.settings.whitebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.brivilin.recorder.PlainBaseActivity;
import com.brivilin.recorder.ErrorMessages;
import com.brivilin.recorder.FlagStore;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * White-box test screen: one switch per error key of ErrorMessages, stored through FlagStore so
 * the branch named by the key can be forced.
 */
public class WhiteboxActivity extends PlainBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WhiteboxActivity.class);
        // NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_whitebox_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_whitebox_title);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        ViewGroup flags = findViewById(R.id.screenrec_whitebox_flags);
        // Switches are made in code, in the order getErrorKeys returns the keys, inside the
        // layout's container.
        for (String key : ErrorMessages.getErrorKeys()) {
            Switch flag = new Switch(this);
            flag.setText(ErrorMessages.getMessage(key));
            flag.setChecked(FlagStore.getFlag(this, key));
            flag.setOnCheckedChangeListener((button, checked) -> FlagStore.putFlag(this, key, checked));
            flags.addView(flag);
        }
    }
}
