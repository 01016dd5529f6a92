package com.brivilin.recorder;

/**
 * Process-wide live and recording flags, read by the home page, notifications and live pages.
 */
public class LiveStatus {

    /** A live stream is being pushed. */
    public static boolean isLiving;

    /** A live stream is being set up (stream URL fetched, server connecting). */
    public static boolean isPreparing;

    /** The screen is being recorded. */
    public static boolean isRecording;

    /** The small live window stays open while the watch page is left. */
    public static boolean secondaryWindowKept;

    /** The live watch page plays full screen. */
    public static boolean inFullscreen;

    /** State of a live start: STOPPED, PREPARED, then FETCHING the stream URL, then LIVING. */
    public enum State {
        STOPPED,
        PREPARED,
        FETCHING,
        LIVING
    }

    /** Told when a live start begins fetching, or needs the mobile-network permission. */
    public interface StartListener {
        void onStartFetch();

        void onNeedMobilePermission();
    }

    /** Told when the stream is live, or the server or encoder failed. */
    public interface StateListener {
        void onLiveStarted();

        void onConnectServerFailed(String errorTip);

        void onEncodeError(Exception e);
    }
}
