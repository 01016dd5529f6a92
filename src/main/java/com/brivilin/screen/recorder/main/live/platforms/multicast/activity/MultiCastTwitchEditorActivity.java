/*
 * Lets the user edit the Twitch part of a multi-platform live stream: the stream title, the game
 * category, and whether the title is synced to other platforms. A caller hands over the shared
 * LiveSessionData through the static start method, which stores it in a static field and then
 * launches the activity for a result. onCreate finishes at once if that field is empty. The views
 * are filled from the session's Twitch title, the Twitch account's stored game and the saved sync
 * flag. Their starting values are kept so that back navigation can ask whether to save. Saving
 * writes the title into the session, may copy it to the YouTube and Facebook titles, stores the
 * game and returns RESULT_OK.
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

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.FacebookLiveManager;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.PlatformSettings;
import com.brivilin.recorder.ShareAnalytics;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.GameInfo;
import com.brivilin.recorder.GamePickerDialog;
import com.brivilin.recorder.GameInfoConverter;
import com.brivilin.recorder.TwitchAccountManager;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.EmailValidator;
import com.screenrecorder.screencapture.videoeditor.R;

public class MultiCastTwitchEditorActivity extends LiveBaseActivity implements View.OnClickListener  {

    /**
     * Static so that start can pass the session to the new instance without putting it in the
     * Intent. Every instance shares it, and nothing shown here clears it. saveSettings writes
     * titles straight into this object.
     */
    private static LiveSessionData streamConfig;
    private GameInfo category;
    private TextView saveButton;
    private EditText titleInput;
    private CheckBox syncCheckBox;
    private TextView categorySummary;
    private ImageView categoryArrow;

    private AlertDialogBuilder saveDialog;
    /**
     * Category label text captured right after loading, either the game name or the choose prompt.
     * hasChanges compares the current label with it.
     */
    private String initialCategory;
    /**
     * Sync flag as it was loaded. The checkbox listener persists each toggle at once, so this copy
     * is the only record of the starting value that hasChanges can compare against.
     */
    private boolean syncEnabled = false;
    /**
     * Trimmed title length seen at the previous text change. It starts at -1, so only a change
     * away from a recorded 0 counts as fresh input.
     */
    private int lastTitleLength = -1;

    /**
     * Callers must use this rather than a plain Intent, because onCreate needs streamConfig to be
     * set before the screen builds.
     */
    public static void start(Activity activity, int requestCode, LiveSessionData sessionData) {
        streamConfig = sessionData;
        Intent starter = new Intent(activity, MultiCastTwitchEditorActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session data there is nothing to edit, for example when the activity is launched
        // without going through start.
        if (streamConfig == null) {
            finish();
            return;
        }
        setContentView(R.layout.screenrec_multicast_twitch_editor_activity);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.screenrec_title);
        textView.setText(R.string.screenrec_common_twitch);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.screenrec_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.screenrec_common_ok);
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        categoryArrow = (ImageView) findViewById(R.id.platform_edit_choose_item_right_arrow);
        findViewById(R.id.platform_edit_title_item_line).setVisibility(View.GONE);

        TextView categoryTitle = (TextView) findViewById(R.id.platform_edit_choose_item_title);
        categoryTitle.setText(R.string.screenrec_common_game);
        categorySummary = (TextView) findViewById(R.id.platform_edit_choose_item_summary);
        // setCategory must run before initialCategory is read, so that the captured text matches
        // what is actually displayed.
        setCategory(GameInfoConverter.convert(TwitchAccountManager.getInstance(this).getGameData()));
        initialCategory = categorySummary.getText().toString();

        syncCheckBox = (CheckBox) findViewById(R.id.platform_edit_title_item_check_box);
        syncEnabled = PlatformSettings.getInstance(this).isTwitchSync();
        syncCheckBox.setChecked(syncEnabled);
        // Each toggle is written to PlatformSettings immediately, whether or not the user later
        // saves or discards.
        syncCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                PlatformSettings.getInstance(this).setTwitchSync(isChecked));

        findViewById(R.id.item_choose_game).setOnClickListener(this);
        findViewById(R.id.platform_edit_title_item_check_box_container).setOnClickListener(this);
        categoryArrow.setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.platform_edit_title_item_input_view);
        // getMaxTitleLength yields 100, so typed or pasted text beyond 100 characters is cut off.
        titleInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getMaxTitleLength())});
        titleInput.setHint(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Reads the field instead of the callback arguments. Logs the title event only on a 0
            // to non-zero change: a prefilled "abc" records 3, clearing it records 0, then typing
            // "x" logs.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int newTitleLength = titleInput.getText().toString().trim().length();
                if (lastTitleLength == 0 && newTitleLength != 0) {
                    ShareAnalytics.logTwitchTitleInput();
                }
                lastTitleLength = newTitleLength;
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });

        // The watcher is already attached, so this prefill also sets lastTitleLength. The cursor
        // is then moved to the end of the text.
        String previousTitle = streamConfig.titles.getTwitchTitle();
        if (!TextUtils.isEmpty(previousTitle)) {
            titleInput.setText(previousTitle);
            titleInput.setSelection(previousTitle.length());
        }
    }

    /**
     * Null shows the choose prompt with a detail arrow. A game shows its name with a delete icon,
     * which matches the arrow handler clearing the game instead of opening the picker.
     */
    private void setCategory(GameInfo category) {
        if (category == null) {
            categorySummary.setText(R.string.screenrec_live_choose_category);
            AppLog.log("mctea", "category is null.");
        } else {
            categorySummary.setText(category.name);
            AppLog.log("mctea", "category is " + category.name);
        }

        categoryArrow.setImageResource(category == null ?
                R.drawable.screenrec_settings_detail_btn_selector :
                R.drawable.screenrec_live_category_delete_icon);
        this.category = category;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screenrec_back: {
                handleBackPress();
            } break;

            case R.id.item_choose_game: {
                chooseCategory();
            }
            break;

            case R.id.platform_edit_title_item_check_box_container: {
                toggleSync();
            }
            break;

            // Save hides the keyboard, writes the settings and closes without asking.
            case R.id.screenrec_save: {
                hideKeyboard();
                saveSettings();
                finish();
            } break;

            // The arrow acts as the picker button when no game is set and as the clear button when
            // one is.
            case R.id.platform_edit_choose_item_right_arrow: {
                if (category == null) {
                    chooseCategory();
                } else {
                    setCategory(null);
                }
            } break;

            default: break;
        }
    }

    @Override public void onBackPressed() {
        handleBackPress();
    }

    /**
     * super.onBackPressed here is the base activity's default, not this override, so there is no
     * recursion. It runs only when nothing has changed.
     */
    private void handleBackPress() {
        hideKeyboard();

        if (hasChanges()) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title check compares trimmed text with the session title. The category check compares
     * label text, so picking the same game again counts as no change.
     */
    private boolean hasChanges() {
        return !isSameText(streamConfig.titles.getTwitchTitle(), getTitleText())
                || syncEnabled != syncCheckBox.isChecked()
                || !TextUtils.equals(initialCategory, categorySummary.getText().toString());
    }

    /**
     * Treats null and empty as equal. For example, a stored null title and an empty field are the
     * same.
     */
    private boolean isSameText(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        }
        return TextUtils.equals(str1, str2);
    }

    private String getTitleText() {
        return titleInput.getText().toString().trim();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && titleInput != null) {
            imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        }
    }

    /**
     * The dialog hands back an untyped item. Only a GameInfo is applied and logged as chosen;
     * anything else is just logged.
     */
    private void chooseCategory() {
        GamePickerDialog chooser = new GamePickerDialog(this);
        chooser.setListener(selectedItem -> {
            if (selectedItem instanceof GameInfo) {
                GameInfo category = (GameInfo)selectedItem;
                AppLog.log("mctea", "category is " + category.name);
                setCategory(category);
                ShareAnalytics.logCategoryChosen();
            } else {
                AppLog.log("mctea", "selected item is not GameInfo!!!");
            }
        });
        chooser.show();
        ShareAnalytics.logCategoryPickerOpened();
    }

    private void toggleSync() {
        // performClick flips the box and fires its change listener, so tapping the container
        // persists the setting exactly like tapping the box.
        syncCheckBox.performClick();
    }

    /**
     * Called from the save button and from the dialog's save action, and each is followed by
     * finish.
     */
    private void saveSettings() {
        String newTitle = getTitleText();
        streamConfig.titles.setTwitchTitle(newTitle);

        // Sync copies the title only when stripIllegal leaves it unchanged. Otherwise the other
        // titles keep their values, and a toast names whichever of the two platforms the session
        // reports live, or nothing is shown if neither is.
        if (syncCheckBox.isChecked()) {
            if (isStringTitleIllegal(newTitle)) {
                // 1 is YouTube, 2 is Facebook
                boolean isYoutubeLive = streamConfig.isPlatformLive(1);
                boolean isFacebookLive = streamConfig.isPlatformLive(2);

                String platformLive = null;

                if (isYoutubeLive && isFacebookLive) {
                    platformLive = getString(R.string.screenrec_common_youtube) + ", " + getString(R.string.screenrec_common_facebook);
                } else if (isYoutubeLive) {
                    platformLive = getString(R.string.screenrec_common_youtube);
                } else if (isFacebookLive) {
                    platformLive = getString(R.string.screenrec_common_facebook);
                }

                if (!TextUtils.isEmpty(platformLive)) {
                    String parse = getString(R.string.screenrec_multi_platform_sync_title_fail, platformLive);
                    Toaster.show(parse);
                }
            } else {
                // Each copy depends only on whether that platform's account is logged in.
                if (LoginManager.getInstance(this).isLoggedIn()) {
                    streamConfig.titles.setYoutubeTitle(newTitle);
                }
                if (FacebookLiveManager.getInstance().isLoggedIn()) {
                    streamConfig.titles.setFacebookTitle(newTitle);
                }
            }
        }

        // Runs for both a chosen and a cleared category.
        TwitchAccountManager.getInstance(this).setGame(GameInfoConverter.convert(category));

        setResult(Activity.RESULT_OK);
    }

    /**
     * True when stripIllegal returns something different from the input, meaning the title holds
     * characters that helper removes.
     */
    private boolean isStringTitleIllegal(String title) {
        return !TextUtils.equals(title, EmailValidator.stripIllegal(title));
    }

    /**
     * Evaluates to 100: min(100, 200) is 100, and min(140, 100) is 100.
     */
    private int getMaxTitleLength() {
        return Math.min(140, Math.min(100, 200));
    }

    /**
     * Built once and reused on later back presses. The isShowing check stops a second press from
     * showing it twice.
     */
    private void showSaveDialog() {
        if (saveDialog == null) {
            LayoutInflater themedInflater = LayoutInflater.from(this);
            View contentView = themedInflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
            ImageView emojiIcon = contentView.findViewById(R.id.emoji_icon);
            emojiIcon.setImageResource(R.drawable.screenrec_share_guide_dialog_img);
            TextView titleView = contentView.findViewById(R.id.emoji_title);
            titleView.setVisibility(View.GONE);
            TextView messageView = contentView.findViewById(R.id.emoji_message);
            messageView.setText(R.string.screenrec_cut_save_query);
            saveDialog = new AlertDialogBuilder.DialogBuilder(this)
                    .setTitle(null)
                    .setView(contentView)
                    .setCancelable(true)
                    .setPositiveButton(
                            R.string.screenrec_common_save,
                            (dialog, which) -> {
                                // Save applies the edits and then closes. No closes and leaves the
                                // session untouched.
                                dialog.dismiss();
                                saveSettings();
                                finish();
                            }
                    )
                    .setNegativeButton(
                            R.string.screenrec_common_no,
                            (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            }
                    ).create();
        }
        if (!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    /**
     * Constant identifiers the base activity asks for.
     */
    @Override public String getPageName() {
        return "multicast_twitch_editor";
    }

    @Override protected String getPlatformName() {
        return "multicast";
    }
}
