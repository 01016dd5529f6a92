/*
 * Shows the multicast settings screen for a live session covering YouTube, Facebook and Twitch
 * accounts: a list of option rows whose clicks arrive in onOptionSelected and branch to picking a
 * resolution, choosing a YouTube channel, sharing the live address or logging out of a platform.
 * The session data arrives through a static field that launch sets and that every other method
 * reads. Sharing runs as a chain: a missing Facebook live host or share URL is fetched first, then
 * a missing Twitch channel id, and each successful fetch calls shareLiveAddress again until
 * nothing is missing and the share dialog opens. Pending Facebook requests are kept in fields so
 * onDestroy can cancel them.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.ClickGuard;
import com.brivilin.recorder.ShareTargetResolver;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.FacebookLiveManager;
import com.brivilin.recorder.TwitchSessionHolder;
import com.brivilin.recorder.TwitchLiveManager;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.LoginCallback;
import com.brivilin.recorder.ResolutionPickerDialog;
import com.brivilin.recorder.FacebookLiveApi;
import com.brivilin.recorder.GroupTarget;
import com.brivilin.recorder.ChannelInfo;
import com.brivilin.recorder.LiveRequestTask;
import com.brivilin.recorder.LiveStreamSettings;
import com.brivilin.recorder.FacebookErrorHandler;
import com.brivilin.recorder.FacebookAccountManager;
import com.brivilin.recorder.FacebookPermissionChecker;
import com.brivilin.recorder.LiveAccountResolver;
import com.brivilin.recorder.StreamConfigFactory;
import com.brivilin.recorder.ShareSettingsAdapter;
import com.brivilin.recorder.ShareOptionsModel;
import com.brivilin.recorder.PlatformAccountItem;
import com.brivilin.recorder.ShareAnalytics;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.TwitchApi;
import com.brivilin.recorder.TwitchStreamInfo;
import com.brivilin.recorder.TwitchAccountManager;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.ShareDialogHelper;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.ErrorInfo;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.screenrecorder.screencapture.videoeditor.R;

public class MultiCastSettingActivity extends LiveBaseActivity implements ShareOptionsModel.OptionListener {
    /**
     * Row adapter built in initRecyclerView; every later step that shows a spinner, a new value or
     * a hidden row goes through it.
     */
    private ShareSettingsAdapter adapter;
    /**
     * Shared between launch and onCreate instead of travelling in the Intent. onCreate
     * dereferences it, so the activity must be opened through launch. onDestroy sets it back to
     * null, except when the screen is re-created for a configuration change.
     */
    private static LiveSessionData sessionData;
    /**
     * Holds the linked-platform flags and resolution choices read by the share and logout paths;
     * built from the static session.
     */
    private ShareOptionsModel shareOptions;
    /**
     * Handle of the latest Facebook live-info request; the previous one is cancelled before it is
     * replaced, and onDestroy cancels it.
     */
    private LiveRequestTask facebookLiveRequest;
    /**
     * Handle of the latest share-URL request, kept for the same cancel-then-replace pattern and
     * for cancellation in onDestroy.
     */
    private LiveRequestTask shareUrlRequest;

    public static void launch(Context context, LiveSessionData data) {
        // Written before the activity starts so onCreate finds it; because the field is static, a
        // new launch replaces the session for any instance still open.
        sessionData = data;
        Intent intent = new Intent(context, MultiCastSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once when no session is present, for example when the screen is opened
        // without launch or after onDestroy cleared the field.
        if (sessionData == null) {
            finish();
            return;
        }
        setContentView(R.layout.screenrec_multicast_setting_activity);
        initTitleBar();
        initRecyclerView();
        // Resolves the saved Facebook audience into the session's Facebook settings once per
        // creation.
        loadStreamSettings(sessionData.facebookSettings);
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.screenrec_title);
        title.setText(R.string.screenrec_common_setting);

        View back = findViewById(R.id.screenrec_back);
        back.setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        // The model comes from the static session and must exist before the adapter, which takes
        // it; passing this as listener routes row clicks to onOptionSelected.
        shareOptions = new ShareOptionsModel(this, sessionData);
        adapter = new ShareSettingsAdapter(this, shareOptions, this);

        RecyclerView recyclerView = findViewById(R.id.multicast_setting_recycler_view);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MultiCastSettingActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // setAnimation(null) clears any view animation set on the list view itself.
        recyclerView.setAnimation(null);
    }

    private void loadStreamSettings(LiveStreamSettings streamSettings) {
        // With Facebook off nothing is resolved, so the settings keep whatever channel and group
        // they already hold.
        if (!streamSettings.isFacebookEnabled()) {
            return;
        }

        FacebookAccountManager fbManager = FacebookAccountManager.getInstance(this);
        // The stored audience is parsed into a channel, a group, a string or anything else, and
        // the branches below act on that type.
        Object target = LiveAccountResolver.parseAudience(fbManager.getAudience());

        // A channel target keeps its channel and a group target its group. Every other outcome,
        // including a null from the resolver, clears both channel and group.
        if (target instanceof ChannelInfo) {
            streamSettings.setChannel((ChannelInfo) target);
            streamSettings.setGroup(null);
        } else if (target instanceof GroupTarget) {
            streamSettings.setChannel(null);
            streamSettings.setGroup((GroupTarget) target);
            // Only the group branch also drops the live video id, so a later fetchFacebookLiveInfo
            // passes a null video id.
            streamSettings.setLiveVideoId(null);
        } else if (target instanceof String) {
            streamSettings.setGroup(null);
            streamSettings.setChannel(null);
        } else {
            streamSettings.setGroup(null);
            streamSettings.setChannel(null);
        }
    }

    @Override
    public void onOptionSelected(int optionId, Object data) {
        // Row ids not listed fall through and do nothing; only the logout row uses data, cast to
        // LogoutInfo.
        switch (optionId) {
            case R.id.multicast_live_setting_item_video_resolution:
                showResolutionPicker();
                break;
            case R.id.multicast_live_setting_choose_ytb_channel:
                chooseYoutubeChannel();
                break;
            case R.id.multicast_live_setting_share_live_address:
                shareLiveAddress();
                break;
            case R.id.multicast_live_setting_logout:
                showLogoutDialog((PlatformAccountItem.LogoutInfo) data);
                break;
        }
    }

    private void showResolutionPicker() {
        // The dialog opens on the stored index; a pick saves its position and shows its label on
        // the resolution row.
        ResolutionPickerDialog.show(this, shareOptions.getSelectedResolution(),
                shareOptions.getResolutions(),
                (parent, position, selected) -> {
                    shareOptions.setSelectedResolution(position);
                    adapter.updateItemValue(R.id.multicast_live_setting_item_video_resolution, selected.label);
                });
    }

    private void chooseYoutubeChannel() {
        LoginManager loginManager = LoginManager.getInstance(this);
        // Success opens MultiCastCreateLiveActivity and closes this screen; failure is only logged
        // with its code.
        loginManager.login(new LoginCallback() {
            @Override
            public void onSuccess() {
                AppLog.log("mcsa", "choose channel success");
                MultiCastCreateLiveActivity.start(MultiCastSettingActivity.this);
                MultiCastSettingActivity.this.finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                AppLog.log("mcsa", "choose channel failed." + errorCode);
            }
        });
    }

    private void shareLiveAddress() {
        // Each missing prerequisite starts a fetch and returns; that fetch's success calls this
        // method again, so Facebook is settled before Twitch and the dialog opens only when
        // neither is missing.
        if (needsFacebookLogin()) {
            refreshFacebookToken();
            return;
        }

        if (needsTwitchLogin()) {
            startTwitchAuth();
            return;
        }

        // The fast-click filter sits after both prerequisite checks, so it only guards opening the
        // dialog.
        if (ClickGuard.isFastClick()) {
            return;
        }

        String shareText = buildShareText();
        // Stops the spinner started by refreshFacebookToken or startTwitchAuth, before the empty
        // case below can end the flow.
        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);

        // Null means buildShareText found no linked platform.
        if (shareText == null) {
            Toaster.showToast(R.string.screenrec_no_login_platform);
            return;
        }

        ShareAnalytics.logShareClick();
        ShareDialogHelper.showShareDialog(this, shareText, new ShareTargetResolver.ShareListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onShareClicked(String name, String className, String packageName) {}

            @Override
            public String getShareText(String text, String packageName) {
                // Messenger gets a single platform's value instead of the full share text
                if ("com.facebook.orca".equals(packageName)) {
                    // Messenger receives the account name alone rather than the multi-line text.
                    return getActiveAccountName();
                }
                return text;
            }
        });
    }

    private String getActiveAccountName() {
        String accountName = "";
        // Picks the first linked platform in the order YouTube, Facebook (only when also enabled),
        // Twitch, the same order buildShareText uses; with none linked the result is the empty
        // string.
        if (shareOptions.isYoutubeLinked()) {
            accountName = AccountManager.getInstance(this).getAccountName();
        } else if (sessionData.facebookSettings.isFacebookEnabled() && shareOptions.isFacebookLinked()) {
            accountName = FacebookAccountManager.getInstance(this).getAccountName();
        } else if (shareOptions.isTwitchLinked()) {
            accountName = TwitchAccountManager.getInstance(this).getAccountName();
        }
        return accountName;
    }

    private void refreshFacebookToken() {
        // Starts the spinner on the share row; each failure path below stops it, and on success
        // shareLiveAddress stops it once nothing is missing.
        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, true);

        // A session using the Facebook SDK token refreshes it first; otherwise a token is built
        // from the stored stream settings and the fetch starts at once.
        if (sessionData.facebookSettings.usesFacebookToken()) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    // The refresh cannot be cancelled: a screen left meanwhile drops the answer.
                    if (isDestroyed()) {
                        return;
                    }
                    // Live info is requested only when the refreshed token carries the
                    // user_managed_groups permission; without it the spinner stops and the user is
                    // asked to authorize.
                    if (FacebookPermissionChecker.hasPermission("user_managed_groups")) {
                        fetchFacebookLiveInfo(accessToken);
                    } else {
                        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                        Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                    }
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException e) {
                    adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                    Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                }
            });
        } else {
            fetchFacebookLiveInfo(StreamConfigFactory.create(sessionData.facebookSettings));
        }
    }

    private void fetchFacebookLiveInfo(AccessToken token) {
        // A stored host URL means live info was already fetched, so only the share URL is
        // requested.
        if (TextUtils.isEmpty(sessionData.facebookSettings.getLiveHostUrl())) {
            // Cancelling before replacing the handle keeps a single live-info request in flight,
            // the one onDestroy cancels.
            FacebookLiveApi.cancel(facebookLiveRequest);
            facebookLiveRequest = FacebookLiveApi.requestLiveInfo(
                    sessionData.facebookSettings.getLiveVideoId(),
                    token,
                    new FacebookLiveApi.LiveInfoCallback() {
                        @Override
                        public void onSuccess(String videoId, String hostUrl, String secretKey) {
                            AppLog.log("mcsa", "liveVideoId: " + videoId + "  sLiveHostUrl = " + hostUrl);
                            // Storing the host URL makes the first URL test in needsFacebookLogin
                            // fail on the next pass, as long as the value is non-empty.
                            sessionData.facebookSettings.setLiveVideoId(videoId);
                            sessionData.facebookSettings.setLiveHostUrl(hostUrl);
                            sessionData.facebookSettings.setLiveSecretKey(secretKey);
                            fetchShareUrl();
                        }

                        @Override
                        public void onError(FacebookRequestError error) {
                            // A null error shows no message; the spinner is stopped either way
                            // below.
                            if (error != null) {
                                FacebookErrorHandler.handle(error, new FacebookErrorHandler.Callback() {
                                    @Override
                                    public void onAuthorizationRequired() {
                                        Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        Toaster.showMessage(getString(R.string.screenrec_failed_to_connect_facebook));
                                    }

                                    @Override
                                    public void onErrorCode(int errorCode) {
                                        Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                                    }

                                    @Override
                                    public void onConnectionFailed() {
                                        Toaster.showMessage(getString(R.string.screenrec_failed_to_connect_facebook));
                                    }
                                });
                            }
                            adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                        }

                        @Override
                        public void onCancel() {
                            adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                            Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                        }
                    }
            );
        } else {
            fetchShareUrl();
        }
    }

    private void fetchShareUrl() {
        FacebookLiveApi.cancel(shareUrlRequest);
        // The request is keyed by the live host URL that fetchFacebookLiveInfo stored or found
        // already set.
        shareUrlRequest = FacebookLiveApi.requestShareUrl(
                sessionData.facebookSettings.getLiveHostUrl(),
                new FacebookLiveApi.ShareUrlCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Kept in the session, which needsFacebookLogin reads, and in
                        // FacebookAccountManager below; with both URLs non-empty the call to
                        // shareLiveAddress moves on to the Twitch check.
                        sessionData.facebookSettings.setShareUrl(url);
                        sessionData.facebookSettings.setShortShareUrl(FacebookLiveApi.toShortUrl(url));

                        FacebookAccountManager fbManager = FacebookAccountManager.getInstance(MultiCastSettingActivity.this);
                        fbManager.setShareUrl(url);

                        AppLog.log("mcsa", "multi setting share url = " + url);

                        shareLiveAddress();
                    }

                    @Override
                    public void onError() {
                        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                        Toaster.showMessage(getString(R.string.screenrec_facebook_live_authorize_prompt));
                    }

                    @Override
                    public void onConnectFailed() {
                        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                        Toaster.showMessage(getString(R.string.screenrec_failed_to_connect_facebook));
                    }
                }
        );
    }

    private void startTwitchAuth() {
        // Same spinner contract as refreshFacebookToken: failure stops it here, success leaves it
        // to shareLiveAddress.
        adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, true);

        TwitchApi.StreamInfoCallback callback = new TwitchApi.StreamInfoCallback() {
            @Override
            public void onSuccess(TwitchStreamInfo info) {
                // The lookup cannot be cancelled: a screen left meanwhile drops the answer.
                if (isDestroyed()) {
                    return;
                }
                // The id goes to both the session and the account manager; needsTwitchLogin reads
                // the manager's copy, so that write is what ends the loop when the id is
                // non-empty.
                sessionData.twitchSettings.setChannelId(info.channelId);
                TwitchAccountManager manager = TwitchAccountManager.getInstance(MultiCastSettingActivity.this);
                manager.setChannelId(info.channelId);
                shareLiveAddress();
            }

            @Override
            public void onFailure(int statusCode, ErrorInfo errorInfo) {
                adapter.setItemLoading(R.id.multicast_live_setting_share_live_address, false);
                Toaster.showMessage(R.string.screenrec_fail_to_connect_twitch);
            }
        };

        TwitchApi.fetchStreamInfo(TwitchSessionHolder.getSession(), "", callback);
    }

    /**
     * True only when Facebook is both enabled and linked, and either the live host URL or the
     * share URL the fetch stores is still empty.
     */
    private boolean needsFacebookLogin() {
        return sessionData.facebookSettings.isFacebookEnabled() &&
                shareOptions.isFacebookLinked() &&
                (TextUtils.isEmpty(sessionData.facebookSettings.getLiveHostUrl()) ||
                        TextUtils.isEmpty(sessionData.facebookSettings.getShareUrl()));
    }

    private boolean needsTwitchLogin() {
        // Reads the channel id from TwitchAccountManager, not from the session's twitchSettings.
        return shareOptions.isTwitchLinked() &&
                TextUtils.isEmpty(TwitchAccountManager.getInstance(this).getChannelId());
    }

    private String buildShareText() {
        String appName = getString(R.string.app_name);
        String baseMessage = getString(R.string.screenrec_multiple_platform_share, appName);
        StringBuilder shareText = new StringBuilder(baseMessage);
        // Starts true and is cleared by every platform line appended; still true at the end means
        // no line was added and the method returns null. Example: with only Twitch linked the
        // result is the base message plus one line, the Twitch label, ": " and the account name.
        boolean hasPlatform = true;

        if (shareOptions.isYoutubeLinked()) {
            shareText.append("\n")
                    .append(getString(R.string.screenrec_common_youtube))
                    .append(": ")
                    .append(AccountManager.getInstance(this).getAccountName());
            hasPlatform = false;
        }

        // Facebook is listed only when it is both enabled in the session and linked, matching
        // getActiveAccountName.
        if (sessionData.facebookSettings.isFacebookEnabled() && shareOptions.isFacebookLinked()) {
            shareText.append("\n")
                    .append(getString(R.string.screenrec_common_facebook))
                    .append(": ")
                    .append(FacebookAccountManager.getInstance(this).getAccountName());
            hasPlatform = false;
        }

        if (shareOptions.isTwitchLinked()) {
            shareText.append("\n")
                    .append(getString(R.string.screenrec_common_twitch))
                    .append(": ")
                    .append(TwitchAccountManager.getInstance(this).getAccountName());
            hasPlatform = false;
        }

        return hasPlatform ? null : shareText.toString();
    }

    private void showLogoutDialog(PlatformAccountItem.LogoutInfo info) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle((String) null);
        dialog.setCanceledOnTouchOutside(true);

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.screenrec_multicast_logout_dialog, null);
        ImageView iconView = dialogView.findViewById(R.id.logout_icon);

        // Any other platform keeps the icon set in the layout.
        if (info.platform == PlatformAccountItem.LogoutInfo.Platform.YOUTUBE) {
            iconView.setImageResource(R.drawable.screenrec_icon_youtube_normal);
        } else if (info.platform == PlatformAccountItem.LogoutInfo.Platform.FACEBOOK) {
            iconView.setImageResource(R.drawable.screenrec_icon_facebook_normal);
        } else if (info.platform == PlatformAccountItem.LogoutInfo.Platform.TWITCH) {
            iconView.setImageResource(R.drawable.screenrec_icon_twitch_normal);
        }

        TextView messageView = dialogView.findViewById(R.id.logout_message);
        messageView.setText(info.message);
        dialog.setView(dialogView);
        // Confirm logs out first and then dismisses; cancel has no listener, so it only closes the
        // dialog.
        dialog.setPositiveButton(R.string.screenrec_common_confirm, (d, which) -> {
            logoutPlatform(info);
            d.dismiss();
        });
        dialog.setNegativeButton(R.string.screenrec_common_cancel, null);
        dialog.show();
    }

    private void logoutPlatform(PlatformAccountItem.LogoutInfo info) {
        // Only YouTube is signed out through LoginManager and loses its channel row; Facebook and
        // Twitch just switch their live manager off, while each of the three branches refreshes
        // the adapter rows and logs an analytics event. An unknown platform does nothing.
        if (info.platform == PlatformAccountItem.LogoutInfo.Platform.YOUTUBE) {
            LoginManager.getInstance(this).logout();
            adapter.updateAfterLogout(info);
            adapter.hideItem(R.id.multicast_live_setting_choose_ytb_channel);
            ShareAnalytics.logLogout("youtube");
        } else if (info.platform == PlatformAccountItem.LogoutInfo.Platform.FACEBOOK) {
            FacebookLiveManager.getInstance().setEnabled(false);
            adapter.updateAfterLogout(info);
            ShareAnalytics.logLogout("facebook");
        } else if (info.platform == PlatformAccountItem.LogoutInfo.Platform.TWITCH) {
            TwitchLiveManager.getInstance().setEnabled(false);
            adapter.updateAfterLogout(info);
            ShareAnalytics.logLogout("twitch");
        }
    }

    @Override
    protected String getPlatformName() {
        // Fixed identifiers returned to LiveBaseActivity for this screen.
        return "multicast";
    }

    @Override
    public String getPageName() {
        return "multicast_setting";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the two stored Facebook requests; the token refresh and Twitch lookup have no
        // handle and check isDestroyed in their callbacks instead.
        FacebookLiveApi.cancel(facebookLiveRequest);
        FacebookLiveApi.cancel(shareUrlRequest);
        // Releases the shared session so a later launch must supply a new one; a screen re-created
        // for a configuration change (rotation) keeps it.
        if (!isChangingConfigurations()) {
            sessionData = null;
        }
    }
}
