/*
 * Lets the user edit the Facebook part of a multicast live session: the stream title, whether that
 * title is copied to other platforms, and the audience the stream is shown to. The caller passes a
 * LiveSessionData through the static start method. onCreate fills the form from that object and
 * from the stored Facebook audience. The OK button, or Save in the exit dialog, writes the title
 * back into the same object and the audience into FacebookAccountManager, then returns RESULT_OK.
 * Audience picks come back from a ChatRoomDialog through pickerListener, which updates
 * audienceObject, isGroupSelected and the summary label that saveSettings and hasChanges later
 * read.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.ChannelInfo;
import com.brivilin.recorder.ChatRoomDialog;
import com.brivilin.recorder.FacebookAccountManager;
import com.brivilin.recorder.GroupTarget;
import com.brivilin.recorder.LiveAccountResolver;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.LiveSettings;
import com.brivilin.recorder.ShareAnalytics;
import com.brivilin.recorder.ShareTextUtil;
import com.brivilin.recorder.TargetItem;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.TwitchLiveManager;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MultiCastFacebookEditorActivity extends LiveBaseActivity implements View.OnClickListener {
    /**
     * Set by start before launch and shared by every instance. saveSettings writes titles into
     * this same object, so the caller's reference sees the edits.
     */
    private static LiveSessionData liveConfig;

    private TextView saveTextView;
    private TextView audienceTextView;
    private CheckBox enabledCheckBox;
    private EditText titleEditText;
    /**
     * Title-sync setting as read in initFormViews. hasChanges compares it with the check box to
     * detect a toggle, because the toggle itself is already persisted by the box's listener.
     */
    private boolean enabledBoolean = false;
    private AlertDialogBuilder exitDialog;
    /**
     * Trimmed title length after the last text change. Starting at -1 keeps the first fill of the
     * field from counting as a new title input for analytics.
     */
    private int lastTitleLength = -1;
    /**
     * Holds the audience summary label as it was right after loadAudience, not a title. hasChanges
     * compares the current label with it.
     */
    private String initialTitle;

    /**
     * Current audience choice: the resolved stored audience, a dialog result, or the string
     * EVERYONE. It is passed to the picker dialog and serialized on save.
     */
    private Object audienceObject;
    /**
     * Stores the config in a static field before starting, so start must run first; onCreate
     * closes the screen if it is null.
     */
    public static void start(Activity activity, int requestCode, LiveSessionData config) {
        liveConfig = config;
        Intent intent = new Intent(activity, MultiCastFacebookEditorActivity.class);
        // The result arrives in the caller under requestCode; only saveSettings sets RESULT_OK.
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * True for channel, group or custom audiences and false for plain privacy strings.
     * saveSettings uses it to decide whether a privacy value is also written; while it is null, no
     * audience is written at all.
     */
    private Boolean isGroupSelected;
    /**
     * Pages reported by the picker, handed back to it on the next open so earlier choices stay
     * selected.
     */
    private List<TargetItem> selectedPages;

    @Override
    public String getPageName() {
        return "multicast_facebook_editor";
    }

    @Override
    protected String getPlatformName() {
        return "multicast";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config from start there is nothing to edit, and the form code below would
        // dereference null.
        if (liveConfig == null) {
            finish();
            return;
        }
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_multicast_facebook_editor_activity);
        initToolbar();
        initFormViews();
        // Must run after initFormViews, because it writes to audienceTextView, which that method
        // looks up.
        loadAudience();
    }

    private void initToolbar() {
        ((TextView)findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title)).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_facebook);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(this);
        saveTextView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_save);
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_ok);
        saveTextView.setOnClickListener(this);
    }

    private void initFormViews() {
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_title_item_line).setVisibility(View.GONE);

        TextView captionTextView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_choose_item_title);
        captionTextView.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_live_status);

        audienceTextView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_choose_item_summary);

        // When checked, the title is also applied to the other logged-in platforms on save.
        enabledCheckBox = (CheckBox) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_title_item_check_box);
        enabledBoolean = LiveSettings.getInstance(this).isTitleSyncEnabled();
        enabledCheckBox.setChecked(enabledBoolean);
        // Persists the new state at once, so a toggle stays saved even if the user leaves without
        // saving. hasChanges still counts it as an edit through enabledBoolean.
        enabledCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LiveSettings.getInstance(MultiCastFacebookEditorActivity.this).setTitleSyncEnabled(isChecked);
        });
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.item_live_to).setOnClickListener(this);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_title_item_check_box_container).setOnClickListener(this);

        titleEditText = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_title_item_input_view);
        // Caps input at getMaxTitleLength characters, which is 100.
        titleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxTitleLength())});
        titleEditText.setHint(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_fb_live_title_hint);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing the text re-enters this callback with the cleaned string. That pass
                // finds nothing to strip, so the loop ends after one round. The cursor is moved to
                // the end because setText resets it.
                String filteredTitle = MultiCastFacebookEditorActivity.this.stripIllegalChars(s.toString());
                if (!TextUtils.equals(filteredTitle, s.toString())) {
                    ToastUtil.show(MultiCastFacebookEditorActivity.this.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_rename_video_dialog_illegal_tip, new Object[]{"< >"}));
                    MultiCastFacebookEditorActivity.this.titleEditText.setText(filteredTitle);
                    MultiCastFacebookEditorActivity.this.titleEditText.setSelection(MultiCastFacebookEditorActivity.this.titleEditText.length());
                }
                int trimmedLen = MultiCastFacebookEditorActivity.this.titleEditText.getText().toString().trim().length();
                // Reports only a change from an empty trimmed title to a non-empty one. Clearing
                // the field and then typing 'a' goes from 0 to 1 and reports once; further typing,
                // or a change from the initial -1, does not.
                if (MultiCastFacebookEditorActivity.this.lastTitleLength == 0 && trimmedLen != 0) {
                    ShareAnalytics.reportTitleInput();
                }
                MultiCastFacebookEditorActivity.this.lastTitleLength = trimmedLen;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefills after the watcher is attached, so this setText also passes through it.
        // lastTitleLength goes from -1 to the title's length without a report.
        String title = liveConfig.titles.getFacebookTitle();
        if (!TextUtils.isEmpty(title)) {
            titleEditText.setText(title);
            titleEditText.setSelection(title.length());
        }
    }

    public String stripIllegalChars(String str) {
        // Removes every angle bracket, so 'a<b>c' becomes 'abc'; all other characters are kept.
        Pattern p = Pattern.compile("[<>]");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back:
                exitWithConfirm();
                break;
            // Saves without asking and then finishes; saveSettings sets RESULT_OK for the caller.
            case com.screenrecorder.screencapture.videoeditor.R.id.screenrec_save:
                hideKeyboard();
                saveSettings();
                finish();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.item_live_to:
                openAudienceSelector();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.platform_edit_title_item_check_box_container:
                clickEnableCheckBox();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitWithConfirm();
    }

    private void exitWithConfirm(){
        hideKeyboard();

        // Leaves at once when nothing differs from the starting state; otherwise asks whether to
        // save first.
        if (hasChanges()){
            showExitDialog();
        } else {
            // Calls the base handler directly, because this class's own onBackPressed would lead
            // back here.
            super.onBackPressed();
        }
    }

    private boolean hasChanges() {
        // Counts as changed if the trimmed title differs from the stored one (null and empty
        // treated alike), if the sync box was toggled, or if the audience label no longer matches
        // the one shown after loadAudience.
        return !equalsIgnoreEmpty(liveConfig.titles.getFacebookTitle(), getTitleText())
                || enabledBoolean != enabledCheckBox.isChecked()
                || !TextUtils.equals(initialTitle, audienceTextView.getText().toString());
    }

    private boolean equalsIgnoreEmpty(String s1, String s2) {
        // Makes a null stored title equal to an empty field, so opening and closing the screen
        // without typing asks nothing.
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }
        return TextUtils.equals(s1, s2);
    }

    private String getTitleText() {
        // Trimmed so that leading or trailing spaces alone neither count as a change nor get
        // saved.
        return titleEditText.getText().toString().trim();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && titleEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        }
    }

    private void openAudienceSelector() {
        // Passes the current audience so the dialog can show it; the user's choices come back
        // through pickerListener.
        ChatRoomDialog dialog = new ChatRoomDialog(this, liveConfig.facebookSettings, audienceObject);
        dialog.setListener(this.pickerListener);
        dialog.setSelectedPages(getSelectedPages());
        dialog.show();
        ShareAnalytics.reportLiveToClick();
    }

    private ChatRoomDialog.Listener pickerListener = new ChatRoomDialog.Listener() {
        @Override
        public void onLoginRequested() {
            // Starts the Facebook SDK login with a request for page publishing permissions.
            LoginManager.getInstance().logInWithPublishPermissions(
                    MultiCastFacebookEditorActivity.this,
                    Arrays.asList("publish_pages", "manage_pages")
            );
        }

        @Override
        public void onAudienceSelected(Object audienceObj, String label) {
            // Ordinary audience picks set isGroupSelected to false, so saveSettings stores
            // audienceObject as a privacy value as well as serialized JSON.
            MultiCastFacebookEditorActivity.this.audienceObject = audienceObj;
            MultiCastFacebookEditorActivity.this.isGroupSelected = false;
            MultiCastFacebookEditorActivity.this.audienceTextView.setText(label);
        }

        @Override
        public void onChannelSelected(Object channelObj, String label) {
        }

        @Override
        public void onCustomAudienceSelected(Object audienceObj, String label) {
            // Custom audiences set isGroupSelected to true, so they are saved only as serialized
            // audience JSON, without a privacy value.
            MultiCastFacebookEditorActivity.this.audienceObject = audienceObj;
            MultiCastFacebookEditorActivity.this.isGroupSelected = true;
            MultiCastFacebookEditorActivity.this.audienceTextView.setText(label);
        }

        @Override
        public void onEveryoneSelected() {
            // Uses the same EVERYONE string that loadAudience falls back to, so the label resolves
            // the same way in both places.
            MultiCastFacebookEditorActivity.this.audienceObject = "EVERYONE";
            MultiCastFacebookEditorActivity.this.isGroupSelected = false;
            MultiCastFacebookEditorActivity.this.audienceTextView.setText(ShareTextUtil.resolveLabel(MultiCastFacebookEditorActivity.this, "EVERYONE"));
        }

        @Override
        public void onPagesSelected(List<TargetItem> pages) {
            MultiCastFacebookEditorActivity.this.selectedPages = pages;
        }

        @Override
        public void onGroupSelected(GroupTarget group) {
        }
    };

    private List<TargetItem> getSelectedPages() {
        // Created lazily so the dialog always receives a list, even before any page has been
        // picked.
        if (selectedPages == null) {
            selectedPages = new ArrayList<>();
        }
        return selectedPages;
    }

    private void loadAudience() {
        // Turns the stored audience string into a ChannelInfo, GroupTarget, String or another
        // result. Each branch below sets the label and isGroupSelected.
        Object resolved = LiveAccountResolver
                .parseAudience(FacebookAccountManager.getInstance(this).getAudience());

        if (resolved instanceof ChannelInfo) {
            ChannelInfo ch = (ChannelInfo) resolved;
            audienceTextView.setText(ch.name);

            isGroupSelected = true;
        } else if (resolved instanceof GroupTarget) {
            audienceTextView.setText(((GroupTarget) resolved).name);
            isGroupSelected = true;
        } else if (resolved instanceof String) {
            audienceTextView.setText(ShareTextUtil.resolveLabel(this, (String) resolved));
            isGroupSelected = false;
        } else {
            // Any other result, including null, shows the EVERYONE label, while audienceObject
            // keeps the unresolved value.
            audienceTextView.setText(ShareTextUtil.resolveLabel(this, "EVERYONE"));
            isGroupSelected = false;
        }
        // Baseline label for hasChanges; taken after the branch so it matches exactly what is
        // displayed.
        initialTitle = audienceTextView.getText().toString();
        audienceObject = resolved;
    }

    private String serializeAudience(Object obj) {
        // Falls back to the default audience JSON when the object has no JSON form.
        JSONObject json = LiveAccountResolver.toJson(obj);
        if (json != null) {
            return json.toString();
        } else {
            return LiveAccountResolver.getDefaultAudienceJson();
        }
    }

    private void clickEnableCheckBox() {
        // The container click is forwarded to the box, so its listener persists the change just
        // like a direct tap.
        enabledCheckBox.performClick();
    }

    private void saveSettings() {
        String title = getTitleText();
        liveConfig.titles.setFacebookTitle(title);
        // Copies the title only to platforms whose manager reports a login; the Facebook title
        // above is set whether or not the box is checked.
        if (enabledCheckBox.isChecked()) {
            // Fully qualified to tell the app's LoginManager apart from the Facebook SDK
            // LoginManager imported above.
            if (com.brivilin.recorder.LoginManager.getInstance(MultiCastFacebookEditorActivity.this).isLoggedIn()) {
                liveConfig.titles.setPrimaryTitle(title);

            }
            if (TwitchLiveManager.getInstance().isLoggedIn()) {
                liveConfig.titles.setTwitchTitle(title);
            }
        }

        // While the audience state is null, nothing is written. When it is true, only the
        // serialized audience is stored. When it is false, audienceObject is stored as the privacy
        // string and also in serialized form.
        Boolean audStatus = isGroupSelected;
        if (audStatus == null) {
        } else if (audStatus) {
            FacebookAccountManager.getInstance(this).setAudience(serializeAudience(audienceObject));
        } else {
            FacebookAccountManager.getInstance(this).setPrivacy((String) audienceObject);
            FacebookAccountManager.getInstance(this).setAudience(serializeAudience(audienceObject));
        }
        setResult(RESULT_OK);
    }

    private int getMaxTitleLength() {
        // Evaluates to 100: min(100, 140) is 100, and min(200, 100) is 100.
        return Math.min(200, Math.min(100, 140));
    }

    private void showExitDialog() {
        // Built once and reused. Save writes the settings and finishes; No finishes without
        // writing, so the caller gets no RESULT_OK.
        if (exitDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);
            ((ImageView) dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_share_guide_dialog_img);
            dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message)).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_cut_save_query);
            exitDialog = new AlertDialogBuilder.DialogBuilder(this)
                    .setTitle(null)
                    .setView(dialogView)
                    .setCancelable(true)
                    .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_save, (dialog, which) -> {
                        dialog.dismiss();
                        saveSettings();
                        finish();
                    })
                    .setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_no, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .create();
        }

        // Prevents showing the same dialog twice on repeated back presses.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
}
