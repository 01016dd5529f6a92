/*
 * Lets the user edit the YouTube part of a multi-platform live stream: title, description, live
 * privacy status, category, and whether the title is synced to other platforms. A caller hands
 * over the shared LiveSessionData through the static start method, which stores it in a static
 * field before launching the activity for a result. onCreate finishes if the field is empty. Text
 * watchers strip angle brackets from the title and the description as they are entered. The
 * category choice also drives the title hint. The starting labels, texts and sync flag are kept so
 * back navigation can offer to save. Saving writes the title and description into the session, may
 * copy the title to Facebook and Twitch, stores status and category in AccountManager, and returns
 * RESULT_OK.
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

import com.brivilin.recorder.LiveCategoryResponse;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.CategoryHelper;
import com.brivilin.recorder.FacebookLiveManager;
import com.brivilin.recorder.TwitchLiveManager;
import com.brivilin.recorder.PlatformSettings;
import com.brivilin.recorder.ShareAnalytics;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.SyncHelper;
import com.brivilin.recorder.StringResolver;
import com.brivilin.recorder.PrivacyPickerDialog;
import com.brivilin.recorder.PrivacyPickerDialog.PrivacyOption;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.TitleSuffixProvider;
import com.brivilin.recorder.YoutubeCategoryPickerDialog;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiCastYoutubeEditorActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Static so that start can pass the session without putting it in the Intent. Every instance
     * shares it, and saveSettings writes into it directly.
     */
    private static LiveSessionData streamConfig;

    private TextView saveButton;
    private EditText titleInput;
    /**
     * Set by buildTitleSuffix. In this class it is only used to size the description limit.
     */
    private String liveTitleSuffix;
    private EditText descriptionInput;
    private TextView liveStatusSummary;
    /**
     * Set only when the user picks from the privacy picker. Null means the stored status is left
     * as it is on save.
     */
    private PrivacyOption selectedLiveStatus;
    private TextView categorySummary;
    private ImageView categoryArrow;
    private LiveCategoryResponse.Category category;
    private CheckBox syncCheckBox;
    private AlertDialogBuilder saveDialog;

    /**
     * Label texts captured after loading. hasChanges compares the current labels with them, not
     * the underlying values.
     */
    private String initialLiveStatus;
    private String initialCategory;
    private boolean syncEnabled = false;
    /**
     * Previous trimmed lengths used by the watchers. Both start at -1, so only a change away from
     * a recorded 0 is logged as fresh input.
     */
    private int lastTitleLength = -1;
    private int lastDescriptionLength = -1;

    public static void start(Activity activity, int requestCode, LiveSessionData sessionData) {
        streamConfig = sessionData;
        Intent starter = new Intent(activity, MultiCastYoutubeEditorActivity.class);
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
        setContentView(R.layout.screenrec_multicast_youtube_editor_activity);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.screenrec_title);
        textView.setText(R.string.screenrec_common_youtube);
        findViewById(R.id.screenrec_back).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.screenrec_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.screenrec_common_ok);
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        findViewById(R.id.platform_edit_description_item_line).setVisibility(View.GONE);

        View liveStatusLayout = findViewById(R.id.item_live_to);
        TextView liveStatusTitle = (TextView) liveStatusLayout.findViewById(R.id.platform_edit_choose_item_title);
        liveStatusTitle.setText(R.string.screenrec_live_status);
        liveStatusSummary = (TextView) liveStatusLayout.findViewById(R.id.platform_edit_choose_item_summary);
        // The stored status value is turned into display text before being shown, and that text
        // becomes initialLiveStatus.
        liveStatusSummary.setText(StringResolver.resolve(this, AccountManager.getInstance(this).getLiveStatus()));
        initialLiveStatus = liveStatusSummary.getText().toString();

        View categoryLayout = findViewById(R.id.item_choose_game);
        TextView categoryTitle = (TextView) categoryLayout.findViewById(R.id.platform_edit_choose_item_title);
        categoryTitle.setText(R.string.screenrec_common_game);
        categoryArrow = (ImageView) categoryLayout.findViewById(R.id.platform_edit_choose_item_right_arrow);
        categorySummary = (TextView) categoryLayout.findViewById(R.id.platform_edit_choose_item_summary);
        // Loaded before the title field is set up, so that updateTitleHint below already sees the
        // stored category.
        setCategory(AccountManager.getInstance(this).getCategory());
        initialCategory = categorySummary.getText().toString();

        syncCheckBox = (CheckBox) findViewById(R.id.platform_edit_title_item_check_box);
        syncEnabled = PlatformSettings.getInstance(this).isYoutubeSync();
        syncCheckBox.setChecked(syncEnabled);
        // Each toggle is written to PlatformSettings immediately, whether or not the user later
        // saves or discards.
        syncCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PlatformSettings.getInstance(this).setYoutubeSync(isChecked));

        liveStatusLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        categoryArrow.setOnClickListener(this);
        findViewById(R.id.platform_edit_title_item_check_box_container).setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.platform_edit_title_item_input_view);
        // getTitleMaxLength yields 100, so input beyond 100 characters is cut off.
        titleInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getTitleMaxLength())});
        updateTitleHint();
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Removes < and > as they are typed or pasted: "a<b>" becomes "ab" and a warning
            // appears. setText re-enters this method with clean text, which passes through
            // unchanged, and then the cursor moves to the end. The length check reads the field
            // after filtering.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String newTitle = charSequence.toString();
                String filterTitle = stripAngleBrackets(newTitle);
                if (!TextUtils.equals(filterTitle, newTitle)) {
                    Toaster.showWarning(getString(R.string.screenrec_rename_video_dialog_illegal_tip, "< >"));
                    titleInput.setText(filterTitle);
                    titleInput.setSelection(titleInput.length());
                }

                int newTitleLength = titleInput.getText().toString().trim().length();
                if (lastTitleLength == 0 && newTitleLength != 0) {
                    ShareAnalytics.logYoutubeTitleInput();
                }
                lastTitleLength = newTitleLength;
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });

        descriptionInput = (EditText) findViewById(R.id.platform_edit_description_item_input_view);
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Same bracket filtering and first-input logging as the title, applied to the
            // description.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String newDescription = charSequence.toString();
                String filterDescription = stripAngleBrackets(newDescription);
                if (!TextUtils.equals(filterDescription, newDescription)) {
                    Toaster.showWarning(getString(R.string.screenrec_rename_video_dialog_illegal_tip, "< >"));
                    descriptionInput.setText(filterDescription);
                    descriptionInput.setSelection(descriptionInput.length());
                }

                int newDescriptionLength = descriptionInput.getText().toString().trim().length();
                if (lastDescriptionLength == 0 && newDescriptionLength != 0) {
                    ShareAnalytics.logDescriptionInput();
                }
                lastDescriptionLength = newDescriptionLength;
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });
        // Must run before getDescriptionMaxLength. While the suffix is still null, the
        // concatenation there would count the four characters of "null".
        buildTitleSuffix();
        int maxDescriptionLength = getDescriptionMaxLength();
        descriptionInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxDescriptionLength)});

        // Both watchers are attached, so prefilled text is also bracket-filtered and sets the
        // length trackers.
        String previousTitle = streamConfig.titles.getYoutubeTitle();
        if (!TextUtils.isEmpty(previousTitle)) {
            titleInput.setText(previousTitle);
            titleInput.setSelection(previousTitle.length());
        }
        String previousDescription = streamConfig.titles.getYoutubeDescription();
        if (!TextUtils.isEmpty(previousDescription)) {
            descriptionInput.setText(previousDescription);
        }
    }

    /**
     * Compiles the pattern on every call. For example, "<b>Live</b>" becomes "bLive/b".
     */
    public String stripAngleBrackets(String sourceTitle) {
        Pattern compile = Pattern.compile("[<>]");
        Matcher matcher = compile.matcher(sourceTitle);
        return matcher.replaceAll("");
    }

    /**
     * Null shows the choose prompt with a detail arrow. A category shows its name with a delete
     * icon, which matches the arrow handler clearing instead of picking. This method does not
     * touch the hint, so callers refresh it separately.
     */
    private void setCategory(LiveCategoryResponse.Category category) {
        if (category == null) {
            categorySummary.setText(R.string.screenrec_live_choose_category);
        } else {
            categorySummary.setText(category.name);
        }
        categoryArrow.setImageResource(category == null ?
                R.drawable.screenrec_settings_detail_btn_selector :
                R.drawable.screenrec_live_category_delete_icon);
        this.category = category;
    }

    /**
     * No category gives the plain app hint. A category that may be named in a title gives a
     * hint naming the category. An excluded category leaves the current hint unchanged.
     */
    private void updateTitleHint() {
        if (category == null) {
            titleInput.setHint(getString(R.string.screenrec_live_with_app, getString(R.string.app_name)));
        } else if (!CategoryHelper.isExcludedCategory(category.kind)) {
            titleInput.setHint(getString(R.string.screenrec_youtube_live_title_with_game_category_default, category.name, getString(R.string.app_name)));
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screenrec_back: {
                handleBackPress();
            } break;

            case R.id.item_live_to: {
                chooseLiveStatus();
            }
            break;

            case R.id.item_choose_game: {
                chooseCategory();
            }
            break;

            case R.id.platform_edit_title_item_check_box_container: {
                toggleSync();
            }
            break;

            case R.id.screenrec_save: {
                hideKeyboard();
                saveSettings();
                finish();
            } break;

            // Clearing also refreshes the hint, because setCategory leaves it alone.
            case R.id.platform_edit_choose_item_right_arrow: {
                if (category == null) {
                    chooseCategory();
                } else {
                    setCategory(null);
                    updateTitleHint();
                }
            } break;

            default: break;
        }
    }

    @Override public void onBackPressed() {
        handleBackPress();
    }

    /**
     * super.onBackPressed is the base activity's default, not this override, so there is no
     * recursion.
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
     * Five checks: trimmed title, trimmed description, the sync flag, and the live status and
     * category label texts. Null and empty stored texts count as equal to an empty field.
     */
    private boolean hasChanges() {
        return !isSameText(streamConfig.titles.getYoutubeTitle(), getTitleText())
                || !isSameText(streamConfig.titles.getYoutubeDescription(), getDescriptionText())
                || syncEnabled != syncCheckBox.isChecked()
                || !TextUtils.equals(initialLiveStatus, liveStatusSummary.getText().toString())
                || !TextUtils.equals(initialCategory, categorySummary.getText().toString());
    }

    private boolean isSameText(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        }
        return TextUtils.equals(str1, str2);
    }

    private String getTitleText() {
        return titleInput.getText().toString().trim();
    }

    private String getDescriptionText() {
        return descriptionInput.getText().toString().trim();
    }

    /**
     * Subtracts two newline characters plus the suffix from 5000. For example, a 30-character
     * suffix leaves 4968.
     */
    private int getDescriptionMaxLength() {
        return 5000 - ("\n\n" + liveTitleSuffix).length();
    }

    /**
     * Combines the app name with TitleSuffixProvider's value through a string resource.
     */
    private void buildTitleSuffix() {
        String branchName = TitleSuffixProvider.getSuffix(this);
        liveTitleSuffix = getString(R.string.screenrec_live_title_suffix, getString(R.string.app_name), branchName);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && titleInput != null) {
            imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        }
    }

    /**
     * Preselects the pending choice if there is one, otherwise the stored status. A pick only
     * updates selectedLiveStatus and the label; AccountManager is written on save.
     */
    private void chooseLiveStatus() {
        PrivacyPickerDialog chooser = new PrivacyPickerDialog(this);
        chooser.setTitleRes(R.string.screenrec_live_status)
               .setTitle(null == selectedLiveStatus ? AccountManager.getInstance(this).getLiveStatus() : selectedLiveStatus.value)
               .setListener((parent, item, data) -> {
            selectedLiveStatus = data;
            liveStatusSummary.setText(data.label);
        });
        chooser.show();
        ShareAnalytics.logLiveStatusOpened();
    }

    /**
     * The picker's item is cast to a category without a type check, and then the hint is refreshed
     * to match it.
     */
    private void chooseCategory() {
        YoutubeCategoryPickerDialog chooser = new YoutubeCategoryPickerDialog(this);
        chooser.setListener((listItemData) -> {
            setCategory((LiveCategoryResponse.Category)listItemData);
            updateTitleHint();
        });
        chooser.show();
        SyncHelper.logEvent("multicase");
    }

    private void toggleSync() {
        syncCheckBox.performClick();
    }

    /**
     * Called from the save button and the dialog's save action, each followed by finish. There is
     * no separate character check before syncing, because the watchers have already stripped < and
     * >.
     */
    private void saveSettings() {
        String newTitle = getTitleText();
        streamConfig.titles.setYoutubeTitle(newTitle);

        // Each copy depends only on whether that platform's account is logged in.
        if (syncCheckBox.isChecked()) {
            if (FacebookLiveManager.getInstance().isLoggedIn()) {
                streamConfig.titles.setFacebookTitle(newTitle);
            }
            if (TwitchLiveManager.getInstance().isLoggedIn()) {
                streamConfig.titles.setTwitchTitle(newTitle);
            }
        }

        String newDescription = getDescriptionText();
        streamConfig.titles.setYoutubeDescription(newDescription);

        // The stored status changes only if the user picked one on this screen.
        if (selectedLiveStatus != null) {
            AccountManager.getInstance(this).setLiveStatus(selectedLiveStatus.value);
        }
        // The session's category id follows the screen: the chosen id, or null when cleared.
        // AccountManager receives the current category object in both branches.
        if (category != null) {
            streamConfig.category.setCategoryId(category.id);
            AccountManager.getInstance(this).setCategory(category);
        } else {
            streamConfig.category.setCategoryId(null);
            AccountManager.getInstance(this).setCategory(category);
        }

        setResult(Activity.RESULT_OK);
    }

    /**
     * Evaluates to 100: min(200, 140) is 140, and min(100, 140) is 100.
     */
    private int getTitleMaxLength() {
        return Math.min(100, Math.min(200, 140));
    }

    /**
     * Built once and reused. Save applies the edits and closes; No closes and leaves the session
     * untouched. The isShowing check stops a repeat back press from showing it twice.
     */
    private void showSaveDialog() {
        if(saveDialog == null) {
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
        if(!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    /**
     * Constant identifiers the base activity asks for.
     */
    @Override public String getPageName() {
        return "multicast_youtube_editor";
    }

    @Override protected String getPlatformName() {
        return "multicast";
    }
}
