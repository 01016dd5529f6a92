package com.imba.sdk.sub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imba.sdk.sub.util.PremiumConfig;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Stand-in for the com.imba.sdk billing SDK's subscription page (not served). It says that no
 * subscription can be bought here; the close button leaves it. Nothing is ever sold.
 */
public class IabActivity extends Activity {

    /** Opens the subscription page for a user who is not subscribed. */
    public static void startIfNotSubs(Context context, String from, String scene) {
        if (!PremiumConfig.get(context).isNotSubscribed()) {
            return;
        }
        Intent intent = new Intent(context, IabActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("scene", scene);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.iab_title);
        title.setText(R.string.iab_title);
        TextView message = new TextView(this);
        message.setId(R.id.iab_message);
        message.setText(R.string.iab_unavailable);
        Button close = new Button(this);
        close.setId(R.id.iab_close);
        close.setText(R.string.iab_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);
        root.addView(message);
        root.addView(close);
        setContentView(root);
    }
}
