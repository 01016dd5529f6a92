/*
 * Lets the user add or edit an RTMP server entry (URL, stream key and display name) and saves it
 * through ServerManagerViewModel. onCreate wires the fields, clipboard watching and a server-list
 * observer, which decides the slot number and default name for a new entry. The save button checks
 * the URL for a platform name, warns once and then validates and stores the entry. A clipboard
 * listener keeps clipboardText current so focus and text watchers can offer a paste shortcut. Back
 * navigation compares the fields with the loaded config and asks for confirmation when they
 * differ.
 */
package com.brivilin.screen.recorder.main.live.platforms.rtmp.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AccountUtils;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.LiveLoginLauncher;
import com.brivilin.recorder.LiveStatusManager;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.ServerConfig;
import com.brivilin.recorder.StatsTracker;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.brivilin.screen.recorder.main.settings.RecorderFAQActivity;
import com.brivilin.screen.recorder.ui.FontTextView;
import android.arch.lifecycle.ViewModelProviders;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditServerActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Text of the first primary-clip item, refreshed by refreshClipboardHints; the paste hints
     * show only while it is non-empty.
     */
    private String clipboardText;
    /**
     * Slot number for this entry: the existing config's index when editing, otherwise the next
     * free index from the view model; also fills the default name hint.
     */
    private int customConfigIndex;
    private EditText urlEdit;
    private EditText passwordEdit;
    private EditText customNameEdit;
    private FontTextView urlErrorText;
    private FontTextView saveButton;
    private ServerConfig serverConfig;
    /**
     * Read from the "kecsi" extra; when true and servers exist, the observer loads the active
     * server, and saving opens the live-creation screen.
     */
    private boolean autoStartRequested = false;
    /**
     * Set by fillFieldsFromConfig; when true, saving keeps the config's own index and selection
     * flag.
     */
    private boolean hasExistingConfig = false;
    /**
     * True when the observed server list is null or empty; a server saved then is marked selected
     * and leads straight to live creation.
     */
    private boolean noExistingServers = false;
    private ServerManagerViewModel serverViewModel;
    private String customName;
    private String urlText;
    private String passwordText;
    private TextView urlClipboardHint;
    private TextView passwordClipboardHint;
    private String sourceName = "entrance";

    private TextWatcher urlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(clipboardText) && clipboardText.startsWith(charSequence.toString())) {
                // Checking visibility first means the stat is reported once per appearance, not on
                // every keystroke.
                if (urlClipboardHint.getVisibility() != View.VISIBLE) {
                    urlClipboardHint.setVisibility(View.VISIBLE);
                    StatsTracker.reportPasteHintShown("rtmp");
                }
            } else {
                urlClipboardHint.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            urlErrorText.setVisibility(View.GONE);
        }
    };
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(clipboardText) && clipboardText.startsWith(charSequence.toString())) {
                // Unlike the URL watcher, the hint appears only while the stream key field has
                // focus, so text set into it while unfocused does not pop the hint.
                if (passwordEdit.hasFocus() && passwordClipboardHint.getVisibility() != View.VISIBLE) {
                    passwordClipboardHint.setVisibility(View.VISIBLE);
                    StatsTracker.reportPasteHintShown("streamkey");
                }
            } else {
                passwordClipboardHint.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private ClipboardManager clipboardManager;
    /**
     * Runs on every primary-clip change, so the hint labels follow what was copied while this
     * screen is open.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = () -> {
        refreshClipboardHints();
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context such as a service start the
     * screen; the other starters leave it out.
     */
    public static void start(Context context, String source) {
        Intent starter = new Intent(context, EditServerActivity.class);
        starter.putExtra("source", source);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Opens the screen to edit an existing entry, passed as the parcelable "data" extra.
     */
    public static void start(Context context, ServerConfig configItem, String source) {
        Intent starter = new Intent(context, EditServerActivity.class);
        starter.putExtra("data", configItem);
        starter.putExtra("source", source);
        context.startActivity(starter);
    }

    /**
     * Opens the screen with the auto-start flag, so once servers load the active one is filled in
     * and saving goes on to live creation.
     */
    public static void startWithAutoStart(Context context, String source) {
        Intent starter = new Intent(context, EditServerActivity.class);
        starter.putExtra("kecsi", true);
        starter.putExtra("source", source);
        context.startActivity(starter);
    }

    private View.OnFocusChangeListener urlFocusListener = (view, hasFocus) -> {
        updateUrlClipboardHint(hasFocus);
    };

    /**
     * Shared by the URL focus listener and fillFieldsFromConfig; it shows the hint only when the
     * field is focused and the clipboard holds text.
     */
    private void updateUrlClipboardHint(boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(clipboardText)) {
            if (urlClipboardHint.getVisibility() != View.VISIBLE) {
                urlClipboardHint.setVisibility(View.VISIBLE);
                StatsTracker.reportPasteHintShown("rtmp");
            }
        } else {
            urlClipboardHint.setVisibility(View.GONE);
        }
    }

    private View.OnFocusChangeListener passwordFocusListener = (view, hasFocus) -> {
        if (hasFocus && !TextUtils.isEmpty(clipboardText)) {
            if (passwordClipboardHint.getVisibility() != View.VISIBLE) {
                passwordClipboardHint.setVisibility(View.VISIBLE);
                StatsTracker.reportPasteHintShown("streamkey");
            }
        } else {
            passwordClipboardHint.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_rtmp_edit_server_activity);
        initToolbar();
        urlEdit = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.et_rtmp_url);
        passwordEdit = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.et_rtmp_password);
        urlClipboardHint = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.tv_rtmp_url_clipboard);
        passwordClipboardHint = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.tv_rtmp_psw_clipboard);
        customNameEdit = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.et_rtmp_custom_name);

        urlErrorText = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.tv_rtmp_url_error);
        saveButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.tv_save);
        saveButton.setOnClickListener(this);

        urlClipboardHint.setOnClickListener(this);
        passwordClipboardHint.setOnClickListener(this);

        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.iv_rtmp_url_del).setOnClickListener(this);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.iv_rtmp_psw_del).setOnClickListener(this);

        // Listener registration here pairs with removal in onDestroy.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipboardListener);

        // Reads the clipboard before any focus or text listener is attached, so clipboardText is
        // set when setText on restored data fires the watchers.
        refreshClipboardHints();
        urlEdit.setOnFocusChangeListener(urlFocusListener);
        passwordEdit.setOnFocusChangeListener(passwordFocusListener);
        urlEdit.setSelectAllOnFocus(true);
        passwordEdit.setSelectAllOnFocus(true);

        urlEdit.addTextChangedListener(urlWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        // Both extras are read before the observer is registered, because its callback depends on
        // autoStartRequested and on serverConfig being non-null.
        autoStartRequested = getIntent().getBooleanExtra("kecsi", false);
        serverConfig = getIntent().getParcelableExtra("data");
        if (serverConfig != null) {
            fillFieldsFromConfig();
        } else {
            // A blank config stands for a new entry; saveServer fills it and assigns its index.
            serverConfig = new ServerConfig();
            hasExistingConfig = false;
        }
        serverViewModel = ViewModelProviders.of(this).get(ServerManagerViewModel.class);
        // The callback can run more than once; each run recomputes noExistingServers and the
        // default name hint from the latest list.
        serverViewModel.getServers().observe(this, (List<ServerConfig> configs) -> {
            int serverCount = configs != null ? configs.size() : 0;
            noExistingServers = serverCount == 0;

            // With auto-start and at least one server, the active entry replaces whatever came in
            // the intent, and fillFieldsFromConfig sets hasExistingConfig so its index is reused
            // below.
            if (autoStartRequested && serverCount > 0) {
                serverConfig = serverViewModel.pickActive(configs);
                fillFieldsFromConfig();
            }

            if (hasExistingConfig) {
                customConfigIndex = serverConfig.getConfigIndex();
            } else {
                customConfigIndex = serverViewModel.getNextConfigIndex(configs);
            }
            // The hint also serves as the saved name when the name field is left blank, so it must
            // reflect customConfigIndex.
            String hint = getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_server_custom_config, customConfigIndex);
            customNameEdit.setHint(hint);
        });

        sourceName = getIntent().getStringExtra("source");
        StatsTracker.reportPageOpened(sourceName);

    }

    /**
     * Marks the screen as editing, selects the whole URL so typing replaces it, and forces the
     * paste hint check as if the URL field had focus.
     */
    private void fillFieldsFromConfig() {
        passwordEdit.setText(serverConfig.getPassword());
        urlEdit.setText(serverConfig.getUrl());
        customNameEdit.setText(serverConfig.getName());
        hasExistingConfig = true;
        urlEdit.setSelection(0, urlEdit.getText().length());
        updateUrlClipboardHint(true);
    }

    private void initToolbar() {
        TextView titleText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        titleText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_edit_server_title);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(this);
        ImageView toolbarIcon = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_fun);
        toolbarIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_revenue_detail_toolbar_rule_icon);
        toolbarIcon.setOnClickListener(this);
        toolbarIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back) {
            onBackPressed();
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.tv_save) {
            // Cached in the field because saveServer, which the warning dialog's negative button
            // also calls, reads urlText instead of the field.
            urlText = urlEdit.getText().toString().trim();

            // Warn once when the URL points at a platform that has its own login flow
            if (AccountUtils.isEnabled(this) && !platformWarningShown) {
                String platformPattern = "facebook";
                if (PermissionPrefs.get(this).isYoutubeLiveEnabled()) {
                    platformPattern = platformPattern + "|" + "youtube";
                }
                if (PermissionPrefs.get(this).isTwitchLiveEnabled()) {
                    platformPattern = platformPattern + "|twitch";
                }

                Matcher matcher = Pattern.compile(platformPattern, Pattern.CASE_INSENSITIVE).matcher(urlText);
                int matchedIndex = -1;
                String matchedText = "";
                // Keep the earliest match in the URL
                while (matcher.find()) {
                    String match = matcher.group();
                    int index = matcher.start();
                    if (matchedIndex < 0 || index < matchedIndex) {
                        matchedIndex = index;
                        matchedText = match;
                    }
                }

                if (!TextUtils.isEmpty(matchedText)) {
                    showExistingPlatformWarning(matchedText);
                    // Once the warning has shown, a second tap on save skips the check and saves
                    // directly.
                    platformWarningShown = true;
                    return;
                }
            }

            saveServer();
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.screenrec_fun) {
            if (AccountUtils.isEnabled(this)) {
                RecorderFAQActivity.start(this, "http://help.example/faq/FAQ.html", getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_faq_title));
            } else {
                RecorderFAQActivity.start(this, "http://help.example/faq/FAQ.html", getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_faq_title));
            }
            StatsTracker.reportFaqClicked();
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.iv_rtmp_url_del) {
            // Clearing the text makes the watcher show the paste hint again, since an empty field
            // matches any clipboard prefix.
            urlEdit.setText("");
            urlEdit.requestFocus();
            StatsTracker.reportInputCleared("rtmp");
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.iv_rtmp_psw_del) {
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            StatsTracker.reportInputCleared("streamkey");
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.tv_rtmp_url_clipboard) {
            // Hidden first because setText fires the watcher, which shows the hint again if the
            // pasted text still prefixes the clipboard.
            urlClipboardHint.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(clipboardText)) {
                urlEdit.setText(clipboardText);
                // Puts the cursor at the end of the pasted text rather than selecting it.
                urlEdit.setSelection(clipboardText.length());
            }
            StatsTracker.reportPasteClicked("rtmp");
        } else if (view.getId() == com.screenrecorder.screencapture.videoeditor.R.id.tv_rtmp_psw_clipboard) {
            passwordClipboardHint.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(clipboardText)) {
                passwordEdit.setText(clipboardText);
                passwordEdit.setSelection(clipboardText.length());
            }
            StatsTracker.reportPasteClicked("streamkey");
        }
    }

    /**
     * Writes the edited values into serverConfig and hands it to the view model; on an invalid URL
     * it only shows the error, and the error hides again on the next URL edit.
     */
    private void saveServer() {
        String errorMsg = validateServerUrl(urlText);
        if (!TextUtils.isEmpty(errorMsg)) {
            urlErrorText.setText(errorMsg);
            urlErrorText.setVisibility(View.VISIBLE);
        } else {
            customName = customNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(customName)) {
                // A blank name falls back to the hint text, for example the custom-config string
                // formatted with slot 3.
                customName = customNameEdit.getHint().toString().trim();
            }
            passwordText = passwordEdit.getText().toString().trim();
            serverConfig.setUrl(urlText);
            serverConfig.setPassword(passwordText);
            serverConfig.setName(customName);
            // Only new entries get an index and selection flag; the very first server is saved as
            // selected (1), others as not selected (0).
            if (!hasExistingConfig) {
                serverConfig.setConfigIndex(customConfigIndex);
                serverConfig.setSelected(noExistingServers ? 1 : 0);
            }
            serverViewModel.saveServer(serverConfig);
            // The first server saved, or an auto-start launch, goes on to live creation and marks
            // live status active before this screen closes.
            if (noExistingServers || autoStartRequested) {
                RTMPLiveCreateActivity.start(this);
                LiveStatusManager.getInstance(this).setActive(true);
            }
            StatsTracker.reportServerSaved(sourceName, customName);
            finish();
        }
    }

    private boolean platformWarningShown = false;

    /**
     * Any name that is neither youtube nor twitch is shown as Facebook, matching the pattern's
     * base term; the login button opens that platform's login, the other button saves as plain
     * RTMP.
     */
    private void showExistingPlatformWarning(String platformName) {
        int titleRes;
        if ("youtube".equalsIgnoreCase(platformName)) {
            titleRes = com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_youtube;
        } else if ("twitch".equalsIgnoreCase(platformName)) {
            titleRes = com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_twitch;
        } else {
            titleRes = com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_facebook;
        }
        new AlertDialogBuilder.DialogBuilder(this).setTitle(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_exist_platform_warn_title, getString(titleRes))).setMessage(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_exist_platform_warn_message, getString(titleRes))).setMessageGravity(3).setCancelable(true).setCanceledOnTouchOutside(true).setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_login, (DialogInterface dialog, int which) -> {
            StatsTracker.reportPlatformLoginClicked(platformName);
            dialog.dismiss();
            loginToPlatform(platformName);
        }).setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmp_exist_platform_warn_user_rtmp, (DialogInterface dialog, int which) -> {
            StatsTracker.reportUseRtmpClicked();
            dialog.dismiss();
            // urlText was set in onClick before this dialog opened, so the save uses the URL as it
            // was when save was tapped.
            saveServer();
        }).create().show();
        StatsTracker.reportPlatformWarningShown(platformName);
    }

    /**
     * Records "rtmp" as the live source before handing off, and maps the matched text to a
     * platform with FACEBOOK as the default.
     */
    private void loginToPlatform(String platformName) {
        LiveBaseActivity.recordLiveSource(this, "rtmp");
        ComponentRegistry.LivePlatform platform = ComponentRegistry.LivePlatform.FACEBOOK;
        if ("youtube".equalsIgnoreCase(platformName)) {
            platform = ComponentRegistry.LivePlatform.YOUTUBE;
        } else if ("twitch".equalsIgnoreCase(platformName)) {
            platform = ComponentRegistry.LivePlatform.TWITCH;
        }
        LiveLoginLauncher.launch(this, "", platform);
    }

    private String validateServerUrl(String serverUrl) {
        String errorMsg = null;
        if (TextUtils.isEmpty(serverUrl)) {
            errorMsg = getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmt_server_address_null_alter);
        } else if (!serverUrl.startsWith("rtmp://")) {
            errorMsg = getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rtmt_server_address_format_error);
        }
        return errorMsg;
    }

    private void refreshClipboardHints() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        // When there is no clip or it has no items, clipboardText keeps its previous value.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (TextUtils.isEmpty(clipText)) {
                clipboardText = null;
            } else {
                clipboardText = clipText.toString();
            }
        }
        // Both hint labels show the same paste prefix followed by the clipboard text.
        passwordClipboardHint.setText(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_paste) + " : " + clipboardText);
        urlClipboardHint.setText(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_paste) + " : " + clipboardText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the system clipboard service from holding this activity
        // after it is destroyed.
        clipboardManager.removePrimaryClipChangedListener(clipboardListener);
        clipboardManager = null;
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only when some trimmed field differs from the loaded or blank
        // config; otherwise the screen closes at once.
        if (hasUnsavedChanges()) {
            View dialogView = LayoutInflater.from(this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);
            ((ImageView) dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_delete_dialog_icon);
            dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message)).setText(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_quit_edit_server_page_alter));
            // The cancel button has no handler, so dismissing the dialog keeps the user on the
            // page.
            new AlertDialogBuilder.DialogBuilder(this).setTitle(null).setView(dialogView).setCancelable(true).setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_confirm, (DialogInterface dialog, int which) -> {
                finish();
                dialog.dismiss();
            }).setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_cancel, null).create().show();
        } else {
            finish();
        }
    }

    /**
     * Overwrites the cached urlText, passwordText and customName fields as a side effect, then
     * compares each with serverConfig using TextUtils.equals, which treats two nulls as equal.
     */
    private boolean hasUnsavedChanges() {
        urlText = urlEdit.getText().toString().trim();
        passwordText = passwordEdit.getText().toString().trim();
        customName = customNameEdit.getText().toString().trim();
        return !TextUtils.equals(urlText, serverConfig.getUrl()) || !TextUtils.equals(passwordText, serverConfig.getPassword()) || !TextUtils.equals(customName, serverConfig.getName());
    }

    @Override
    public String getPageName() {
        // Page name reported to the base activity.
        return "EditServerActivity";
    }

    @Override
    protected String getPlatformName() {
        // Platform name reported to the base activity, the same "rtmp" used for the live source on
        // login.
        return "rtmp";
    }
}
