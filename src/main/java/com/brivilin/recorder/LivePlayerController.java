/*
 * Overlays a live-stream player with controls, a comment input and a scrolling bullet-comment
 * layer (DanmakuView), and changes what is visible across two axes: live versus replay, and full
 * screen versus inline. The constructor inflates the layout, binds the views, prepares the danmaku
 * engine and starts in live, inline mode. setLiveMode and setFullScreen both end in
 * updateControls, which recomputes the visibilities from the stored flags. Chat arrives through
 * displayComments, which feeds items to the danmaku layer on a background thread once the engine
 * has reported ready. Button actions go to a LiveControllerListener, and a subscribe click stays
 * in its loading state until the caller answers with setSubscribed.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The reload, subscribe, donate, send, comment-toggle and comment-field clicks are all registered
 * to this class and handled in onClick.
 */
public class LivePlayerController extends BasePlayerController {

    private EditText commentEdit;
    private TextView titleView;
    private TextView watcherNumber;
    private View subscribeButton;
    private ImageView subscribeIcon;
    private TextView subscribeText;
    private ProgressBar subscribeLoading;
    private View donateButton;
    private View reloadButton;
    private ImageView commentToggle;
    private View commentControlBar;
    private View timeControlBar;
    private View liveIndicator;
    private View commentEditPanel;
    private View commentSend;
    private View controlPanel;
    private View headPanel;
    private DanmakuView danmakuView;
    private ImageView fullScreenButton;

    /**
     * Created lazily on the first host message and reused for every later host item, so all host
     * comments share one span instance.
     */
    private ImageSpan robotIcon;

    /**
     * The visibility flags below are stored even when a setter has no visible effect at that
     * moment, so updateControls can reapply them on the next mode or full-screen change.
     */
    private boolean isLiveMode = false;
    private boolean subscribeVisible;
    private boolean donateVisible;
    private boolean isFullScreen = false;
    private boolean commentEnabled = false;
    private boolean commentFuncEnabled = true;
    /**
     * Set only in onPrepared; until then canShowDanmaku is false and displayComments drops
     * messages instead of queueing them.
     */
    private boolean danmakuReady = false;
    private LiveControllerListener listener;
    private KeyboardMonitor keyboardMonitor;

    // danmaku variable
    private DanmakuContext danmakuContext;
    /**
     * The parser yields an empty default data source, so the layer starts blank and every item
     * shown comes from showDanmakuItem.
     */
    private DanmakuParser danmakuParser = new DanmakuParser() {
        @Override
        protected DanmakuDataSource parse() {
            return new DefaultDanmakuDataSource();
        }
    };

    private DanmakuEvents.Listener danmakuEventListener = new DanmakuEvents.Listener() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    /**
     * True while keyboardMonitor reports the soft keyboard as shown; also cleared by hideKeyboard.
     * While it is true in live mode, hideControlPanel refuses to hide the panel.
     */
    private boolean commentInputFocused = false;
    private Context context;

    /**
     * The layout must be set before initViews, because every findViewById there reads the inflated
     * content; the keyboard monitor is created last and is first used by setFullScreen.
     */
    public LivePlayerController(Context context) {
        super(context);
        this.context = context;
        setContentLayout(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_live_player_controller);
        initViews();
        initKeyboardMonitor();
    }

