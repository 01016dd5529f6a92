/*
 * Plays one YouTube live stream or recorded video in an embedded player, with channel details,
 * subscribe, donate, share and a comment area below it. onCreate reads a ChannelVideo from the
 * intent and opens the browser instead when the YouTube app is missing. Otherwise it wires the
 * player callbacks, the views, the network monitor, the keyboard monitor, a local broadcast
 * receiver and the rotation observer, in that order. Live streams use LiveChatManager with
 * LiveChatView, and recorded videos use PlaybackCommentView; the watcher-count loader can move a
 * page from live to video mode while it is open. The shared flags videoLoaded, pausedByUser,
 * needInitialPlay and savedPositionMs tie lifecycle, network and mobile-data dialog handling into
 * one play/reload path.
 */
package com.brivilin.screen.recorder.main.videos.live.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.AppConfig;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.BaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.BrushConfig;
import com.brivilin.recorder.ChannelInfoLoader;
import com.brivilin.recorder.ChannelStatsReporter;
import com.brivilin.recorder.ChannelSubscribeInfo;
import com.brivilin.recorder.ChannelVideo;
import com.brivilin.recorder.DonateInfo;
import com.brivilin.recorder.DonateInfoManager;
import com.brivilin.recorder.ErrorInfo;
import com.brivilin.recorder.FloatingWindowManager;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.GuideTimer;
import com.brivilin.recorder.KeyboardMonitor;
import com.brivilin.recorder.LiveChatCallback;
import com.brivilin.recorder.LiveChatManager;
import com.brivilin.recorder.LiveMessages;
import com.brivilin.recorder.LiveChatView;
import com.brivilin.recorder.LivePlayerController;
import com.brivilin.recorder.LiveReporter;
import com.brivilin.recorder.LiveStatus;
import com.brivilin.recorder.LoginCallback;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.NetworkMonitor;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.OrientationSensor;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.PlaybackCommentView;
import com.brivilin.recorder.PlayerCallbacks;
import com.brivilin.recorder.RecordReporter;
import com.brivilin.recorder.RotationSettingObserver;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.ShareDialogHelper;
import com.brivilin.recorder.ShareTargetResolver;
import com.brivilin.recorder.SubscribeChecker;
import com.brivilin.recorder.SubscribeManager;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.WatcherCountLoader;
import com.brivilin.recorder.YouTubeApiLogger;
import com.brivilin.screen.recorder.main.videos.live.channel.ChannelVideosActivity;
import com.brivilin.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.brivilin.screen.recorder.main.videos.live.player.youtube.YouTubeLivePlayer;
import com.brivilin.screen.recorder.main.videos.youtube.player.RecorderYouTubePlayer;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Page buttons and the comment field register this activity as their click listener, and onClick
 * routes each one by identity.
 */
