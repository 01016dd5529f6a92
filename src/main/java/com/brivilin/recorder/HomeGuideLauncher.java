package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Shows the one-time tip over the home tab bar on the first start that needs no permission
 * prompt.
 */
public class HomeGuideLauncher {
    private static final String PREFS = "home_guide";
    private static final String KEY_TAB_GUIDE_SHOWN = "tab_guide_shown";

    public static void launch(Activity activity) {
        if (activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TAB_GUIDE_SHOWN, false)) {
            return;
        }
        View tabBar = activity.findViewById(R.id.screenrec_home_tab_bar);
        if (tabBar == null) {
            return;
        }
        // Posted so the anchor has been laid out when the guide measures it.
        tabBar.post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            GuideBuilder builder = new GuideBuilder(activity);
            GuideBuilder.Item.Builder item = new GuideBuilder.Item.Builder();
            item.setText(activity.getString(R.string.screenrec_home_tab_guide))
                    .setGravity(Gravity.BOTTOM)
                    .setMaxWidth(activity.getResources().getDimensionPixelOffset(R.dimen.screenrec_guide_view_max_width))
                    .setAnchor(tabBar);
            builder.addItem(item.build());
            builder.show();
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_TAB_GUIDE_SHOWN, true).apply();
        });
    }
}
