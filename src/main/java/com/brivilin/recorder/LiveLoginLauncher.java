package com.brivilin.recorder;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastCreateLiveActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.EditServerActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.RTMPLiveCreateActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel.ServerManagerViewModel;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.YoutubeCreateLiveActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

/** The way into live: the platform choice, then the chosen platform's first screen. */
public class LiveLoginLauncher {

    /** Asks which platform to go live on. */
    public static void choose(Activity activity) {
        ComponentRegistry.LivePlatform[] platforms = ComponentRegistry.LivePlatform.values();
        String[] names = activity.getResources().getStringArray(R.array.screenrec_live_platform_names);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screenrec_live_choose_platform)
                .setItems(names, (dialog, which) -> launch(activity, "home", platforms[which]))
                .show();
    }

    /**
     * RTMP opens the server editor while no server is saved, else the RTMP create screen;
     * YouTube its create screen; Facebook, Twitch and multicast the multicast screen, where each
     * platform is linked.
     */
    public static void launch(Activity activity, String source, ComponentRegistry.LivePlatform platform) {
        LiveBaseActivity.recordLiveSource(activity, platform.name().toLowerCase());
        if (platform == ComponentRegistry.LivePlatform.RTMP) {
            List<ServerConfig> servers = new ServerManagerViewModel().getServers().getValue();
            if (servers == null || servers.isEmpty()) {
                EditServerActivity.start(activity, "entrance");
            } else {
                RTMPLiveCreateActivity.start(activity);
            }
            return;
        }
        if (platform == ComponentRegistry.LivePlatform.YOUTUBE) {
            YoutubeCreateLiveActivity.start(activity, false);
        } else {
            MultiCastCreateLiveActivity.start(activity);
        }
    }
}