public class LiveDetailActivity extends BaseActivity
    implements View.OnClickListener {
    /**
     * Assigned in initPlayer, before initViews runs. Almost every callback below calls into it,
     * and EditPanelState reaches it through enableCommentEdit and disableCommentEdit.
     */
    YouTubeLivePlayer player;
    private RelativeLayout contentPanel;
    private TextView watcherCountText;
    private TextView subscriberCountText;
    private TextView subscribeButton;
    private ProgressBar subscribeLoading;
    private FrameLayout subscribeLayout;
    private EditText commentEdit;
    private View commentSendButton;
    private View commentSendLoading;
    private View refreshButton;
    private ImageView authorImage;
    private View donateButton;
    private FrameLayout chatContainer;
    LiveChatView liveChatView;
    private PlaybackCommentView videoCommentView;
    private LiveChatManager liveChatManager;
    private WatcherCountLoader watcherCountLoader;
    private FrameLayout editPanel;
    private ImageView shareButton;
    private View rootView;
    private KeyboardMonitor keyboardMonitor;
    /**
     * Starts as a snapshot of the login state taken in parseIntent. setupLiveChat forces it to
     * false for a stream without a chat id. It decides whether the edit panel may show and whether
     * an empty chat shows "empty" or "unavailable".
     */
    boolean loggedIn;
    private View retryLayout;
    /**
     * Set by sendComment and cleared by the playback comment callbacks. While it is true, hiding
     * the keyboard does not reset a reply hint or wipe the typed text.
     */
    private boolean commentSending;
    EditPanelState editPanelState;
    /**
     * Built only for streams with a liveChatId. onStart attaches it to liveChatManager each time
     * before starting the manager.
     */
    private LiveChatCallback commentCallback;
    // Last network type seen: 1 wifi, 4 mobile, -1 no network
    private Integer lastNetworkType;
    private NetworkMonitor networkMonitor;
    /**
     * When true, onResume releases the player and loads the video again from scratch. It is set
     * after a requested load or on wifi, and cleared when network handling decides playback must
     * not start on its own.
     */
    private boolean needInitialPlay;
    /**
     * Records whether the last pause came from the user. It keeps onResume, wifi reconnects and a
     * restored position from starting playback the user stopped.
     */
    private boolean pausedByUser;
    private AlertDialogBuilder mobileDialog;
    /**
     * Lets the wifi handler dismiss the mobile-data dialog only while it is actually on screen.
     */
    private boolean mobileDialogShowing;
    private ChannelVideo videoInfo;
    /**
     * A position saved by savePositionAndPause, used once by onVideoLoaded. For example, 65000 ms
     * saved against a 120000 ms video seeks to 65000 and then resets to 0. A value of 0, or one at
     * or past the duration, is not applied.
     */
    private int savedPositionMs;
    private boolean fullScreen;
    /**
     * Set to true only in onVideoLoaded. It goes false on a player error, on releasePlayback and
     * on every onPause, so togglePlay then reloads instead of calling play.
     */
    private boolean videoLoaded;
    /**
     * True while a subscribe or unsubscribe request is in flight. It makes the broadcast receiver
     * ignore login changes until updateSubscribeState or applySubscribeChange clears it.
     */
    private boolean subscribing;
    /**
     * Kept so the subscribe success report can name the entry point after the request returns.
     */
    private String subscribeFrom;

    private int fromSource = -1;  //用来保存进入详情页的入口来源信息
    /**
     * Makes the subscribe guide get scheduled only on the first PLAYING state.
     */
    private boolean firstPlay = true;
    /**
     * While true, the next onVideoLoaded reports load success. onReloadClick sets it back to true
     * so that a retry is reported again.
     */
    private boolean firstVideoLoad = true;
    /**
     * Holds the elapsedRealtime of the current PLAYING stretch, with 0 meaning no stretch is open;
     * playDuration sums the closed stretches in milliseconds.
     */
    private long playStartTime = 0;
    private long playDuration = 0;
    /**
     * Holds the wall-clock start of the page load until the live load duration is reported. Then
     * it becomes -1, which stops any second report.
     */
    private long loadStartTime = -1;
    /**
     * Counts finished steps: the subscribe-state check (result or error) and a successful donate
     * request. hasDonateInfo needs at least 2 before the donate button may appear.
     */
    private int loadedStepCount = 0;

    /**
     * Shows the send button only for non-blank text, and reports a comment entry once each time
     * the field goes from empty to holding real text.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        private boolean wasEmpty = false;

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Checks the field before the edit is applied. Typing "a" into an empty field sets
            // wasEmpty here, and afterTextChanged then sees "a", reports and clears the flag.
            if (commentEdit.getText().toString().length() == 0) {
                wasEmpty = true;
            }
        }

        @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The text is trimmed, so a field holding only spaces keeps the button hidden.
            // INVISIBLE keeps the button's space in the layout.
            if (commentEdit.getText().toString().trim().length() > 0) {
                commentSendButton.setVisibility(View.VISIBLE);
            } else {
                commentSendButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override public void afterTextChanged(Editable editable) {
            // For spaces typed into an empty field, wasEmpty stays true, so the report waits for
            // the first non-space character.
            if (wasEmpty && commentEdit.getText().toString().trim().length() > 0) {
                wasEmpty = false;
                LiveReporter.reportCommentEnter("page");
            }
        }
    };
    /**
     * Receives reply and send results from PlaybackCommentView, which exists only in video mode.
     */
    private PlaybackCommentView.Callback playbackCommentCallback = new PlaybackCommentView.Callback() {
        @Override
        public void onReply(String name) {
            // Sets the soft-input state to always visible so the keyboard comes up for the reply.
            // The reply hint lasts until the keyboard-hidden handler restores the normal hint.
            adjustSoftInputResize();
            commentEdit.requestFocus();
            commentEdit.setHint(getString(R.string.screenrec_reply_to_somebody, name));
        }

        @Override
        public void onSendSuccess() {
            // Undoes the lock that sendComment placed on the field and hides the spinner it
            // showed. The field gets its normal hint back and is emptied.
            commentSending = false;
            commentSendLoading.setVisibility(View.GONE);
            updateCommentHint();
            commentEdit.setText("");
            commentEdit.setEnabled(true);
            // Comment success is reported through reportVideoPageLeave with the page as source.
            reportVideoPageLeave("page");
        }

        @Override
        public void onSendFailed() {
            commentSending = false;
            commentSendLoading.setVisibility(View.GONE);
            // sendComment hid the send button, so it is shown again here, with the text kept for
            // another try.
            commentSendButton.setVisibility(View.VISIBLE);
            ToastUtil.showShort(R.string.screenrec_fail_to_send_comment);
            commentEdit.setEnabled(true);
            LiveReporter.reportCommentSendFail("page");
        }
    };

    private boolean keyboardVisible = false;
    /**
     * Listens to two local broadcasts: login changes, and subscribe changes made for a channel
     * elsewhere in the app.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_youtube_login")) {
                boolean loggedIn = intent.getBooleanExtra("extra_youtube_login", false);
                // Ignores login events that arrive before the views and player exist, or while
                // this page has its own subscribe request pending.
                if (subscribeButton == null || player == null || subscribing) {
                    return;
                }
                if (loggedIn) {
                    // Resetting the step count makes the donate button wait again for both fresh
                    // results before it can reappear.
                    loadedStepCount = 0;
                    loadSubscribeState();
                    loadChannelInfo();
                    loadDonateInfo();
                } else {
                    // On logout, the channel is treated as unsubscribed locally, and typing is
                    // blocked both in the page field and in the player's comment box.
                    videoInfo.channel.subscribed = false;
                    subscribeButton.setEnabled(true);
                    subscribeButton.setVisibility(View.VISIBLE);
                    updateSubscribeButton();
                    commentEdit.setInputType(InputType.TYPE_NULL);
                    player.setCommentEditViewEnabled(false);
                }
            } else if (TextUtils.equals(action, "action_subscribe_state_change")) {
                String channelId = intent.getStringExtra("extra_channel_id");
                boolean subscribeState = intent.getBooleanExtra("extra_subscribe_state", false);
                // Only events for the channel shown on this page are handled.
                boolean eventChannel = TextUtils.equals(channelId, videoInfo.channel.channelId);
                if (!eventChannel) {
                    return;
                }
                if (subscribeState) {
                    // The count moves only when the local flag differs, so an event that repeats a
                    // change this page already applied is not counted twice. For example,
                    // unsubscribed with count 10 plus a subscribe event gives 11.
                    if (!videoInfo.channel.subscribed) {
                        ++videoInfo.channel.subscriberCount;
                    }
                    updateSubscribeState(true, false);
                } else {
                    if (videoInfo.channel.subscribed) {
                        --videoInfo.channel.subscriberCount;
                    }
                    // Passing true sets subscribed to false and refreshes the count and the
                    // button.
                    applySubscribeChange(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_live_detail_activity);
        // Taken before any other work so that the reported live load time covers the whole page
        // setup.
        loadStartTime = System.currentTimeMillis();
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        if (!checkYouTubeInstalled()) {
            finish();
            return;
        }
        initPlayer();
        initViews();
        initNetworkMonitor();
        initKeyboardMonitor();
        registerLoginReceiver();
        initRotationObserver();
    }

    /**
     * Fails when the intent, its "bundle" extra, the "liveInfo" parcelable or that parcelable's
     * channel is missing. A missing "from" extra leaves fromSource at -1.
     */
    private boolean parseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return false;
        }
        videoInfo = bundle.getParcelable("liveInfo");
        if (videoInfo == null || videoInfo.channel == null) {
            return false;
        }

        fromSource = intent.getIntExtra("from", -1);
        if (AppConfig.DEBUG) {
            AppLog.log("lda", "mLiveVideoInfo:" + videoInfo + " mFrom:" + fromSource);
        }

        loggedIn = AccountManager.getInstance(this).isLoggedIn();
        return true;
    }

    /**
     * Without the YouTube app installed, opens the video's watch page in a browser and returns
     * false so onCreate finishes.
     */
    private boolean checkYouTubeInstalled() {
        if (!AppStoreHelper.isAppInstalled(this, "com.google.android.youtube")) {
            AppStoreHelper.openBrowser(this, "https://www.youtube.com/watch?v=" + videoInfo.videoId);
            return false;
        }
        return true;
    }

    /**
     * Registers every player listener first, then sets live mode and title from videoInfo.
     */
    private void initPlayer() {
        player = findViewById(R.id.live_player);
        if (ScreenUtils.shouldAdjustPlayer()) {
            player.adjustLayout();
        }
        player.setOnFullscreenClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only requests the new orientation here. The fullscreen layout itself is applied
                // later, when onConfigurationChanged sees the resulting orientation.
                setOrientationFullScreen(!fullScreen);
                LiveReporter.reportFullscreenClick();
                AppLog.log("lda", "fullscreen click listener:" + fullScreen);
            }
        });
        player.setOnInitialResultListener(new PlayerCallbacks.OnInitialResultListener() {
            @Override public void onInitialResult(YouTubeInitializationResult errorReason) {
                // A SUCCESS result is ignored. A null reason is reported without a toast because
                // it has no name to show.
                if (errorReason != YouTubeInitializationResult.SUCCESS) {
                    if (errorReason != null) {
                        String error = errorReason.name();
                        ToastUtil.show(getString(R.string.screenrec_error_youtubeplayer, error));
                        LiveReporter.reportVideoLoadFail(error);
                    } else {
                        LiveReporter.reportVideoLoadFail(null);
                    }
                }
            }
        });
        player.setOnVideoLoadedListener(new PlayerCallbacks.OnVideoLoadedListener() {
            @Override public void onVideoLoaded() {
                ChannelStatsReporter.reportVideoLoaded(videoInfo.videoId, videoInfo.channel.channelId);
                if (AppConfig.DEBUG) {
                    AppLog.log("lda", "video id = " + videoInfo.videoId + " channel id = " + videoInfo.channel.channelId);
                }
                videoLoaded = true;
                // Restores the position from before a pause, error or network switch. Playback
                // then resumes or stays paused depending on whether the user had paused it.
                if (savedPositionMs > 0 && savedPositionMs < player.getDurationMs()) {
                    player.seekTo(savedPositionMs);
                    savedPositionMs = 0;
                    if (!pausedByUser) {
                        player.play();
                    } else {
                        player.pause();
                    }
                }
                if (firstVideoLoad) {
                    firstVideoLoad = false;
                    LiveReporter.reportVideoLoadSuccess();
                    // Load duration is reported only for live streams and at most once, because
                    // loadStartTime is set to -1 afterwards.
                    if (videoInfo.isLive && loadStartTime > 0) {
                        LiveReporter.reportVideoLoadDuration(System.currentTimeMillis() - loadStartTime);
                        loadStartTime = -1;
                    }
                }
            }
        });
        player.setOnVideoErrorListener(new PlayerCallbacks.OnVideoErrorListener() {
            @Override public void onVideoError(String error) {
                // Saving the position on error lets a later successful load resume from the same
                // place.
                savePositionAndPause();
                videoLoaded = false;
                LiveReporter.reportVideoLoadFail(error);
            }
        });
        player.setOnBackClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // In fullscreen, back goes through onBackPressed so that it leaves fullscreen
                // first instead of closing the page.
                if (fullScreen) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });
        player.setOnPlayClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppLog.log("lda", "Play button clicked, isPlaying:" + player.isPlaying()
                        + " videoLoaded:" + videoLoaded);
                togglePlay();
            }
        });
        player.setOnPlayStateChangedListener(new PlayerCallbacks.OnPlayStateChangedListener() {
            @Override public void onPlayStateChanged(PlayerCallbacks.PlayState state) {
                // The first transition to PLAYING starts the timer for the subscribe guide.
                if (state == PlayerCallbacks.PlayState.PLAYING && firstPlay) {
                    firstPlay = false;
                    AppLog.log("lda", "play.......");
                    scheduleSubscribeGuide();
                }
                if (state == PlayerCallbacks.PlayState.PLAYING) {
                    // Watch time is measured with elapsedRealtime so clock changes do not skew it.
                    // For example, PLAYING at 1000 ms and PAUSED at 6000 ms adds 5000. Resetting
                    // playStartTime to 0 keeps a second PAUSED or STOP from adding the same
                    // stretch again.
                    playStartTime = SystemClock.elapsedRealtime();
                } else if (state == PlayerCallbacks.PlayState.PAUSED
                        || state == PlayerCallbacks.PlayState.STOP) {
                    if (playStartTime != 0) {
                        playDuration += SystemClock.elapsedRealtime() - playStartTime;
                        playStartTime = 0;
                    }
                }
            }
        });
        player.setLiveControllerListener(new LivePlayerController.LiveControllerListener() {
            @Override
            public void onCommentSend(EditText content) {
                // Handles the player's own comment box. The text is cleared before sending, and it
                // is sent only through liveChatManager. When no manager exists, as in video mode,
                // only the two reports are made.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    ToastUtil.showShort(R.string.screenrec_fail_to_send_comment);
                    return;
                }
                String text = content.getText().toString().trim();
                content.setText("");
                if (liveChatManager != null) {
                    liveChatManager.sendMessage(LiveDetailActivity.this, text, "player");
                }
                LiveReporter.reportCommentSend("player");
                RecordReporter.reportCommentSend("player", videoInfo.isLive);
            }

            @Override
            public void onSubscribeClick(View view) {
                toggleSubscribe("player");
            }

            @Override
            public void onReloadClick(View view) {
                // With videoLoaded false, togglePlay takes its load branch, and the reset flag
                // makes the next successful load report success again.
                firstVideoLoad = true;
                togglePlay();
                LiveReporter.reportVideoRetry(videoInfo.isLive ? "live" : "video");
            }

            @Override
            public void onDonateClick(View view) {
                openDonatePage("player");
            }
        });
        player.setOnControllerVisibilityListener(new RecorderYouTubePlayer.OnControllerVisibilityListener() {
            @Override public void onControllerVisibilityChanged(boolean show) {
                // Hiding the controller removes the guide, since in fullscreen the guide is
                // anchored to a player control.
                if (!show) {
                    dismissSubscribeGuide();
                }
            }
        });
        player.setLiveMode(videoInfo.isLive);
        player.setVideoTitle(videoInfo.title);
    }

    /**
     * When the video is loaded, this toggles play and pause and records the user's choice.
     * Otherwise it prepares the player with autoplay, starts a load and sets needInitialPlay so
     * onResume will repeat the load.
     */
    private void togglePlay() {
        if (videoLoaded) {
            if (player.isPlaying()) {
                pausedByUser = true;
                savePositionAndPause();
            } else {
                pausedByUser = false;
                player.play();
            }
        } else {
            player.setAutoPlay(true);
            player.prepare();
            loadVideoIntoPlayer();
            needInitialPlay = true;
            pausedByUser = false;
        }
    }

    /**
     * Hides floating windows 2 and 126, and window 8 unless LiveStatus.secondaryWindowKept is set.
     * It is called on entering fullscreen and from onStart while fullscreen.
     */
    private void resetScreenFlags() {
        FloatingWindowManager.hide(2);
        if (!LiveStatus.secondaryWindowKept) {
            FloatingWindowManager.hide(8);
        }
        FloatingWindowManager.hide(126);
    }

    /**
     * Shows floating window 126, the same id resetScreenFlags hides, so it is restored on leaving
     * fullscreen and on onStop unless the brush is configured hidden.
     */
    private void openBrushMenu() {
        Bundle args = new Bundle();
        args.putBoolean("open_menu", false);
        args.putString("brush_type", "drag");
        FloatingWindowManager.show(this, 126, args);
    }

    /**
     * Resetting backPressCount here means the next back press in fullscreen only leaves
     * fullscreen. The page panel below the player is hidden while fullscreen, and the keyboard
     * monitor stops until portrait returns.
     */
    private void applyFullScreen(boolean needFullScreen) {
        backPressCount = 0;
        fullScreen = needFullScreen;
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentPanel.setVisibility(View.GONE);
            LiveStatus.inFullscreen = true;
            resetScreenFlags();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentPanel.setVisibility(View.VISIBLE);
            LiveStatus.inFullscreen = false;
            if (!BrushConfig.isBrushHidden()) {
                openBrushMenu();
            }
        }

        if (keyboardMonitor != null) {
            if (fullScreen) {
                keyboardMonitor.stop();
            } else {
                keyboardMonitor.start();
            }
        }
    }

    /**
     * Binds the page views, then sets up the chat area and starts the subscribe, channel and
     * donate requests. EditPanelState is created last, because its setup uses the chat mode and
     * loggedIn.
     */
    private void initViews() {
        rootView = findViewById(R.id.live_root);
        contentPanel = findViewById(R.id.live_content_panel);
        chatContainer = findViewById(R.id.live_chat_comment_panel);
        retryLayout = findViewById(R.id.live_retry_layout);
        refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        TextView title = findViewById(R.id.live_detail_title);
        title.setText(videoInfo.title);
        watcherCountText = findViewById(R.id.live_detail_number);
        shareButton = findViewById(R.id.live_detail_share_btn);
        shareButton.setOnClickListener(this);
        authorImage = findViewById(R.id.live_detail_author_image);
        View authorVerifiedView = findViewById(R.id.live_detail_v);
        authorVerifiedView.setVisibility(videoInfo.channel.isVerified() ?
                View.VISIBLE : View.INVISIBLE);
        Glide.with(this).load(videoInfo.channel.avatarUrl)
                .placeholder(R.drawable.screenrec_live_default_icon_big)
                .error(R.drawable.screenrec_live_default_icon_big)
                .into(authorImage);
        authorImage.setOnClickListener(this);
        TextView channelName = findViewById(R.id.live_detail_author_name);
        channelName.setText(videoInfo.channel.name);
        subscriberCountText = findViewById(R.id.live_detail_author_subscribe_number);
        subscribeButton = findViewById(R.id.live_detail_subscribe_btn);
        subscribeButton.setOnClickListener(this);
        subscribeLayout = findViewById(R.id.live_detail_sub_layout);
        subscribeLoading = findViewById(R.id.live_detail_sub_loading);
        donateButton = findViewById(R.id.live_detail_donate_btn);
        donateButton.setOnClickListener(this);

        editPanel = findViewById(R.id.live_detail_edit_panel);
        commentEdit = findViewById(R.id.comment_edittext);
        // TYPE_NULL keeps the soft keyboard from opening for a user who is not logged in. Tapping
        // the field runs enableCommentInput, which logs in and then restores text input.
        if (!isLoggedIn()) {
            commentEdit.setInputType(InputType.TYPE_NULL);
        }
        commentEdit.requestFocus();
        // The cursor stays hidden until enableCommentInput turns text input on.
        commentEdit.setCursorVisible(false);
        commentEdit.addTextChangedListener(commentTextWatcher);
        commentEdit.setOnClickListener(this);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the comment, the same as the send button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        commentSendButton = findViewById(R.id.comment_send_btn);
        commentSendButton.setOnClickListener(this);
        commentSendLoading = findViewById(R.id.comment_send_loading);

        // Offline, the page shows only the retry layout and blocks the comment field. retryLoad
        // reverses all three changes once the network is back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            contentPanel.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            commentEdit.setEnabled(false);
            LiveReporter.reportPageLoadFail("No network");
        }

        // setupChat runs before the panel state is built, because setupLiveChat may clear loggedIn
        // for a stream with no chat id, and setupVideoComments creates the videoCommentView
        // checked below.
        setupChat();
        updateCommentHint();
        loadSubscribeState();
        loadChannelInfo();
        loadDonateInfo();

        editPanelState = new EditPanelState();
        // Panel visibility follows loggedIn, which may already have been forced false by
        // setupLiveChat.
        editPanelState.setPanelVisible(loggedIn);
        // A video's comments wait for no chat load, so its comment field shows at once.
        if (!videoInfo.isLive) {
            editPanelState.enableComment();
        }
        // In video mode, a user who is not logged in sees a login prompt in the comment list.
        if (!loggedIn && videoCommentView != null) {
            videoCommentView.showLoginRequired();
        }
    }

    private void setupChat() {
        if (videoInfo.isLive) {
            setupLiveChat();
        } else {
            setupVideoComments();
        }
    }

    /**
     * Adds the chat list to the page. A chat id brings a callback and manager, and onStart
     * attaches and starts them. Without a chat id the list just shows unavailable.
     */
    private void setupLiveChat() {
        liveChatView = new LiveChatView(this);
        liveChatView.setOnChatItemItemDeleteListener(new LiveChatView.OnChatItemDeleteListener() {
            @Override public void onItemDelete(LiveMessages.Message item) {
                if (liveChatManager != null) {
                    liveChatManager.deleteMessage(item);
                }
                LiveReporter.reportCommentDelete();
            }
        });
        chatContainer.addView(liveChatView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(videoInfo.liveChatId)) {
            commentCallback = new BaseCommentCallback() {
                private boolean firstLoad = true;
                @Override public void onLoadFailed() {
                    // Callbacks can arrive after the activity is destroyed, or after
                    // switchToVideoChat has set liveChatView to null, and are dropped then.
                    if (isDestroyed() || liveChatView == null) {
                        return;
                    }
                    liveChatView.showUnavailable();
                    editPanelState.disableComment();
                    player.setCommentFuncEnabled(false);
                }

                @Override public void onMessagesLoaded(LinkedList<LiveMessages.Message> messages,
                        List<LiveMessages.Message> firstPageMessages) {
                    if (isDestroyed() || liveChatView == null) {
                        return;
                    }
                    // The first load only marks the page as loaded. Later loads also push the
                    // first page of messages to the player overlay and turn the player's comment
                    // function back on, undoing a failed load.
                    if (firstLoad) {
                        LiveReporter.reportPageLoadSuccess();
                        firstLoad = false;
                    } else {
                        player.showChatMessages(firstPageMessages);
                        player.setCommentFuncEnabled(true);
                    }
                    // An empty chat shows the empty state to a logged-in user and "unavailable"
                    // otherwise.
                    if (messages.isEmpty()) {
                        if (loggedIn) {
                            liveChatView.showEmpty();
                        } else {
                            liveChatView.showUnavailable();
                        }
                    } else {
                        liveChatView.showMessages(messages);
                    }
                    // Each successful load re-enables commenting, so one failed poll does not
                    // leave comments off for good.
                    editPanelState.enableComment();
                }
            };
            liveChatManager = new LiveChatManager();
            liveChatManager.setLiveChatId(videoInfo.liveChatId);
        } else {
            liveChatView.showUnavailable();
            // Clearing loggedIn here hides the edit panel for a stream that has no chat to post
            // into.
            loggedIn = false;
        }
    }

    private void setupVideoComments() {
        // Built only once, so that switchToVideoChat can call this without adding a second list.
        if (videoCommentView == null) {
            videoCommentView = new PlaybackCommentView(this);
            videoCommentView.loadComments(videoInfo.videoId);
            videoCommentView.setOnPlaybackCommentCallback(playbackCommentCallback);
            chatContainer.addView(videoCommentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Gives the content panel a bottom margin equal to the edit panel's height so the panel does
     * not cover content. The early return makes repeated calls harmless, and the cast requires the
     * content panel's parent to be a LinearLayout.
     */
    private void showEditPanel() {
        if (editPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        editPanel.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
        contentParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.screenrec_live_detail_edit_textview_height);
        contentPanel.setLayoutParams(contentParams);
    }

    /**
     * Mirrors showEditPanel, setting the margin back to 0, with the same early return on an
     * already hidden panel.
     */
    private void hideEditPanel() {
        if (editPanel.getVisibility() == View.GONE) {
            return;
        }
        editPanel.setVisibility(View.GONE);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
        contentParams.bottomMargin = 0;
        contentPanel.setLayoutParams(contentParams);
    }

    /**
     * Controls the comment box inside the player. EditPanelState shows either this box or the
     * page's edit panel, depending on its keyboard flag.
     */
    private void enableCommentEdit() {
        player.setCommentEditVisible(true);
    }

    private void disableCommentEdit() {
        player.setCommentEditVisible(false);
    }

    private void updateCommentHint() {
        if (videoInfo.isLive) {
            commentEdit.setHint(R.string.screenrec_say_something_to_live);
        } else {
            commentEdit.setHint(R.string.screenrec_say_something_to_video);
        }
    }

    /**
     * The button stays hidden and disabled until the check returns. Either outcome counts as a
     * step toward the donate button. On error the subscribe controls are hidden, which also makes
     * hasDonateInfo false.
     */
    private void loadSubscribeState() {
        subscribeButton.setVisibility(View.GONE);
        subscribeButton.setEnabled(false);
        SubscribeManager.checkState(videoInfo.channel.channelId, new SubscribeManager.StateCallback() {
            @Override public void onResult(boolean subscribed) {
                ++loadedStepCount;
                videoInfo.channel.subscribed = subscribed;
                videoInfo.channel.hideSubscribeButton = false;
                updateSubscribeButton();
                updateDonateButton();
            }

            @Override public void onError() {
                ++loadedStepCount;
                dismissSubscribeGuide();
                videoInfo.channel.subscribed = false;
                videoInfo.channel.hideSubscribeButton = true;
                updateSubscribeButton();
                updateDonateButton();
            }
        });
    }

    /**
     * Re-enables the button, picks the subscribed or unsubscribed look, syncs the player's
     * subscribe control and ends any loading state. setSubscribeLoading(false) is what makes the
     * button visible again after loadSubscribeState hid it.
     */
    private void updateSubscribeButton() {
        subscribeButton.setEnabled(true);
        if (videoInfo.channel.hideSubscribeButton) {
            subscribeLayout.setVisibility(View.GONE);
        } else {
            subscribeLayout.setVisibility(View.VISIBLE);
        }
        if (videoInfo.channel.subscribed) {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.screenrec_live_detail_subscribe_del_icon),
                    null, null, null);
            subscribeLayout.setBackgroundResource(R.drawable.screenrec_live_detail_subscribed_btn_bg);
            subscribeButton.setText(R.string.screenrec_common_subscribed);
            subscribeButton.setTextColor(Color.parseColor("#888888"));
            subscribeLoading.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(R.color.text_light_gray),
                            PorterDuff.Mode.SRC_IN);
        } else {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.screenrec_live_detail_subscribe_add_icon),
                    null, null, null);
            subscribeLayout.setBackgroundResource(R.drawable.screenrec_live_detail_subscribe_btn_bg);
            subscribeButton.setText(R.string.screenrec_common_subscribe);
            subscribeButton.setTextColor(Color.parseColor("#ffffff"));
            subscribeLoading.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(R.color.screenrec_subscribe_accent_color),
                            PorterDuff.Mode.SRC_IN);
        }
        updatePlayerSubscribe();
        setSubscribeLoading(false);
    }

    private void updatePlayerSubscribe() {
        if (player != null) {
            player.setSubscribeVisible(!videoInfo.channel.hideSubscribeButton);
            player.setSubscribed(videoInfo.channel.subscribed);
        }
    }

    /**
     * The count stays invisible until the request succeeds, so a failure leaves it hidden. This
     * request does not add to loadedStepCount.
     */
    private void loadChannelInfo() {
        subscriberCountText.setVisibility(View.INVISIBLE);
        final AccountManager accountManager = AccountManager.getInstance(this);
        if (!accountManager.isChannelInfoEnabled()) {
            videoInfo.channel.hideSubscriberCount = true;
            updateSubscriberCount();
            return;
        }
        YouTubeApiLogger.logSimpleListEvent("channels", "requestChannelSubStateOnWatch");
        ChannelInfoLoader.requestChannelInfo(videoInfo.channel.channelId, new ChannelInfoLoader.Callback() {
            @Override public void onSuccess(ChannelSubscribeInfo channelSubscribeInfo) {
                videoInfo.channel.hideSubscriberCount = channelSubscribeInfo.isSubscriberCountHidden();
                videoInfo.channel.subscriberCount = channelSubscribeInfo.getSubscriberCount();
                updateSubscriberCount();
            }

            @Override public void onFailure(String error) {
                AppLog.log("lda", "requestChannelInfo failed:" + error);
            }
        });
    }

    private void updateSubscriberCount() {
        if (videoInfo.channel.hideSubscriberCount) {
            subscriberCountText.setVisibility(View.INVISIBLE);
        } else {
            subscriberCountText.setVisibility(View.VISIBLE);
            // Negative counts show as 0. For example, a count of 0 that an unsubscribe lowers to
            // -1 is shown as 0.
            long count = Math.max(0, videoInfo.channel.subscriberCount);
            subscriberCountText.setText(getString(R.string.screenrec_number_subscriber, String.valueOf(count)));
        }
    }

    /**
     * Sets the soft-input state to always visible so the keyboard opens for a reply.
     * adjustSoftInputPan sets it back to always hidden.
     */
    private void adjustSoftInputResize() {
        final Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses the comment field's window token, so it works no matter which view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void adjustSoftInputPan() {
        final Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Views are matched by reference against the bound fields, and unknown views are ignored.
     */
    @Override public void onClick(View v) {
        if (v == shareButton) {
            share();
        } else if (v == subscribeButton) {
            toggleSubscribe("page");
        } else if (v == commentSendButton) {
            sendComment();
        } else if (v == commentEdit) {
            enableCommentInput();
        } else if (v == refreshButton) {
            retryLoad();
        } else if (v == authorImage) {
            openChannel();
        } else if (v == donateButton) {
            openDonatePage("page");
        }
    }

    /**
     * Does nothing unless donate info with a non-empty URL has been loaded. The channel name is
     * passed to the donate page along with a fixed page label.
     */
    private void openDonatePage(String source) {
        if (videoInfo.channel.donateInfo == null
                || TextUtils.isEmpty(videoInfo.channel.donateInfo.donateUrl)) {
            return;
        }
        DonateWebActivity.start(this, videoInfo.channel.donateInfo.donateUrl,
                videoInfo.channel.name, "打赏主播页");
        LiveReporter.reportDonateWatchClick(source);
    }

    private void openChannel() {
        if (fromSource == 10) {
            finish();
        } else {
            ChannelVideosActivity.start(this, videoInfo.channel, videoInfo.videoId);
        }
    }

    /**
     * Live comments go through liveChatManager, and the field is cleared at once. Video comments
     * lock the field and show a spinner until playbackCommentCallback reports the result. Blank
     * text returns right after hiding the keyboard, without sending anything.
     */
    private void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.screenrec_fail_to_send_comment);
            return;
        }
        commentSending = true;
        hideKeyboard();
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (videoInfo.isLive) {
            liveChatManager.sendMessage(this, content, "page");
            commentEdit.setText("");
        } else {
            commentSendButton.setVisibility(View.INVISIBLE);
            commentSendLoading.setVisibility(View.VISIBLE);
            commentEdit.setEnabled(false);
            videoCommentView.sendComment(content);
        }
        LiveReporter.reportCommentSend("page");
        RecordReporter.reportCommentSend("page", videoInfo.isLive);
    }

    /**
     * Checks the network first, and the toast wording depends on the current subscribe state. A
     * logged-out user is sent through login, and doSubscribe runs only when login succeeds. A
     * failed login counts as a subscribe or unsubscribe failure, depending on the current state.
     */
    private void toggleSubscribe(final String source) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (videoInfo.channel.subscribed) {
                ToastUtil.showShort(R.string.screenrec_fail_to_cancel_subscribe);
            } else {
                ToastUtil.showShort(R.string.screenrec_fail_to_subscribe);
            }
            return;
        }
        final LoginManager loginManager = LoginManager.getInstance(getApplicationContext());
        if (!loginManager.isLoggedIn()) {
            loginManager.login(new LoginCallback() {
                @Override public void onSuccess() {
                    doSubscribe(source);
                }

                @Override public void onFailure(int resultCode, String msg) {
                    AppLog.log("lda", "添加删除订阅失败，登录失败");
                    if (resultCode == 1001 || resultCode == 1005) {
                        ToastUtil.showShort(R.string.screenrec_need_log_in_to_subscribe);
                    }
                    if (videoInfo.channel.subscribed) {
                        LiveReporter.reportUnsubscribeFail();
                    } else {
                        LiveReporter.reportSubscribeFail();
                    }
                }
            });
        } else {
            doSubscribe(source);
        }
    }

    /**
     * The spinner takes the button's place. INVISIBLE keeps the button's space, so the layout does
     * not jump.
     */
    private void setSubscribeLoading(boolean isLoading) {
        subscribeLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        subscribeButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Marks a request as pending, disables the button and shows the spinner. When already
     * subscribed it unsubscribes, otherwise it subscribes. The click reports go out as soon as the
     * request is issued, and the result reports come from the callbacks.
     */
    private void doSubscribe(final String source) {
        subscribing = true;
        subscribeFrom = source;
        subscribeButton.setEnabled(false);
        setSubscribeLoading(true);
        if (videoInfo.channel.subscribed) {
            SubscribeManager.unsubscribe(videoInfo.channel.channelId, new SubscribeManager.SubscribeCallback() {
                @Override public void onSuccess(String respond) {
                    // Example: count 10 becomes 9, and applySubscribeChange(true) shows the
                    // unsubscribed state.
                    --videoInfo.channel.subscriberCount;
                    applySubscribeChange(true);
                    ToastUtil.showShort(R.string.screenrec_cancel_to_subscription_youtuber);
                    LiveReporter.reportUnsubscribeSuccess();
                    RecordReporter.reportSubscribeResult(source, videoInfo.videoId,
                            videoInfo.channel.channelId, videoInfo.channel.isFeatured(), false);
                }

                @Override public void onFailure(boolean loggedIn) {
                    // Passing false keeps subscribed true, which restores the state from before
                    // the failed request.
                    applySubscribeChange(false);
                    ToastUtil.showShort(R.string.screenrec_fail_to_cancel_subscribe);
                    LiveReporter.reportUnsubscribeFail();
                }
            });
            LiveReporter.reportUnsubscribe(source);
            RecordReporter.reportSubscribeClick(source, false);
        } else {
            if (!SubscribeChecker.canSubscribe(this, videoInfo.channel.channelId)) {
                // No request is sent. The button returns to its unsubscribed look,
                // hideSubscribeButton keeps its value, and subscribing is cleared.
                updateSubscribeState(false, videoInfo.channel.hideSubscribeButton);
                return;
            }
            SubscribeManager.subscribe(videoInfo.channel.channelId, new SubscribeManager.SubscribeCallback() {
                @Override public void onSuccess(String respond) {
                    // Example: count 10 becomes 11, shown with the subscribed look, and the
                    // subscribe controls stay visible.
                    ++videoInfo.channel.subscriberCount;
                    updateSubscribeState(true, false);
                    ToastUtil.showShort(R.string.screenrec_success_to_subscribed_youtuber);
                    LiveReporter.reportSubscribeSuccess();
                    LiveReporter.reportSubscribeSuccessNew(videoInfo.videoId, videoInfo.channel.channelId,
                            subscribeFrom, videoInfo.channel.isFeatured());
                    ChannelStatsReporter.reportSubscribed(videoInfo.videoId, videoInfo.channel.channelId);
                    RecordReporter.reportSubscribeResult(source, videoInfo.videoId, videoInfo.channel.channelId,
                            videoInfo.channel.isFeatured(), true);
                }

                @Override public void onFailure(boolean loggedIn) {
                    // The flag from the failure callback is stored as hideSubscribeButton. When
                    // it is true, the subscribe layout, the player's subscribe control and the
                    // donate button are hidden.
                    updateSubscribeState(false, loggedIn);
                    ToastUtil.showShort(R.string.screenrec_fail_to_subscribe);
                    LiveReporter.reportSubscribeFail();
                }
            });
            LiveReporter.reportSubscribe(source);
            dismissSubscribeGuide();
            RecordReporter.reportSubscribeClick(source, true);
        }
    }

    /**
     * Clears the pending flag, stores the second argument as hideSubscribeButton and the first as
     * subscribed, then redraws the count and the button.
     */
    private void updateSubscribeState(boolean subscribed, boolean needLogIn) {
        subscribing = false;
        videoInfo.channel.hideSubscribeButton = needLogIn;
        videoInfo.channel.subscribed = subscribed;
        updateSubscriberCount();
        updateSubscribeButton();
    }

    /**
     * A true argument leaves the channel unsubscribed and false leaves it subscribed.
     * hideSubscribeButton is not touched.
     */
    private void applySubscribeChange(boolean oldStateUnsubscribed) {
        subscribing = false;
        videoInfo.channel.subscribed = !oldStateUnsubscribed;
        updateSubscriberCount();
        updateSubscribeButton();
    }

    /**
     * Live streams share the channel's live URL and recorded videos share the watch URL, each
     * wrapped in a localized message. The listener reports which app the user picked.
     */
    private void share() {
        String shareText;
        String targetUrl;
        String appName = getString(R.string.app_name);
        if (videoInfo.isLive) {
            targetUrl = "https://www.youtube.com/channel/" + videoInfo.channel.channelId + "/live";
            shareText = videoInfo.title + " : "
                    + targetUrl + " "
                    + getString(R.string.screenrec_live_detail_share_content, appName)
                    + "http://share.example/app";
        } else {
            targetUrl = "https://www.youtube.com/watch?v=" + videoInfo.videoId;
            shareText = getString(R.string.screenrec_feed_video_share_text,
                    videoInfo.title, targetUrl, appName, "http://share.example/app");
        }
        final String shareUrl = targetUrl;
        ShareDialogHelper.showShareDialog(this, shareText, new ShareTargetResolver.ShareListener() {
            @Override public String getShareText(String content, String packageName) {
                // Messenger gets only the link
                return "com.facebook.orca".equals(packageName) ? shareUrl : content;
            }

            @Override public void onShareClicked(String shareName, String className, String packageName) {
                LiveReporter.reportVideoShare(packageName);
            }

            @Override public void onCancel() {

            }
        });
        LiveReporter.reportVideoShareClick();
    }

    /**
     * Text input and the cursor are enabled only for a logged-in user, after a successful login if
     * needed. Login failures with result code 1001 or 1005 show a toast and report the reason.
     */
    private void enableCommentInput() {
        final LoginManager loginManager = LoginManager.getInstance(this);
        if (!loginManager.isLoggedIn()) {
            loginManager.login(new LoginCallback() {
                @Override public void onSuccess() {
                    commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    commentEdit.setCursorVisible(true);
                }

                @Override public void onFailure(int resultCode, String msg) {
                    if (resultCode == 1001 || resultCode == 1005) {
                        ToastUtil.showShort(R.string.screenrec_need_log_in_to_comment);
                        LiveReporter.reportCommentSendFailReason("page", " Not login");
                    }
                }
            });
        } else {
            commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            commentEdit.setCursorVisible(true);
        }
    }

    /**
     * Reloads the page data only when the network is available, but the retry is reported either
     * way. In video mode, setupChat has already created videoCommentView, so its comments can be
     * reloaded here.
     */
    private void retryLoad() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            contentPanel.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            commentEdit.setEnabled(true);
            loadedStepCount = 0;
            loadSubscribeState();
            loadChannelInfo();
            loadDonateInfo();
            if (!videoInfo.isLive) {
                videoCommentView.loadComments(videoInfo.videoId);
            }
        }
        LiveReporter.reportPageRetry();
    }

    private boolean isLoggedIn() {
        return LoginManager.getInstance(this).isLoggedIn();
    }

    /**
     * Set by the rotation observer. When true, fullscreen requests follow the sensor; when false,
     * they use a fixed orientation.
     */
    private boolean screenRotationEnabled;

    private void initNetworkMonitor() {
        // Treats network callbacks as moves between states kept in lastNetworkType, with null
        // meaning no callback has come yet. Each handler compares the new type with the previous
        // one and stores the new type at the end.
        networkMonitor = new NetworkMonitor() {
            @Override protected void onMobileConnected() {//移动网络
                if (lastNetworkType == null) {//第一次进入时移动网络的处理
                    AppLog.log("lda", "在移动网络下，进入该界面");
                    if (!PermissionPrefs.get(getApplicationContext()).isMobileNetworkDialogShown()) {
                        //之前没有移动网络提示框
                        AppLog.log("lda", "  之前没有弹出过移动网络对话框");
                        showMobileNetworkDialog(LiveDetailActivity.this);
                    } else {
                        AppLog.log("lda", "  之前弹出过移动对话框");
                        if (!videoLoaded) {
                            //当前视频没有加载,
                            if (PermissionPrefs.get(getApplicationContext()).getMobileNetworkChoice() == 1) {
                                //用户点击的是观看
                                AppLog.log("lda", "  用户之前点击的观看：");
                                // Remembers an earlier "watch" choice on mobile data by setting
                                // needInitialPlay, so onResume loads the video.
                                needInitialPlay = true;
                            } else {
                                //用户点击的是取消
                                AppLog.log("lda", "  用户之前点击的取消,不做处理");
                            }
                        }
                    }
                } else if (lastNetworkType == 1 || lastNetworkType == -1) {
                    AppLog.log("lda", "wifi 切换到 mobile / 无效网络切换到mobile");
                    //wifi 切换到 mobile
                    if (!PermissionPrefs.get(getApplicationContext()).isMobileNetworkDialogShown()) {
                        //未展示过移动网络对话框
                        AppLog.log("lda", "未展示过移动网络对话框");
                        // Stops playback before asking about mobile data: a loaded video is paused
                        // with its position saved, and an unloaded one is released.
                        // needInitialPlay is cleared so onResume does not start a load while the
                        // dialog is up.
                        if (videoLoaded) {
                            //当前视频已经加载的mobile需要暂停
                            AppLog.log("lda", "视频已经加载,暂停");
                            savePositionAndPause();
                        } else {
                            releasePlayback();
                        }
                        AppLog.log("lda", "展示移动网络对话框");
                        showMobileNetworkDialog(LiveDetailActivity.this);
                        needInitialPlay = false;
                    } else {
                        //已经展示过移动网络对话框
                        AppLog.log("lda", "展示过移动网络对话框");
                        int previousButtonClicked = PermissionPrefs.get(getApplicationContext())
                                .getMobileNetworkChoice();
                        // A stored choice of 0 was saved by the dialog's cancel path. It shows a
                        // prompt and releases playback so nothing plays on mobile data.
                        if (previousButtonClicked == 0) {
                            //上次点击的是cancel
                            AppLog.log("lda", "  上次点击的是cancel");
                            ToastUtil.show(R.string.screenrec_use_mobile_network_prompt);
                            if (videoLoaded) {
                                savePositionAndPause();
                            }
                            releasePlayback();
                            needInitialPlay = false;
                        } else if (previousButtonClicked == 1) {
                            //上次点击的是观看
                            AppLog.log("lda", "  上次点击的是观看");
                        }
                    }
                } else if (lastNetworkType == 4) {
                    AppLog.log("lda", "之前的网络和现在的都是移动网络");
                }
                // Stored after handling, so the next callback compares against this type.
                lastNetworkType = 4;
            }

            @Override protected void onWifiConnected() {//wifi
                if (lastNetworkType == null) {
                    AppLog.log("lda", "第一次进入网络是wifi");
                } else if (lastNetworkType == 4
                        || lastNetworkType == -1) {
                    AppLog.log("lda", "mobile切wifi / 无效网络切换到wifi");
                    // Back on wifi, any open mobile-data dialog is closed. Autoplay follows the
                    // user's last pause, and an unloaded video is released and loaded again while
                    // a loaded one resumes.
                    if (mobileDialogShowing) {
                        mobileDialog.dismiss();
                    }
                    if (pausedByUser) {
                        player.setAutoPlay(false);
                    } else {
                        player.setAutoPlay(true);
                    }
                    if (!videoLoaded) {
                        releasePlayback();
                        player.prepare();
                        loadVideoIntoPlayer();
                    } else {
                        player.play();
                    }
                } else if (lastNetworkType == 1) {
                    AppLog.log("lda", "之前和当前的网络是wifi");
                }
                // Every wifi callback, including the first, allows onResume to reload.
                needInitialPlay = true;
                lastNetworkType = 1;
            }

            @Override protected void onDisconnected() {//无效网络
                if (lastNetworkType == null) {
                    AppLog.log("lda", "无效网络进入该界面");
                    ToastUtil.show(R.string.screenrec_network_error);
                    LiveReporter.reportVideoLoadFail("当前网络不可用");
                } else if (lastNetworkType == 4) {
                    AppLog.log("lda", "mobile切换到无效网络");
                    ToastUtil.show(R.string.screenrec_network_error);
                } else if (lastNetworkType == 1) {
                    AppLog.log("lda", "wifi切换的无效网络");
                    ToastUtil.show(R.string.screenrec_network_error);
                }
                lastNetworkType = -1;
                // With no network, onResume must not try to reload.
                needInitialPlay = false;
            }
        };
        networkMonitor.register(this);
        networkMonitor.checkNow(this);
    }

    /**
     * Cancelling by back, by a touch outside or by the negative button pauses or releases playback
     * and stores choice 0. "Watch" loads or resumes and stores choice 1. Only the two buttons mark
     * the dialog as shown, so a dialog dismissed with back appears again on the next move to
     * mobile data.
     */
    private void showMobileNetworkDialog(Context context) {
        mobileDialogShowing = true;
        View dialogContent = LayoutInflater.from(context)
                .inflate(R.layout.screenrec_emoji_dialog_content, null);

        TextView alertDialogTitle = dialogContent.findViewById(R.id.emoji_title);
        alertDialogTitle.setVisibility(View.GONE);

        TextView alertDialogContent = dialogContent.findViewById(R.id.emoji_message);
        ImageView alertDialogIcon = dialogContent.findViewById(R.id.emoji_icon);
        alertDialogContent.setText(R.string.screenrec_mobile_network_watch_video_prompt);
        alertDialogIcon.setImageResource(R.drawable.screenrec_emoji_dialog_warn);

        mobileDialog = new AlertDialogBuilder.DialogBuilder(context)
                .setView(dialogContent)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        if (videoLoaded) {
                            savePositionAndPause();
                        }
                        releasePlayback();
                        PermissionPrefs.get(getApplicationContext()).setMobileNetworkChoice(0);
                        dialog.dismiss();
                        mobileDialogShowing = false;
                        needInitialPlay = false;
                    }
                })
                .setPositiveButton(R.string.screenrec_common_watch, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int i) {
                        if (!videoLoaded) {
                            player.setAutoPlay(true);
                            player.prepare();
                            loadVideoIntoPlayer();
                            needInitialPlay = true;
                        } else {
                            player.play();
                        }
                        PermissionPrefs.get(getApplicationContext()).setMobileNetworkChoice(1);
                        PermissionPrefs.get(getApplicationContext()).setMobileNetworkDialogShown(true);
                        dialog.dismiss();
                        mobileDialogShowing = false;
                    }
                })
                .setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int i) {
                        PermissionPrefs.get(getApplicationContext()).setMobileNetworkDialogShown(true);
                        dialog.cancel();
                    }
                })
                .create();
        mobileDialog.show();
    }

    /**
     * Hides the donate button while the keyboard is up. When the keyboard hides, an unsent reply
     * falls back to the normal hint with empty text, and the soft-input state returns to always
     * hidden before donate may show again.
     */
    private void initKeyboardMonitor() {
        keyboardMonitor = new KeyboardMonitor(getWindow().getDecorView());
        keyboardMonitor.setListener(new KeyboardMonitor.Listener() {
            @Override public void onKeyboardShown(int keyboardHeight) {
                keyboardVisible = true;
                setDonateVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                keyboardVisible = false;
                if (videoCommentView != null && !commentSending) {
                    if (videoCommentView.isReplying()) {
                        updateCommentHint();
                        commentEdit.setText("");
                    }
                }
                adjustSoftInputPan();
                setDonateVisibility(View.VISIBLE);
            }
        });
        keyboardMonitor.start();
    }

    private void loadVideoIntoPlayer() {
        if (player != null) {
            player.loadVideo(videoInfo.videoId);
        }
    }

    /**
     * Pauses first, so the stored position is where playback actually stopped.
     */
    private void savePositionAndPause() {
        if (player != null) {
            player.pause();
            savedPositionMs = player.getCurrentTimeMs();
        }
    }

    /**
     * Clearing videoLoaded makes the next togglePlay or wifi reconnect take the full load path.
     */
    private void releasePlayback() {
        if (player != null) {
            player.release();
        }
        videoLoaded = false;
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("action_youtube_login");
        filter.addAction("action_subscribe_state_change");
        // LocalBroadcastManager delivers only broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        networkMonitor.setActive(true);
        if (player != null) {
            AppLog.log("lda", "Activity resume:\nneedInitial:" + needInitialPlay
                    + " pausedByUser:" + pausedByUser + " isCompleted:" + player.isCompleted());

            if (needInitialPlay && !pausedByUser && !player.isCompleted()) {
                player.setAutoPlay(true);
                releasePlayback();
                player.prepare();
                loadVideoIntoPlayer();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppLog.log("lda", "Activity pause");
        networkMonitor.setActive(false);
        // Cleared on every pause, because the player is reloaded on resume rather than played.
        videoLoaded = false;
        if (player != null) {
            // A finished video is left as it is, with no position saved.
            if (!player.isCompleted()) {
                savePositionAndPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (liveChatManager != null) {
            liveChatManager.setCallback(commentCallback);
            liveChatManager.start();
        }
        startWatcherCount();
        if (fullScreen) {
            LiveStatus.inFullscreen = true;
            resetScreenFlags();
        } else {
            LiveStatus.inFullscreen = false;
        }
    }

    /**
     * The loader is created once and restarted on each onStart. Each result updates the watcher or
     * view text, and a live result also updates the player's watcher count.
     */
    private void startWatcherCount() {
        if (watcherCountLoader == null) {
            watcherCountLoader = new WatcherCountLoader(videoInfo.videoId);
            watcherCountLoader.setCallback(new WatcherCountLoader.Callback() {
                @Override public void onCountLoaded(String result, boolean isLive) {
                    AppLog.log("lda", "count = " + result + "," + isLive);
                    if (isLive) {
                        player.setWatcherCount(result);
                        String text = getString(R.string.screenrec_number_watcher, result);
                        watcherCountText.setText(text);
                    } else {
                        String text = getString(R.string.screenrec_number_view, result);
                        watcherCountText.setText(text);
                    }
                    // When a stream reported as live is now reported as not live, the page moves
                    // to video comments. isLive is updated only after this check, so the switch
                    // happens once.
                    if (!isLive && videoInfo.isLive) {
                        switchToVideoChat();
                    }
                    videoInfo.isLive = isLive;
                }
            });
        }
        watcherCountLoader.start();
    }

    /**
     * Removes the live chat and releases its manager, then builds the video comment list and sets
     * the player to non-live mode. liveChatView is set to null so that late chat callbacks return
     * early.
     */
    private void switchToVideoChat() {
        chatContainer.removeView(liveChatView);
        liveChatView = null;
        if (liveChatManager != null) {
            liveChatManager.release();
            liveChatManager = null;
        }
        setupVideoComments();
        updateCommentHint();
        player.setLiveMode(false);
    }

    @Override
    protected void onStop() {
        AppLog.log("lda", "Activity stop");
        super.onStop();
        if (liveChatManager != null) {
            liveChatManager.stop();
        }
        if (watcherCountLoader != null) {
            watcherCountLoader.stop();
        }
        LiveStatus.inFullscreen = false;
        if (!BrushConfig.isBrushHidden()) {
            openBrushMenu();
        }
    }

    /**
     * Requests sensor-driven landscape or portrait when system rotation is on, and a fixed
     * orientation otherwise. needResetOrientation lets the orientation sensor later hand control
     * back to the system.
     */
    private void setOrientationFullScreen(boolean fullScreen) {
        if (fullScreen) {
            if (screenRotationEnabled) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                // 使得Activity 在横屏布局里
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (screenRotationEnabled) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                // 使得Activity 在竖屏布局里
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        needResetOrientation = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.log("lda", "当前屏幕方向:" + newConfig.orientation
                + " 当前Activity方向:" + getRequestedOrientation());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.setFullscreen(true);
            if (editPanelState != null) {
                editPanelState.onKeyboardHidden();
            }
            applyFullScreen(true);
        } else {
            player.setFullscreen(false);
            if (editPanelState != null) {
                editPanelState.onKeyboardShown();
            }
            commentEdit.requestFocus();
            applyFullScreen(false);
        }
    }

    private RotationSettingObserver rotationObserver;

    /**
     * Turning system rotation on starts the orientation sensor. Turning it off stops the sensor
     * and changes a sensor-driven orientation to the matching fixed one, leaving any other
     * requested orientation as it is.
     */
    private void initRotationObserver() {
        rotationObserver = new RotationSettingObserver(new Handler(), this);
        rotationObserver.setListener(new RotationSettingObserver.Listener() {
            @Override
            public void onRotationSettingChanged(boolean enabled) {
                screenRotationEnabled = enabled;
                AppLog.log("lda", "屏幕旋转开关为:" + enabled);
                if (enabled) {
                    startOrientationSensor();
                } else {
                    stopOrientationSensor();
                    restoreOrientation();
                }
            }

            private void restoreOrientation() {
                AppLog.log("lda", "关闭旋转后，将横竖屏参数还原不依赖重力感应");
                int originOrientation = getRequestedOrientation();
                if (originOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (originOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        rotationObserver.register();
    }

    private void stopRotationObserver() {
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
    }

    private OrientationSensor orientationSensor;
    private boolean needResetOrientation;

    /**
     * A new sensor is created each time rotation is turned on. Its readings matter only while
     * rotation is allowed and a manual fullscreen switch is still pending.
     */
    private void startOrientationSensor() {
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setListener(new OrientationSensor.Listener() {
            @Override public void onOrientationChanged(int rotate) {
                if (!screenRotationEnabled) {
                    return;
                }
                if (!needResetOrientation) {
                    return;
                }
                applyOrientation(rotate);
            }

            // rotate is the device angle in degrees
            private void applyOrientation(int rotate) {
                int requestedOrientation = getRequestedOrientation();
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    // With landscape requested, a reading of 90 or 270 hands orientation back to
                    // the system, and with portrait requested a reading of 0 or 180 does. Clearing
                    // the flag makes this happen once per manual switch.
                    if (rotate == 90 || rotate == 270) {
                        // 手动横屏后，不想依赖重力感应来切换横竖屏，将SCREEN_ORIENTATION为系统default设置
                        AppLog.log("lda", "手动横屏后，满足条件，将screenOrientation重新设置为unspecified");
                        needResetOrientation = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    if (rotate == 0 || rotate == 180) {
                        AppLog.log("lda", "手动竖屏后，满足条件，将screenOrientation重新设置为unspecified");
                        needResetOrientation = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }        });
        orientationSensor.enable();
    }

    private void stopOrientationSensor() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.log("lda", "Activity destroy");
        dismissSubscribeGuide();
        if (networkMonitor != null) {
            networkMonitor.unregister(this);
        }
        reportPlayStats();
        if (liveChatManager != null) {
            liveChatManager.release();
            liveChatManager = null;
        }
        if (watcherCountLoader != null) {
            watcherCountLoader.release();
        }
        if (keyboardMonitor != null) {
            keyboardMonitor.stop();
        }
        SubscribeManager.cancelAll();
        unregisterLoginReceiver();
        stopRotationObserver();
        stopOrientationSensor();
        super.onDestroy();
    }

    /**
     * Counts back presses made in fullscreen. applyFullScreen sets it to 0 on every change.
     */
    private int backPressCount;

    @Override
    public void onBackPressed() {
        if (player != null && backPressCount == 0 && fullScreen) {
            setOrientationFullScreen(false);
            backPressCount++;
        } else {
            super.onBackPressed();
            backPressCount = 0;
        }
    }

    /**
     * playDuration is in milliseconds. Channel stats get seconds capped at 86400, and the record
     * report gets uncapped seconds; for example, 5400000 ms is sent as 5400. The duration key ends
     * in "0" for a featured channel and "1" otherwise.
     */
    private void reportPlayStats() {
        if (playDuration > 0) {
            LiveReporter.reportPlayDuration(videoInfo.videoId
                            + "_" + videoInfo.channel.channelId + "_" + (videoInfo.isLive ? "live": "video")
                            + (videoInfo.channel.isFeatured() ? "0" : "1"),
                    playDuration);
            ChannelStatsReporter.reportWatchTime(videoInfo.videoId,
                    Math.min(playDuration / 1000, 86400L));
            RecordReporter.reportWatchDuration(videoInfo.videoId, videoInfo.isLive,
                    videoInfo.channel.name, playDuration / 1000);
        }
        // Reset so that a second call does not report the same time again.
        playDuration = 0;

    }

    @Override
    public String getPageName() {
        return "直播详情页";
    }

    /**
     * Without a bundle the intent has no "bundle" extra, so parseIntent fails and the new activity
     * finishes at once. from defaults to -1.
     */
    public static void start(Context context, Bundle params) {
        start(context, params, -1);
    }

    public static void start(Context context, Bundle params, int from) {
        final Intent intent = new Intent(context, LiveDetailActivity.class);
        if (params != null) {
            intent.putExtra("bundle", params);
        }
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    /**
     * Reports a comment-send success keyed as videoId_channelId_type_flag. For example, a page
     * comment on a featured channel gives "vid_chan_page_0".
     */
    public void reportVideoPageLeave(String type) {
        LiveReporter.reportCommentSendSuccess("" + videoInfo.videoId
                + "_" + videoInfo.channel.channelId + "_" + type
                + "_" + (videoInfo.channel.isFeatured() ? "0" : "1"));
        RecordReporter.reportCommentSuccess(type, videoInfo.isLive);
    }

    /**
     * The button stays hidden until the request returns. Only success adds a step toward
     * hasDonateInfo, so a failure keeps donate hidden.
     */
    private void loadDonateInfo() {
        setDonateVisibility(View.GONE);
        DonateInfoManager.requestDonateInfo(videoInfo.channel.channelId, new DonateInfoManager.Callback() {
            @Override
            public void onSuccess(DonateInfo info) {
                videoInfo.channel.donateInfo = info;
                ++loadedStepCount;
                updateDonateButton();
            }

            @Override public void onFailure(ErrorInfo error) {}
        });
    }

    /**
     * Keeps the page's donate button and the player's donate control in step.
     */
    private void updateDonateButton() {
        if (hasDonateInfo()) {
            setDonateVisibility(View.VISIBLE);
            player.setDonateVisible(true);
        } else {
            setDonateVisibility(View.GONE);
            player.setDonateVisible(false);
        }
    }

    /**
     * Showing waits 200 ms and is skipped if the keyboard is up by then, so the button does not
     * flash over the keyboard. Hiding happens at once.
     */
    private void setDonateVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            if (!hasDonateInfo()) {
                return;
            }
            donateButton.postDelayed(() -> {
                if (!keyboardVisible) {
                    donateButton.setVisibility(visibility);
                }
            }, 200);
        } else {
            donateButton.setVisibility(visibility);
        }
    }

    // Shown only after both the subscribe state and the donate info have loaded
    private boolean hasDonateInfo() {
        DonateInfo info = videoInfo.channel.donateInfo;
        // Example: with the subscribe check done but the donate request still pending,
        // loadedStepCount is 1 and the result is false. Hidden subscribe controls also keep donate
        // hidden.
        return loadedStepCount >= 2 && !videoInfo.channel.hideSubscribeButton &&
                info != null && info.enabled && !TextUtils.isEmpty(info.donateUrl);
    }

    private GuideTimer guideTimer;
    private GuideBuilder subscribeGuide;

    /**
     * No guide is scheduled when the subscribe controls are hidden or the user is already
     * subscribed. The timer calls showSubscribeGuide later.
     */
    private void scheduleSubscribeGuide() {
        if (videoInfo.channel.hideSubscribeButton || videoInfo.channel.subscribed) {
            return;
        }
        guideTimer = new GuideTimer();
        guideTimer.start(() -> showSubscribeGuide());
    }

    /**
     * In fullscreen the guide points at the player's subscribe control and shows the controller so
     * that control is on screen. Otherwise it points at the page's subscribe button.
     */
    private void showSubscribeGuide() {
        subscribeGuide = new GuideBuilder(this);
        GuideBuilder.Guide builder = new GuideBuilder.Guide.Builder()
                .setText(getString(R.string.screenrec_subscribe_streamer))
                .setGravity(Gravity.BOTTOM)
                .build();
        if (fullScreen) {
            builder.setAnchorView(player.getSubscribeView());
            player.showController();
            subscribeGuide.setFullscreenMode(true);
        } else {
            builder.setAnchorView(subscribeButton);
        }
        subscribeGuide.addGuide(builder);
        subscribeGuide.show();
    }

    /**
     * Cancels a guide that has not appeared yet and dismisses one already on screen. It is called
     * on a subscribe click, a subscribe-state error, a hidden controller and on destroy.
     */
    private void dismissSubscribeGuide() {
        if (guideTimer != null) {
            guideTimer.stop();
        }
        if (subscribeGuide != null) {
            subscribeGuide.dismiss();
        }
    }
    /**
     * Decides whether comments go into the page's edit panel or the player's comment box. Three
     * flags combine: the panel may show only when panelVisible and commentEnabled are both true,
     * and keyboardShown picks which of the two inputs is used.
     */
    class EditPanelState {
        private boolean panelVisible;
        private boolean keyboardShown = true;
        private boolean commentEnabled = true;

        /**
         * Passing true shows nothing by itself; enableComment or the keyboard methods show the
         * right input later. Passing false hides both inputs at once.
         */
        void setPanelVisible(boolean visible) {
            panelVisible = visible;
            if (!panelVisible) {
                hideEditPanel();
                disableCommentEdit();
            }
        }

        /**
         * Always hides the page panel, and offers the player's comment box instead when commenting
         * is allowed.
         */
        void onKeyboardHidden() {
            keyboardShown = false;
            hideEditPanel();
            if (panelVisible && commentEnabled) {
                enableCommentEdit();
            }
        }

        /**
         * Always hides the player's comment box, and shows the page panel when commenting is
         * allowed.
         */
        void onKeyboardShown() {
            keyboardShown = true;
            if (panelVisible && commentEnabled) {
                showEditPanel();
            }
            disableCommentEdit();
        }

        /**
         * Hides both inputs regardless of the other flags, for example after a failed chat load.
         */
        void disableComment() {
            commentEnabled = false;
            hideEditPanel();
            disableCommentEdit();
        }

        /**
         * Shows the input that matches the keyboard flag, but only when the panel is allowed.
         * keyboardShown starts true, so the first enable shows the page panel.
         */
        void enableComment() {
            commentEnabled = true;
            if (panelVisible) {
                if (keyboardShown) {
                    showEditPanel();
                } else {
                    enableCommentEdit();
                }
            }
        }

    }

    /**
     * Shared delete and send handling for live chat, with toasts and reports. The anonymous
     * subclass in setupLiveChat adds the load callbacks.
     */
    abstract class BaseCommentCallback implements LiveChatCallback {
        @Override
        public void onDeleteSuccess() {
            ToastUtil.showShort(R.string.screenrec_comment_delete);
        }

        @Override
        public void onDeleteFailed() {
            ToastUtil.showShort(R.string.screenrec_fail_to_delete_comment);
        }

        @Override
        public void onSendFailed(String type) {
            ToastUtil.showShort(R.string.screenrec_fail_to_send_comment);
            LiveReporter.reportCommentSendFail(type);
        }

        @Override
        public void onSendSuccess(String type) {
            // A sent chat message counts toward channel stats and is reported as a comment success
            // with the type passed in.
            ChannelStatsReporter.reportCommentSent(videoInfo.videoId, videoInfo.channel.channelId);
            reportVideoPageLeave(type);
        }
    }

}
