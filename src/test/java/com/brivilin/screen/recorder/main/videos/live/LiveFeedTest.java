/*
 * Robolectric tests for the live tab of HomeActivity, LiveDetailActivity and
 * ChannelVideosActivity, all run against a StandInServer whose FeedApi is seeded in setUp with
 * channel c1 (count 100) and live video v1 (42 watchers). watchPage builds the same parcel the
 * feed passes on, and channelPage goes from that page through the avatar, so each page is reached
 * the way a user reaches it. Sign-in comes from NetworkTest.signIn or from the recorder.account
 * system properties; tearDown clears those properties. The shared LocalBroadcastManager is reset
 * both before and after each test, so pages left open by other tests never receive sign-in
 * broadcasts.
 */
package com.brivilin.screen.recorder.main.videos.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivilin.recorder.ChannelVideo;
import com.brivilin.recorder.LiveChannelInfo;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.server.FeedApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.videos.live.channel.ChannelVideosActivity;
import com.brivilin.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.brivilin.screen.recorder.main.videos.live.detail.LiveDetailActivity;
import com.brivilin.screen.recorder.main.videos.live.player.youtube.YouTubeLivePlayer;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** The live feed tab, the watch page and the channel page against the stand-in feed server. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * The server's feed area; tests seed and read channels, videos, chat and subscribers through
     * it while the pages are open.
     */
    private FeedApi feed;

    @Before
    public void setUp() throws Exception {
        // Done before the server starts so that no earlier page reacts to anything this test
        // broadcasts.
        dropPagesOfEarlierTests();
        server = StandInServer.start();
        feed = server.area(FeedApi.class);
        feed.addChannel("c1", "Ann plays", 100);
        feed.addVideo("c1", "v1", "Speedrun", true, 42);
        // A device with the YouTube app: otherwise the watch page hands over to the browser.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing this package makes the watch page stay in the app rather than handing off, as
        // the comment above states.
        shadowOf(app.getPackageManager()).installPackage(youtube);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        dropPagesOfEarlierTests();
        // These properties are set directly by one test; clearing them keeps a signed-in account
        // from carrying into later tests in the same JVM.
        System.clearProperty("recorder.account.name");
        System.clearProperty("recorder.account.id");
        System.clearProperty("recorder.account.token");
    }

    /** Pages that earlier tests left open stay registered for sign-in broadcasts in the shared instance. */
    private static void dropPagesOfEarlierTests() throws Exception {
        // Setting the static instance to null makes the next getInstance create a new manager with
        // no registered receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * RecyclerView has no view holders until it is measured and laid out; 1080 wide with an exact
     * height lets findViewHolderForAdapterPosition and scrollBy work.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The watch page of a live of the channel, as the feed hands it over. */
    private LiveDetailActivity watchPage(String channelId) {
        // The values match the seeded v1 so that the page's server lookups find the video and its
        // chat.
        LiveChannelInfo channel = new LiveChannelInfo();
        channel.channelId = channelId;
        channel.name = "Ann plays";
        ChannelVideo video = new ChannelVideo();
        video.videoId = "v1";
        video.title = "Speedrun";
        video.isLive = true;
        video.liveChatId = "chat-v1";
        video.channel = channel;
        Bundle params = new Bundle();
        params.putParcelable("liveInfo", video);
        // A bare activity serves as the caller, because start needs an activity to launch from.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        LiveDetailActivity.start(feed, params);
        return (LiveDetailActivity) AppStartTest.follow(feed);
    }

    /** The channel page, opened from the avatar on the watch page. */
    private ChannelVideosActivity channelPage(String channelId) {
        LiveDetailActivity watch = watchPage(channelId);
        watch.findViewById(R.id.live_detail_author_image).performClick();
        return (ChannelVideosActivity) AppStartTest.follow(watch);
    }

    @Test
    public void aLiveOpenedFromTheFeedShowsItsTitleAndWatcherCountFromTheServer() {
        HomeActivity home = AppStartTest.home();
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.live_feed_recycle_view);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(list, 1000);
        // Layout at 1000 high is enough for the one item to get a view holder that can be clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = AppStartTest.follow(home);
        assertEquals("Speedrun", ((TextView) detail.findViewById(R.id.live_detail_title)).getText().toString());
        TextView watchers = detail.findViewById(R.id.live_detail_number);
        // The title is checked immediately, but the watcher count is waited for, since it arrives
        // from the server after the page opens.
        NetworkTest.waitFor(() -> "42 watching".equals(watchers.getText().toString()));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyView() throws IOException {
        // A new server replaces the one seeded in setUp, so the feed request returns no channels.
        server.stop();
        server = StandInServer.start();
        HomeActivity home = AppStartTest.home();
        ((ViewPager) home.findViewById(R.id.screenrec_view_pager)).setCurrentItem(2);
        View empty = home.findViewById(R.id.live_feed_empty_view).findViewById(R.id.empty_view);
        NetworkTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCommentSentWhileSignedInReachesTheChat() {
        NetworkTest.signIn(app, "Ann", "u1");
        Activity detail = watchPage("c1");
        TextView edit = detail.findViewById(R.id.comment_edittext);
        edit.setText("hello");
        detail.findViewById(R.id.comment_send_btn).performClick();
        NetworkTest.waitFor(() -> feed.chat("v1").size() == 1);
        Map<String, Object> message = feed.chat("v1").get(0);
        assertEquals("hello", message.get("message"));
        assertEquals("u1", message.get("userId"));
        // The field is expected to be cleared once the message is sent.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aSignedInUserCommentsOnARecordedVideo() {
        NetworkTest.signIn(app, "Ann", "u1");
        // v2 is a recorded video with 7 watchers; the parcel below carries only its id and channel
        // id.
        feed.addVideo("c1", "v2", "Old run", false, 7);
        ChannelVideo video = new ChannelVideo();
        video.videoId = "v2";
        video.channel = new LiveChannelInfo();
        video.channel.channelId = "c1";
        Bundle params = new Bundle();
        params.putParcelable("liveInfo", video);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveDetailActivity.start(from, params);
        Activity detail = AppStartTest.follow(from);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_edit_panel).getVisibility());
        TextView edit = detail.findViewById(R.id.comment_edittext);
        edit.setText("nice");
        detail.findViewById(R.id.comment_send_btn).performClick();
        // Waits for both conditions: the field cleared and enabled again.
        NetworkTest.waitFor(() -> edit.getText().length() == 0 && edit.isEnabled());
    }

    @Test
    public void theCommentFieldAsksASignedOutUserToSignIn() {
        Activity detail = watchPage("c1");
        detail.findViewById(R.id.comment_edittext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign in to comment", ShadowToast.getTextOfLatestToast());
        // The signed-out tap sends nothing to the chat.
        assertTrue(feed.chat("v1").isEmpty());
    }

    @Test
    public void signingInFromTheCommentFieldShowsTheChannelAlreadySubscribed() {
        // u1 is already a subscriber on the server, but the page opens signed out and first shows
        // Subscribe.
        feed.channel("c1").subscribers.add("u1");
        Activity detail = watchPage("c1");
        TextView button = detail.findViewById(R.id.live_detail_subscribe_btn);
        NetworkTest.waitFor(() -> "Subscribe".equals(button.getText().toString()));
        System.setProperty("recorder.account.name", "Ann");
        System.setProperty("recorder.account.id", "u1");
        System.setProperty("recorder.account.token", "token-u1");
        // The comment-field tap starts sign-in, which the test completes through the properties
        // above as u1; the button must then turn to Subscribed without any subscribe click.
        detail.findViewById(R.id.comment_edittext).performClick();
        NetworkTest.waitFor(() -> "Subscribed".equals(button.getText().toString()));
    }

    @Test
    public void aPlayerLoadErrorShowsReloadAndReloadPlays() {
        LiveDetailActivity watch = watchPage("c1");
        YouTubeLivePlayer player = watch.findViewById(R.id.live_player);
        // A load that fails: the stand-in player cannot find an empty id.
        player.loadVideo("");
        shadowOf(Looper.getMainLooper()).idle();
        View reload = watch.findViewById(R.id.media_controller_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reload click plays the video again on its own, with no extra call from the test.
        assertTrue(player.isPlaying());
    }

    @Test
    public void fullscreenWithAutoRotateKeepsLandscapeUntilTheDeviceIsTurnedSideways() {
        // Auto-rotate is switched on and an accelerometer is registered before the page opens, so
        // the page can find the sensor when full screen starts.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LiveDetailActivity watch = watchPage("c1");
        watch.findViewById(R.id.media_controller_full_screen).performClick();
        // The page turns to landscape as asked while the user still holds the device upright.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, watch.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, watch.getRequestedOrientation());
    }

    @Test
    public void theChannelPageLoadsTheNextPageOnScroll() {
        // Adds v2 to v15, fourteen videos, so c1 has 15 in all: a first page of 10 and a second
        // page of 5.
        for (int i = 2; i <= 15; i++) {
            feed.addVideo("c1", "v" + i, "Video " + i, false, i);
        }
        ChannelVideosActivity page = channelPage("c1");
        RecyclerView list = page.findViewById(R.id.channel_feed_recycle_view);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        layout(list, 300);
        // Scrolling 700 in a list 300 high reaches the end of the first page, which triggers
        // loading the next one.
        list.scrollBy(0, 700);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void subscribeChangesTheButtonAndTheServer() {
        NetworkTest.signIn(app, "Ann", "u1");
        LiveDetailActivity watch = watchPage("c1");
        // Someone else subscribes meanwhile: the channel page shows the server's count once loaded.
        feed.channel("c1").subscribers.add("u2");
        watch.findViewById(R.id.live_detail_author_image).performClick();
        ChannelVideosActivity page = (ChannelVideosActivity) AppStartTest.follow(watch);
        TextView button = page.findViewById(R.id.subscribe_btn_text);
        TextView count = page.findViewById(R.id.subscribe_count);
        // 100 from the seed plus u2 gives 101; u1's subscribe below makes 102.
        NetworkTest.waitFor(() -> "101 subscribers".equals(count.getText().toString()));
        assertEquals("Subscribe", button.getText().toString());

        page.findViewById(R.id.subscribe_btn).performClick();
        NetworkTest.waitFor(() -> "Subscribed".equals(button.getText().toString()));
        assertTrue(feed.channel("c1").subscribers.contains("u1"));
        assertEquals("102 subscribers", count.getText().toString());

        // The second click goes to a different view id, which switches the subscription back off.
        page.findViewById(R.id.screenrec_subscribe_btn).performClick();
        NetworkTest.waitFor(() -> "Subscribe".equals(button.getText().toString()));
        assertFalse(feed.channel("c1").subscribers.contains("u1"));
    }

    @Test
    public void signingOutShowsTheSubscribeButtonThatAFailedCheckHid() {
        NetworkTest.signIn(app, "Ann", "u1");
        // c9 is not seeded, so the subscription check fails and the button layout is hidden with
        // INVISIBLE.
        ChannelVideosActivity page = channelPage("c9");
        View button = page.findViewById(R.id.screenrec_subscribe_btn_layout);
        NetworkTest.waitFor(() -> button.getVisibility() == View.INVISIBLE);

        LoginManager.getInstance(app).logout();
        // Logout reaches the page as a broadcast; draining the looper delivers it before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void subscribingSignedOutAsksToSignIn() {
        ChannelVideosActivity page = channelPage("c1");
        page.findViewById(R.id.screenrec_subscribe_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign in to subscribe", ShadowToast.getTextOfLatestToast());
        // The signed-out tap only raises a toast; the server's subscriber set stays empty.
        assertTrue(feed.channel("c1").subscribers.isEmpty());
    }

    @Test
    public void donateOpensTheChannelsDonatePage() {
        // The donate address has to be set before the page opens, because the button only appears
        // once the channel loads with one.
        feed.channel("c1").donateUrl = "https://donate.example/c1";
        ChannelVideosActivity page = channelPage("c1");
        View donate = page.findViewById(R.id.donate_btn);
        NetworkTest.waitFor(() -> donate.getVisibility() == View.VISIBLE);
        donate.performClick();
        Activity web = AppStartTest.follow(page);
        assertEquals(DonateWebActivity.class, web.getClass());
        assertEquals("https://donate.example/c1", shadowOf((WebView) web.findViewById(R.id.donate_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aServerErrorShowsRetryAndRetryReloads() {
        // c9 is unknown to the server, so loading fails and the retry view is shown.
        ChannelVideosActivity page = channelPage("c9");
        View retry = page.findViewById(R.id.try_view);
        NetworkTest.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Seeding c9 afterwards lets the retry succeed with one video, and the empty view is then
        // gone.
        feed.addChannel("c9", "Bo", 5);
        feed.addVideo("c9", "b1", "Bo's run", false, 1);
        page.findViewById(R.id.retry_button).performClick();
        RecyclerView list = page.findViewById(R.id.channel_feed_recycle_view);
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, page.findViewById(R.id.channel_feed_empty_view).getVisibility());
    }
}
