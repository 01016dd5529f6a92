/*
 * Builds the settings list view and wires each row straight to where its value lives: switches
 * read their starting state from PermissionPrefs or GameBoostUtils and write every toggle back at
 * once, while the other rows open system settings screens or the app's about pages. Rows tied to
 * live and game boost are hidden with GONE rather than removed, so their state and listeners are
 * still set. The fragment keeps no state of its own; each value is read when the view is inflated.
 */
package com.brivilin.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brivilin.screen.recorder.main.settings.RecorderWebViewActivity;
import com.brivilin.screen.recorder.main.settings.ThanksActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * The settings list (the home settings tab and SettingsActivity): the record and live prefs the
 * app reads, the system screens for notifications, and the about pages. Live rows show only where
 * live is offered, the game boost row only where the system has a game mode.
 */
public class SettingsFragment extends BaseFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screenrec_settings_fragment, container, false);
        // The switch lambdas below capture this one prefs object, so toggles made after the view
        // is built still write through it.
        PermissionPrefs prefs = PermissionPrefs.get(getContext());

        CompoundButton homeRecButton = view.findViewById(R.id.screenrec_setting_home_rec_button);
        // setChecked comes before the listener is attached, so restoring the stored state does not
        // write it back to prefs.
        homeRecButton.setChecked(prefs.isHomeRecButtonEnabled());
        homeRecButton.setOnCheckedChangeListener((button, checked) -> prefs.setHomeRecButtonEnabled(checked));

        CompoundButton gameBoost = view.findViewById(R.id.screenrec_setting_game_boost);
        gameBoost.setVisibility(GameBoostUtils.isSupported(getContext()) ? View.VISIBLE : View.GONE);
        gameBoost.setChecked(GameBoostUtils.isEnabled(getContext()));
        gameBoost.setOnCheckedChangeListener((button, checked) -> GameBoostUtils.setEnabled(getContext(), checked));

        boolean live = AccountUtils.isSupported(getContext());
        // The live header and both live rows share one visibility, decided once when the view is
        // created.
        for (int id : new int[]{R.id.screenrec_setting_live_header, R.id.screenrec_setting_mobile_network,
                R.id.screenrec_setting_notification_access}) {
            view.findViewById(id).setVisibility(live ? View.VISIBLE : View.GONE);
        }
        CompoundButton mobileNetwork = view.findViewById(R.id.screenrec_setting_mobile_network);
        // Only choice 1 counts as on; any other stored value, such as 0, shows the switch off.
        mobileNetwork.setChecked(prefs.getMobileNetworkChoice() == 1);
        mobileNetwork.setOnCheckedChangeListener((button, checked) -> {
            // The choice the live page's mobile-network dialog would ask for, so it asks no more.
            prefs.setMobileNetworkChoice(checked ? 1 : 0);
            prefs.setMobileNetworkDialogShown(true);
        });
        view.findViewById(R.id.screenrec_setting_notification_access).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));

        // EXTRA_APP_PACKAGE sends the system screen to this app's own notification settings rather
        // than to a list of apps.
        view.findViewById(R.id.screenrec_setting_notifications).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())));
        view.findViewById(R.id.screenrec_setting_thanks).setOnClickListener(v -> ThanksActivity.start(getContext()));
        view.findViewById(R.id.screenrec_setting_user_agreement).setOnClickListener(v ->
                RecorderWebViewActivity.startUserAgreement(getContext()));
        view.findViewById(R.id.screenrec_setting_privacy_policy).setOnClickListener(v ->
                RecorderWebViewActivity.startPrivacyPolicy(getContext()));
        return view;
    }
}
