package com.brivilin.recorder;

/** The live stream's states and the listeners of its start: permission and connection. */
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
}
