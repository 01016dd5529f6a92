/*
 * Lets the user create or edit one custom reply and then save or delete it through
 * ModeratorAuthorizer. A reply holds text of up to 200 characters, an enabled flag and a duration
 * of 5 to 30 minutes, and the outcome goes back to the caller as an activity result. The launching
 * intent sets the mode: an item extra means edit, and no extra means a fresh default item is
 * added. The controls write into editedItem, and hasChanges compares it with originalItem to
 * decide whether save or back has work to do. The saving flag ties together the loading overlay,
 * the back key and the async callbacks.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.ModeratorAuthorizer;
import com.brivilin.recorder.CustomReplyItem;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.AppLog;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;

public class CustomReplyEditActivity extends LiveBaseActivity implements View.OnClickListener {
    private static final String TAG = "cstmrplydtctvty";
    /**
     * Limit on reply length, applied both when existing content is loaded in bindInput and while
     * typing in the text watcher.
     */
    private static final int MAX_COUNT = 200;
    private EditText inputText;
    private TextView countView;
    private TextView saveButton;
    private ViewGroup loadingView;
    /**
     * True while a save or delete request is pending and the user has not backed out; the success
     * callbacks finish the screen only while it is still set.
     */
    private boolean saving;

    /**
     * Working copy that the switch, seek bar and text input write into; it is the item uploaded
     * and returned as the result.
     */
    private CustomReplyItem editedItem;
    /**
     * Item as received from the caller, left as the baseline for hasChanges; null when adding a
     * new item.
     */
    private CustomReplyItem originalItem;

    /**
     * Starts the editor for a result; a null item attaches no extra, so the screen opens in add
     * mode. The result intent reuses the same extra key and adds the operation code.
     */
    public static void start(Activity context, CustomReplyItem item, int requestCode) {
        Intent i = new Intent(context, CustomReplyEditActivity.class);
        if (item != null) {
            i.putExtra("reply_extra_item", item);
        }
        context.startActivityForResult(i, requestCode);
    }

    private RecorderSwitchButton statusSwitch;
    private SeekBar durationSeekBar;
    private TextView durationValueView;
    private TextView deleteButton;

    // 1 = add, 2 = edit, 3 = delete
    private int operationMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_custom_reply_edit_activity);
        setupToolbar();

        // Must run before the analytics call and the view setup below, because operationMode,
        // originalItem and editedItem are only set here.
        loadItemFromIntent(getIntent());

        AnalyticsReporter.reportCustomReplyEditEnter(operationMode == 1);

        inputText = (EditText) findViewById(R.id.textInputView);
        countView = (TextView) findViewById(R.id.textCountView);
        loadingView = (ViewGroup) findViewById(R.id.save_content_loading_view);
        statusSwitch = (RecorderSwitchButton) findViewById(R.id.reply_content_status_switch);
        durationSeekBar = (SeekBar) findViewById(R.id.custom_reply_duration_seekbar);
        durationValueView = (TextView) findViewById(R.id.custom_reply_current_value);
        deleteButton = (TextView) findViewById(R.id.custom_reply_delete_btn);
        // Delete is offered only when editing; INVISIBLE rather than GONE keeps its space in the
        // layout.
        deleteButton.setVisibility(operationMode == 2 ? View.VISIBLE : View.INVISIBLE);
        inputText.addTextChangedListener(textWatcher);
        // New items start enabled, matching the default set in createDefaultItem.
        statusSwitch.setChecked(originalItem == null || originalItem.enabled);
        statusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editedItem.enabled = isChecked;
        });
        // Progress 0 to 25 maps through progressToMinutes to 5 to 30 minutes.
        durationSeekBar.setMax(25);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the label follows the thumb during a drag; the duration is written once the
                // drag ends.
                durationValueView.setText(progressToMinutes(i) + "min");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 10 becomes 15 minutes, stored as 900000 ms.
                editedItem.duration = minutesToMillis(progressToMinutes(seekBar.getProgress()));
                AppLog.log(TAG, "progress val save to edit item");
            }
        });
        // the seek bar starts at 5 minutes
        int curProgress = originalItem == null ? millisToMinutes(10 * 60 * 1000) : millisToMinutes(originalItem.duration);
        // Example: the 10-minute default gives progress 5. A stored 3 minutes gives -2, clamped to
        // 0 and shown as 5min. setProgress does not call onStopTrackingTouch, so
        // editedItem.duration keeps its stored value until the user drags.
        curProgress = Math.max(0, curProgress - 5);
        durationSeekBar.setProgress(curProgress);
        durationValueView.setText(progressToMinutes(curProgress) + "min");
        deleteButton.setOnClickListener(this);
        // Runs after the text watcher is attached, so setting the initial text also passes through
        // the watcher.
        bindInput(inputText, countView, MAX_COUNT, originalItem == null ? null : originalItem.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the soft keyboard 200 ms after every resume, posted through the input view.
        inputText.postDelayed(() -> {
            showKeyboard();
        }, 200);
    }


    /**
     * Add-mode defaults: the id is the current time in milliseconds and the duration is 10
     * minutes. originalItem stays null, so hasChanges compares the new item against null.
     */
    private void createDefaultItem() {
        editedItem = new CustomReplyItem();
        editedItem.id = System.currentTimeMillis();
        editedItem.enabled = true;
        editedItem.duration = 10 * 60 * 1000;
        operationMode = 1;
    }

    /**
     * A missing intent, or an extra that is not a CustomReplyItem, falls back to add mode. In edit
     * mode two distinct instances are built from the extra, so edits to editedItem leave
     * originalItem as the baseline.
     */
    private void loadItemFromIntent(Intent intent) {
        if (intent != null) {
            Parcelable parcelItem = intent.getParcelableExtra("reply_extra_item");
            if (parcelItem instanceof CustomReplyItem) {
                CustomReplyItem fromIntentItem = (CustomReplyItem) parcelItem;
                originalItem = new CustomReplyItem(fromIntentItem);
                editedItem = new CustomReplyItem(fromIntentItem);
                operationMode = 2;
            } else {
                createDefaultItem();
            }
        } else {
            createDefaultItem();
        }
    }

    private final View.OnClickListener saveClickListener = v -> {
        hideKeyboard();
        saveItem();
    };

    /**
     * Returns the trimmed input, or an empty string when the view or its text is missing;
     * whitespace-only input therefore counts as empty when saving.
     */
    private String getInputText() {
        if (inputText != null && inputText.getText() != null) {
            return inputText.getText().toString().trim();
        }
        return "";
    }

    /**
     * Cuts the initial content to maxCount characters and puts the cursor at its end. Null or
     * empty content leaves the field as it is and shows a count of 0. Example: 250 characters
     * become the first 200, and the counter gets 200 and 200.
     */
    private void bindInput(EditText inputText, TextView countView, int maxCount, String content) {
        if (inputText == null || countView == null) {
            return;
        }
        int length = 0;
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > maxCount) {
                content = content.substring(0, maxCount);
            }
            inputText.setText(content);
            length = content.length();
            inputText.setSelection(length);
        }
        updateCountView(countView, length, maxCount);
    }

    private void updateCountView(TextView countView, int count, int maxCount) {
        if (countView == null) {
            return;
        }
        countView.setText(getResources().getString(R.string.screenrec_reply_content_text_counts, count, maxCount));
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count comes from the untrimmed length before truncation. When the text is over
            // the limit, setText below re-enters this method with 200 characters and corrects the
            // counter. Example: a paste reaching 205 characters counts 205 briefly, then 200.
            updateCountView(countView, s.length(), MAX_COUNT);
            String content = s.toString();
            if (content.length() > MAX_COUNT) {
                CustomReplyEditActivity.this.inputText.setText(s.subSequence(0, MAX_COUNT));
                // Keeps the cursor at the end of the shortened text.
                CustomReplyEditActivity.this.inputText.setSelection(MAX_COUNT);
            }
        }
    };

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * While a request is pending, back only hides the overlay and clears saving, so the success
     * callback later skips finishing; the request is still sent. Otherwise unsaved changes prompt
     * the save dialog, and an unchanged item closes without a result.
     */
    private void handleBack() {
        if (isSaving()) {
            hideLoading();
            return;
        }
        if (hasChanges()) {
            showConfirmDialog(true);
            return;
        }
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.screenrec_toolbar);
        toolbar.setTitle("");
        setupActionBar(toolbar);

        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_reply_content);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> {
            hideKeyboard();
            handleBack();
        });
        saveButton = (TextView) findViewById(R.id.screenrec_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.screenrec_common_ok);
        saveButton.setOnClickListener(saveClickListener);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || inputText == null) {
            return;
        }
        imm.showSoftInput(inputText, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || inputText == null) {
            return;
        }
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    /**
     * Also copies the trimmed input into editedItem.content, which only reaches the working copy
     * here, so each change check leaves it ready to upload.
     */
    private boolean hasChanges() {
        editedItem.content = getInputText();
        return !editedItem.equals(originalItem);
    }

    /**
     * True builds the unsaved-changes prompt, where save uploads and the negative button discards
     * and finishes. False builds the delete prompt, where delete removes the item and cancel only
     * dismisses.
     */
    protected void showConfirmDialog(boolean isSaving) {
        @SuppressLint("InflateParams")
        View customView = LayoutInflater.from(this).inflate(R.layout
                .screenrec_emoji_dialog_content, null);
        ((ImageView) customView.findViewById(R.id.emoji_icon))
                .setImageResource(R.drawable.screenrec_share_guide_dialog_img);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.emoji_message)).setText(
                isSaving ? R.string.screenrec_cut_save_query : R.string.screenrec_robot_reply_content_delete_text);
        new AlertDialogBuilder.DialogBuilder(this)
                .setTitle(null)
                .setView(customView)
                .setCancelable(true)
                .setPositiveButton(isSaving ? R.string.screenrec_common_save : R.string.screenrec_common_delete, (d, w) -> {
                    d.dismiss();
                    if (isSaving) {
                        saveItem();
                    } else {
                        deleteItem();
                    }
                })
                .setNegativeButton(isSaving ? R.string.screenrec_common_no : R.string.screenrec_common_cancel, (d, w) -> {
                    d.dismiss();
                    if (isSaving) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * With nothing changed, finishes without setting a result. Empty trimmed text shows a toast
     * and keeps the screen open. Otherwise shows the overlay and uploads editedItem.
     */
    private void saveItem() {
        if (hasChanges()) {
            String text = getInputText();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(R.string.screenrec_robot_reply_content_empty_text);
            } else {
                showLoading();
                uploadItem(editedItem);
            }
        } else {
            finish();
        }
        AppLog.log(TAG, "item = " + editedItem.toString());
    }

    private void deleteItem() {
        // Sets saving before the request so the delete callbacks can tell whether the user backed
        // out in the meantime.
        showLoading();
        removeItemById(editedItem.id);
        AppLog.log(TAG, "item = " + editedItem.toString());
    }


    /**
     * Both methods are idempotent; saving doubles as the pending-and-not-abandoned flag read by
     * the callbacks.
     */
    private void showLoading() {
        if (saving) {
            return;
        }
        saving = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (!saving) {
            return;
        }
        saving = false;
        loadingView.setVisibility(View.GONE);
    }

    private boolean isSaving() {
        return saving;
    }

    private void uploadItem(CustomReplyItem item) {
        ModeratorAuthorizer.saveCustomReply(item, new ModeratorAuthorizer.SaveCallback() {
            @Override
            public void onSuccess() {
                // Reported when a new item is saved disabled or when an existing item's flag
                // flipped. It runs before the abandoned check, so it is reported even after the
                // user backed out.
                if (originalItem == null && !editedItem.enabled || originalItem != null && originalItem.enabled != editedItem.enabled) {
                    AnalyticsReporter.reportCustomReplyStatusChanged(editedItem.enabled);
                }
                // Skips finishing when the user backed out, which cleared saving, or when the
                // activity is already going away.
                if (!isSaving() || isFinishing() || isDestroyed()) {
                    return;
                }
                // operationMode is 1 or 2 here, so the result reports add or edit.
                finishWithResult(operationMode);
                AnalyticsReporter.reportCustomReplySaved();
                finish();
            }

            @Override
            public void onFail(String errorMessage) {
                // Failure does not check the saving flag, so the toast still appears after the
                // user backed out, as long as the activity is alive.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoading();
                ToastUtil.show(R.string.screenrec_robot_custom_content_save_failed);
            }
        });
    }

    private void removeItemById(long id) {
        ModeratorAuthorizer.deleteCustomReply(id, new ModeratorAuthorizer.DeleteCallback() {
            @Override
            public void onSuccess() {
                // Reported before the checks, so a deletion counts even when the screen no longer
                // finishes on it.
                AnalyticsReporter.reportCustomReplyDeleted();
                if (!isSaving() || isFinishing() || isDestroyed()) {
                    return;
                }
                // The delete code is set only after the server call succeeded, so a failed delete
                // leaves edit mode in place for another try.
                operationMode = 3;
                finishWithResult(operationMode);
                finish();
            }

            @Override
            public void onFail(String errorMessage) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideLoading();
                ToastUtil.show(R.string.screenrec_del_fail);
            }
        });
    }

    /**
     * Only sets the result; each caller calls finish right after.
     */
    private void finishWithResult(int operation) {
        Intent i = new Intent();
        i.putExtra("reply_extra_item", editedItem);
        i.putExtra("reply_extra_operation", operation);
        setResult(RESULT_OK, i);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is registered with this listener; it asks for confirmation before
        // deleting.
        if (v == deleteButton) {
            AppLog.log(TAG, "delete");
            showConfirmDialog(false);
        }
    }

    /**
     * Rounds to the nearest minute using float math. Example: 90000 ms gives 1.5 + 0.5 = 2.0, so
     * 2. Zero or negative durations give 0.
     */
    private int millisToMinutes(long millis) {
        if (millis <= 0) {
            return 0;
        }
        return (int) (millis * 1.0f / (60 * 1000) + 0.5f);
    }

    /**
     * The offset of 5 makes progress 0 the 5-minute minimum.
     */
    private int progressToMinutes(int progress) {
        return 5 + progress;
    }

    /**
     * Multiplies in int before widening; the largest value from the seek bar, 30 minutes, gives
     * 1800000, well within int range.
     */
    private long minutesToMillis(int minutes) {
        if (minutes <= 0) {
            return 0L;
        }
        return minutes * 60 * 1000;
    }


    @Override
    public String getPageName() {
        return "CustomReplyEditActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
