/*
 * Shows the subscription status and a subscribe button, both refreshed in onResume, so coming back
 * from the subscription flow shows the new state. start passes the caller's source tag, which the
 * button forwards to IabActivity.
 */
package com.brivilin.recorder.module.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.imba.sdk.sub.ui.IabActivity;
import com.imba.sdk.sub.util.PremiumConfig;
import com.screenrecorder.screencapture.videoeditor.R;

/** The premium page: shows whether the user is subscribed and leads to the subscription. */
public class PremiumSubActivity extends BaseActivity {

    /**
     * Read from the launch intent in onCreate; null when the caller passed none.
     */
    private String source;

    public static void start(Context context, String source) {
        Intent intent = new Intent(context, PremiumSubActivity.class);
        intent.putExtra("source", source);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_sub_activity);
        source = getIntent().getStringExtra("source");
        findViewById(R.id.premium_sub_close).setOnClickListener(v -> finish());
        findViewById(R.id.premium_sub_subscribe).setOnClickListener(
                v -> IabActivity.startIfNotSubs(this, source, "premium_sub"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean subscribed = !PremiumConfig.get(this).isNotSubscribed();
        ((TextView) findViewById(R.id.premium_sub_status)).setText(
                subscribed ? R.string.premium_sub_subscribed : R.string.premium_sub_not_subscribed);
        // Disabled once subscribed, so a user who already has the subscription cannot start the
        // flow again from here.
        findViewById(R.id.premium_sub_subscribe).setEnabled(!subscribed);
    }

    @Override
    public String getPageName() {
        return "PremiumSubActivity";
    }
}