    private void initViews() {
        titleView = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_title);
        subscribeButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_subscribe_btn);
        subscribeText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_subscribe_text);
        subscribeIcon = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_subscribe_icon);
        subscribeLoading = (ProgressBar) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_sub_loading);
        donateButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_donate_btn);
        timeControlBar = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_time_control_bar);
        commentControlBar = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_control_bar);
        watcherNumber = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_watcher_number);
        commentEditPanel = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_edit_panel);
        commentEdit = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_edit);
        commentSend = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_send);
        commentToggle = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_toggle);
        liveIndicator = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_live_indicator);
        fullScreenButton = (ImageView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_full_screen);
        danmakuView = (DanmakuView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_panel);
        controlPanel = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_control_panel);
        headPanel = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_head_panel);
        reloadButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.media_controller_reload);

        // onPrepared below is where the engine becomes usable: it flips danmakuReady and starts
        // playback, so no item can be added before preparation finishes.
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(new DanmakuCallbacks.Callback() {
            @Override
            public void onItemUpdate(DanmakuItem item) {
            }

            @Override
            public void onDrawingFinished() {
            }

            @Override
            public void onPrepared() {
                AppLog.d("yctouollbeou", "Danmaku has ready....");
                danmakuReady = true;
                danmakuView.start();
            }

            @Override
            public void onDanmakuShown(BaseDanmaku danmaku) {

            }
        });
        // Scroll speed is scaled by 1.2, and duplicate merging is off so identical comments sent
        // by several viewers each get their own item.
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, new float[]{3f}).setScrollSpeedFactor(1.2f)
                .setCacheStuffer(new DanmakuFilter(), danmakuEventListener).setDuplicateMergingEnabled(false);

        // Preparation completes later through onPrepared; until then the layer shows nothing.
        danmakuView.prepare(danmakuParser, danmakuContext);


        reloadButton.setOnClickListener(this);
        commentToggle.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        donateButton.setOnClickListener(this);
        commentSend.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {

            // Latched in beforeTextChanged whenever the field is empty, and cleared only after the
            // text first becomes non-blank, so the enter event is reported once per empty-to-typed
            // transition.
            private boolean wasEmpty = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (commentEdit.getText().toString().length() == 0) {
                    wasEmpty = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshEditView(commentEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String comment = s.toString().trim();
                // The send button shows only for non-blank text; typing "   " keeps it hidden
                // because the value is trimmed first.
                commentSend.setVisibility(comment.length() > 0 ? View.VISIBLE : View.GONE);
                // Example: starting empty, typing a space leaves wasEmpty true and reports
                // nothing; typing "a" next makes the trimmed text non-blank, so the event is
                // reported once and the flag resets.
                if (wasEmpty && commentEdit.getText().toString().trim().length() > 0) {
                    wasEmpty = false;
                    LiveReporter.reportCommentEnter("player");
                }
            }
        });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitComment();
                }
                // Returning false leaves the default editor-action handling in place; unlike the
                // send button, this path does not call hideKeyboard.
                return false;
            }
        });

        // With TYPE_NULL a logged-out user's tap does not open a keyboard; the click listener set
        // below then runs prepareCommentInput, which starts login.
        if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
            commentEdit.setInputType(InputType.TYPE_NULL);
        }
        commentEdit.setOnClickListener(this);
        // The cursor stays hidden until keyboardMonitor reports the keyboard as shown.
        commentEdit.setCursorVisible(false);

        // Initial state is live and inline, so updateControls hides the title and shows the live
        // indicator, and the danmaku layer stays paused even though comments are enabled.
        setLiveMode(true);
        setWatcherNumber("0");
        setCommentEnabled(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Views and the danmaku layer change at once only in live full screen; in other states the
     * value is kept and applied by the next updateControls.
     */
    public void setCommentFuncEnabled(boolean commentFuncEnabled) {
        this.commentFuncEnabled = commentFuncEnabled;
        if (isLiveMode && isFullScreen) {
            commentControlBar.setVisibility(commentFuncEnabled ? View.VISIBLE : View.INVISIBLE);
            setDanmakuRunning(commentFuncEnabled && commentEnabled);
        }
    }

    public void setCommentPanelVisible(boolean visibility) {
        commentEditPanel.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * TYPE_NULL stops the field from opening a soft keyboard; TYPE_CLASS_TEXT restores normal text
     * entry.
     */
    public void setCommentEditViewEnabled(boolean enabled) {
        commentEdit.setInputType(enabled ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    public void setLiveMode(boolean liveMode) {
        isLiveMode = liveMode;
        updateControls();
    }

    /**
     * The count is inserted into a formatted string resource, so callers pass the number as text,
     * such as the initial "0".
     */
    public void setWatcherNumber(String num) {
        watcherNumber.setText(getContext().getString(
                com.screenrecorder.screencapture.videoeditor.R.string.screenrec_number_watcher, num));
    }

    /**
     * Ends the loading state begun by a subscribe click: it re-enables the button disabled in
     * onClick and swaps background, icon, text and spinner tint to the subscribed or unsubscribed
     * look.
     */
    public void setSubscribed(boolean subscribed) {
        subscribeButton.setEnabled(true);
        if (subscribed) {
            subscribeButton.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_youtube_live_player_subscribed_bg_selector);
            subscribeIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_youtube_live_player_subscribed_icon_selector);
            subscribeText.setTextColor(getResources().getColorStateList(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_live_player_subscribed_text));
            subscribeText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_subscribed);
            subscribeLoading.getIndeterminateDrawable().setColorFilter(getContext().getResources
                    ().getColor(com.screenrecorder.screencapture.videoeditor.R.color.text_light_gray), PorterDuff.Mode.SRC_IN);
        } else {
            subscribeButton.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable
                    .screenrec_youtube_live_player_common_textbtn_bg_selector);
            subscribeIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_youtube_live_player_subscribe_icon_selector);
            subscribeText.setTextColor(getResources().getColorStateList(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_live_player_subscribe_text));
            subscribeText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_subscribe);
            subscribeLoading.getIndeterminateDrawable().setColorFilter(getContext().getResources
                    ().getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_subscribe_accent_color), PorterDuff.Mode.SRC_IN);
        }
        setSubscribeLoading(false);
    }

    /**
     * The spinner and the icon-plus-label pair are mutually exclusive: true shows only the
     * spinner, false only the icon and label.
     */
    private void setSubscribeLoading(boolean b) {
        subscribeLoading.setVisibility(b ? View.VISIBLE : View.GONE);
        subscribeIcon.setVisibility(b ? View.GONE : View.VISIBLE);
        subscribeText.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Applied to the view at once only in full screen; inline, the stored value is used when
     * updateControls runs after switching to full screen.
     */
    public void setSubscribeButtonVisible(boolean visible) {
        subscribeVisible = visible;
        if (isFullScreen) {
            subscribeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDonateButtonVisible(boolean visible) {
        donateVisible = visible;
        if (isFullScreen) {
            donateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getSubscribeView() {
        return subscribeButton;
    }

    public void setHeadPadding(int padding) {
        headPanel.setPadding(0, padding, 0, 0);
    }

    /**
     * The keyboard monitor runs only in full screen, so commentInputFocused is maintained by it
     * only there.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (isFullScreen) {
            keyboardMonitor.start(2);
        } else {
            keyboardMonitor.stop();
        }
        updateControls();
    }

    /**
     * The loop is handed to ThreadUtils.runInBackground and reads the list after this method returns, so
     * the caller must not change the list afterwards. An empty or null list returns at once.
     */
    public void displayComments(final List<LiveMessages.Message> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Every message, shown or skipped, is followed by a 50 ms sleep, so a batch of 20
                // takes about one second; canShowDanmaku is rechecked per message, so leaving full
                // screen mid-batch stops the remaining items.
                for (int i = 0; i < messages.size(); i++) {
                    LiveMessages.Message msg = messages.get(i);
                    if (msg != null && !TextUtils.isEmpty(msg.getMessage()) && canShowDanmaku()) {
                        boolean isMyMessage = isOwnComment(msg);
                        boolean isHostMessage = isChannelOwner(msg);
                        showDanmakuItem(isMyMessage, isHostMessage, msg.getMessage());
                    }

                    // An interrupt is only printed and the loop carries on with the next message.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Compares the message's user id with the signed-in account's user id through
     * TextUtils.equals, after logging both values.
     */
    private boolean isOwnComment(LiveMessages.Message msg) {
        AppLog.d("yctouollbeou", "msg = " + msg.getMessage() + " msg.userid = "
                + msg.getUserId() + " curUserId = " + AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId());
        return TextUtils.equals(msg.getUserId(), AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId());
    }

    /**
     * A message counts as the host's when its user id equals the channel id held by AccountStore.
     */
    private boolean isChannelOwner(LiveMessages.Message msg) {
        return TextUtils.equals(msg.getUserId(), AccountStore.getInstance(context).getChannelId(true));
    }

    /**
     * Focusing the comment field whenever the panel appears lets the keyboard state drive whether
     * the panel may later hide.
     */
    @Override
    public boolean showControlPanel() {
        controlPanel.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        return true;
    }

    @Override
    public boolean hideControlPanel() {
        // While the user is typing in live mode the panel stays up and false tells the caller it
        // was not hidden.
        if (isLiveMode && commentInputFocused) {
            return false;
        } else {
            controlPanel.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public void setPlayButtonVisible(boolean visible) {
        // In live mode the play button is never shown; a request to show it is ignored entirely.
        if (isLiveMode && visible) {
            return;
        }

        super.setPlayButtonVisible(visible);
        // Showing play hides reload. The reverse call from setReloadButtonVisible passes false,
        // which skips this branch, so the two methods do not recurse.
        if (visible) {
            setReloadButtonVisible(false);
        }
    }

    public void setReloadButtonVisible(boolean visible) {
        reloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            setPlayButtonVisible(false);
        }
    }

    /**
     * Derives every mode-dependent view from the four flags. Live full screen: title, watcher
     * count, comment bar (if commentFuncEnabled) and a running danmaku layer when both comment
     * flags are on. Live inline: only the live indicator, danmaku paused. Replay: time bar,
     * danmaku paused and keyboard dismissed.
     */
    private void updateControls() {
        boolean fullScreen = isFullScreen;
        boolean isLive = isLiveMode;
        boolean commentEnabled = this.commentEnabled;
        boolean commentFuncEnabled = this.commentFuncEnabled;

        fullScreenButton.setImageResource(fullScreen ? com.screenrecorder.screencapture.videoeditor.R.drawable
                .screenrec_live_player_fullscreen_reverse_selector : com.screenrecorder.screencapture.videoeditor.R.drawable
                .screenrec_live_player_fullscreen_selector);
        titleView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);

        // Subscribe and donate buttons need both their stored flag and full screen.
        subscribeButton.setVisibility(subscribeVisible && fullScreen ? View.VISIBLE : View.GONE);
        donateButton.setVisibility(donateVisible && fullScreen ? View.VISIBLE : View.GONE);
        if (isLive) {
            timeControlBar.setVisibility(View.GONE);
            watcherNumber.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
            commentControlBar.setVisibility(commentFuncEnabled && fullScreen ? View.VISIBLE : View.GONE);
            liveIndicator.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            setDanmakuRunning(commentFuncEnabled && commentEnabled && fullScreen);
            // Forces the play button hidden; with isLiveMode true, setPlayButtonVisible(false)
            // still reaches the base class.
            setPlayButtonVisible(false);
        } else {
            timeControlBar.setVisibility(View.VISIBLE);
            watcherNumber.setVisibility(View.GONE);
            commentControlBar.setVisibility(View.GONE);
            liveIndicator.setVisibility(View.GONE);
            setDanmakuRunning(false);
            hideKeyboard();
        }
    }

    private void setDanmakuRunning(boolean run) {
        if (run) {
            danmakuView.resume();
        } else {
            danmakuView.pause();
        }
    }

    public void setLiveControllerListener(LiveControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the toggle icon always, but touches the danmaku layer only in live full screen with
     * the comment feature on; otherwise updateControls picks up the new value later.
     */
    private void setCommentEnabled(boolean enabled) {
        this.commentEnabled = enabled;
        commentToggle.setImageResource(enabled ? com.screenrecorder.screencapture.videoeditor.R.drawable
                .screenrec_live_comment_on_selector : com.screenrecorder.screencapture.videoeditor.R.drawable
                .screenrec_live_comment_off_selector);
        if (isLiveMode && isFullScreen && commentFuncEnabled) {
            setDanmakuRunning(enabled);
        }
    }


    /**
     * Runs on the background thread started by displayComments. Items are dropped if the factory
     * returns null or the text is empty.
     */
    private void showDanmakuItem(boolean isMyMessage, boolean isHostMessage, String msg) {
        BaseDanmaku danmaku = danmakuContext.danmakuFactory.createDanmaku(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        danmaku.text = buildDanmakuText(isHostMessage, msg);
        danmaku.padding = 5;
        danmaku.isLive = true;
        // Stamping the item with the view's current time makes it appear immediately instead of
        // being scheduled.
        danmaku.setTime(danmakuView.getCurrentTime());
        // Example: a displayer density of 3.0 gives 25 × 2.4 = 60; density 2.0 gives 35.
        danmaku.textSize = 25 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        // Own messages are checked first, so a message that is both own and host gets the green
        // border and white text, yet buildDanmakuText still prefixes the host icon because it
        // receives isHostMessage.
        if (isMyMessage) {
            danmaku.priority = 1;
            danmaku.borderColor = Color.GREEN;
        } else if (isHostMessage) {
            danmaku.textShadowColor = 0;
            danmaku.priority = 1;
            danmaku.textColor = getResources().getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_danmaku_host_text_color);
        } else {
            // Own and host items get priority 1, everyone else 0.
            danmaku.priority = 0;
        }
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Example: a host message "hi" becomes "icon hi" with the image span over indices 0 to 4, so
     * the word "icon" is drawn as the robot image and the space remains as a gap before the text.
     */
    private SpannableStringBuilder buildDanmakuText(boolean isHostMsg, String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isHostMsg) {
            builder.append("icon ");
            if (robotIcon == null) {
                robotIcon = new RobotIconSpan(getContext(), com.screenrecorder.screencapture.videoeditor.R
                        .drawable.screenrec_robot_message_icon, 1);
            }
            builder.setSpan(robotIcon, 0, "icon ".length    () - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.append(msg);
        return builder;
    }

    private boolean canShowDanmaku() {
        return isLiveMode && isFullScreen && danmakuReady;
    }

    /**
     * The listener receives the EditText itself, so reading the text and clearing the field are
     * left to it; this method only hides the send button.
     */
    private void submitComment() {
        commentSend.setVisibility(View.GONE);
        // inform listener to handle submit event
        if (listener != null) {
            listener.onCommentSend(commentEdit);
        }
    }

    /**
     * Logged in: enables text input at once and fetches channel info only if no user id is stored
     * yet. Logged out: starts login, and on success enables input and always fetches channel info.
     */
    private void prepareCommentInput() {

        if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
            LoginManager.getInstance(getContext()).login(new LoginCallback() {
                @Override
                public void onSuccess() {
                    commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    requestChannelInfo();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Only codes 1001 and 1005 produce the toast and a failure report; any other
                    // login failure is silent.
                    if (errorCode == 1001 || errorCode == 1005) {
                        ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_need_log_in_to_comment);
                        LiveReporter.reportCommentSendFailReason("player", "Not login");
                    }
                }
            });
        } else {
            commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            if (TextUtils.isEmpty(AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getUserId())) {
                requestChannelInfo();
            }
        }
    }

    /**
     * Both outcomes are only logged; nothing here stores the channel info or updates views.
     */
    private void requestChannelInfo() {
        ChannelInfoLoader.requestChannelInfo(AccountManager.getInstance(getContext()).getUserId(), new ChannelInfoLoader.Callback() {
            @Override
            public void onSuccess(ChannelSubscribeInfo channelInfo) {
                AppLog.d("yctouollbeou", "get channel info success...");
            }

            @Override
            public void onFailure(String error) {
                AppLog.d("yctouollbeou", "get channel info failed...");
            }
        });
    }

    /**
     * Keeps commentInputFocused and cursor visibility in step with the soft keyboard while full
     * screen.
     */
    private void initKeyboardMonitor() {
        keyboardMonitor = new KeyboardMonitor(this);

        keyboardMonitor.setListener(new KeyboardMonitor.Listener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                commentInputFocused = true;
                commentEdit.setCursorVisible(true);
                refreshEditView(commentEdit);
            }

            @Override
            public void onKeyboardHidden() {
                commentInputFocused = false;
                commentEdit.setCursorVisible(false);
                refreshEditView(commentEdit);
            }
        });
    }

    /**
     * Clears the focus flag and cursor directly, because the keyboard monitor may be stopped
     * (inline mode) and would not report the keyboard closing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
        commentInputFocused = false;
        commentEdit.setCursorVisible(false);
    }

    /**
     * Implemented by the host screen; every call is skipped while no listener is set.
     */
    public interface LiveControllerListener {
        void onReloadClick(View view);

        void onSubscribeClick(View view);

        void onDonateClick(View view);

        void onCommentSend(EditText editText);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; this switch adds only this controller's
        // buttons.
        super.onClick(view);
        switch (view.getId()) {
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_reload:
                reloadButton.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onReloadClick(view);
                }
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_subscribe_btn:
                // The button stays disabled and the spinner visible until the caller calls
                // setSubscribed.
                subscribeButton.setEnabled(false);
                setSubscribeLoading(true);
                if (listener != null) {
                    listener.onSubscribeClick(view);
                }
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_donate_btn:
                if (listener != null) {
                    listener.onDonateClick(view);
                }
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_toggle:
                setCommentEnabled(!commentEnabled);
                // The report uses the state after toggling: turning comments on logs "hide_show",
                // turning them off logs "show_hide".
                LiveReporter.reportCommentShow(commentEnabled ? "hide_show" :
                        "show_hide");
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_send:
                // The send button hides the keyboard before submitting, which also clears
                // commentInputFocused so the panel can hide again.
                hideKeyboard();
                submitComment();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.media_controller_comment_edit:
                prepareCommentInput();
                break;
        }
    }

}
