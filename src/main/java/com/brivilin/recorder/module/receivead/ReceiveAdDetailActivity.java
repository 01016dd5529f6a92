/*
 * Hosts the promotion home fragment full-screen: start builds the launch intent, and onCreate puts
 * a new fragment into the window's content view once.
 */
package com.brivilin.recorder.module.receivead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.ReceiveAdDetailFragment;

/** The promotion home page on its own screen (the home tab's fragment). */
public class ReceiveAdDetailActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiveAdDetailActivity.class);
        // A non-Activity context has no task for the new activity to join, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ReceiveAdDetailFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public String getPageName() {
        return "ReceiveAdDetailActivity";
    }
}
