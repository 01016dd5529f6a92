/*
 * Lets the user switch a saved user-plan setting on or off. start sets the static layout and opens
 * the screen, and onCreate shows the saved state. Each toggle flips the value and updates the icon
 * and text, and onPause writes the current value back to ConsentPrefs.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.ConsentPrefs;
import com.screenrecorder.screencapture.videoeditor.R;

public class UserPlanActivity extends Activity {
    private static int layoutId = R.layout.gdpr_activity_user_plan;
    private ImageView toggleView;
    private TextView contentView;
    /**
     * Starts true, but onCreate replaces it with the saved value before any toggle.
     */
    private boolean accepted = true;

    public static void start(Context context, int layoutId) {
        UserPlanActivity.layoutId = layoutId;
        Intent starter = new Intent(context, UserPlanActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        toggleView = (ImageView) findViewById(R.id.iv_toggle);
        contentView = (TextView) findViewById(R.id.tv_content);

        updateState(ConsentPrefs.isUserPlanEnabled(this));
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickToggle(View view) {
        accepted = !accepted;
        updateState(accepted);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the choice however the screen is left, whether by the back control
        // or otherwise.
        ConsentPrefs.setUserPlanEnabled(this, accepted);
    }

    /**
     * Both the selected state and the text follow the field, so the icon and the message always
     * match the value that onPause will save.
     */
    private void updateState(boolean accepted) {
        this.accepted = accepted;
        toggleView.setSelected(this.accepted);
        contentView.setText(accepted ? R.string.gdpr_user_plan_content : R.string.gdpr_user_plan_content_deny);
    }
}
