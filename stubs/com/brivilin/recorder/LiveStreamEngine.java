package com.brivilin.recorder;

/**
 * Stands in for the live push engine (screen capture, encoding and the RTMP push, which are not
 * rebuilt): connecting records the ingestion URL it pushes to and reports the connection; no
 * pixels are sent. Also holds the engine's state names and listener types.
 */
public class LiveStreamEngine {

    public enum State {
        STOPPED,
        CONNECTING,
        LIVING
    }

    public interface PermissionListener {
        void onPermissionDenied();

        void onPermissionGranted();
    }

    public interface ConnectListener {
        void onConnected();

        void onEncodeError(Exception e);

        void onConnectServerFailed(String msg);
    }

    private static String pushUrl;

    /** Starts pushing to an rtmp:// URL; any other URL cannot be reached. */
    public static void connect(String url, ConnectListener listener) {
        if (url == null || !url.startsWith("rtmp://")) {
            listener.onConnectServerFailed("cannot reach " + url);
            return;
        }
        pushUrl = url;
        listener.onConnected();
    }

    public static void disconnect() {
        pushUrl = null;
    }

    /** Where the stream is pushed, or null when it is not. */
    public static String getPushUrl() {
        return pushUrl;
    }
}
