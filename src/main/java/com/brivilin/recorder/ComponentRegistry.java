package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

/**
 * Finds the live components of the platform being streamed to, and keeps which platform that is
 * and its session. Asking for a platform's component or config makes that platform current;
 * release, finishLive, exitLive, clearSession and reset drop it again.
 * <p>
 * The multicast session (LiveSessionData) and controller, the RTMP helper and live manager, and
 * YouTube's live manager and session (which is also its navigator and session callback) are made
 * here. Until a platform is chosen, their getters answer null.
 */
public class ComponentRegistry {

    public enum LivePlatform {
        FACEBOOK,
        YOUTUBE,
        TWITCH,
        RTMP,
        MULTICAST
    }

    private static LivePlatform currentPlatform;
    private static LiveSession session;
    private static Object helper;
    private static Object liveManager;
    private static Object liveController;
    private static Object liveNavigator;
    private static Object liveSessionCallback;

    /** Makes the platform current; a new platform starts with fresh components. */
    private static void select(LivePlatform platform) {
        if (currentPlatform == platform) {
            return;
        }
        drop();
        currentPlatform = platform;
        if (platform == LivePlatform.MULTICAST) {
            session = new LiveSessionData();
            liveController = new LiveController(RecorderRecorderApplication.getInstance(), (LiveSessionData) session);
        } else if (platform == LivePlatform.RTMP) {
            helper = new RtmpHelper();
            liveManager = new LiveManager((RtmpHelper) helper);
        } else if (platform == LivePlatform.YOUTUBE) {
            Context context = RecorderRecorderApplication.getInstance();
            YoutubeLiveManager manager = new YoutubeLiveManager(context);
            YoutubeLiveSession youtube = new YoutubeLiveSession(context, manager);
            liveManager = manager;
            session = youtube;
            liveNavigator = youtube;
            liveSessionCallback = youtube;
        }
    }

    private static void drop() {
        currentPlatform = null;
        session = null;
        helper = null;
        liveManager = null;
        liveController = null;
        liveNavigator = null;
        liveSessionCallback = null;
    }

    /** The platform's helper (the RtmpHelper for RTMP). */
    public static Object get(LivePlatform platform) {
        select(platform);
        return helper;
    }

    public static Object getLiveManager() {
        return liveManager;
    }

    public static Object getLiveManager(LivePlatform platform) {
        select(platform);
        return liveManager;
    }

    /** The platform's live settings (the LiveSessionData for MULTICAST). */
    public static Object getLiveConfig(LivePlatform platform) {
        select(platform);
        return session;
    }

    public static Object getLiveController() {
        return liveController;
    }

    public static Object getLiveSession() {
        return session;
    }

    public static Object getLiveNavigator() {
        return liveNavigator;
    }

    public static Object getLiveSessionCallback() {
        return liveSessionCallback;
    }

    public static LiveSession getCurrentSession() {
        return session;
    }

    public static boolean isCurrentPlatform(LivePlatform platform) {
        return currentPlatform == platform;
    }

    public static boolean isLiving(LivePlatform platform) {
        return currentPlatform == platform && LiveStatus.isLiving;
    }

    /** The live page is left: its components go unless a stream is running or starting. */
    public static void release(Activity activity) {
        if (!LiveStatus.isLiving && !LiveStatus.isPreparing) {
            drop();
        }
    }

    /** Leaves the live flow from an idle page: the components go and the page closes. */
    public static void finishLive(Activity activity) {
        drop();
        activity.finish();
    }

    /** Leaves live mode; a page passed as the context closes. */
    public static void exitLive(Context context) {
        drop();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** The platform's account was logged out: its session goes. */
    public static void clearSession(Context context) {
        drop();
    }

    /** Forced exit of the current platform: the live flags are cleared too. */
    public static void reset(Context context) {
        LiveStatus.isLiving = false;
        LiveStatus.isPreparing = false;
        drop();
    }
}
