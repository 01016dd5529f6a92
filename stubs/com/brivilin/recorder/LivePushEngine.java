package com.brivilin.recorder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the RTMP push and its encoder (a device capture and an RTMP server; not rebuilt).
 * It opens a TCP connection to the host and port of the rtmp:// URL (1935 when none is given) and
 * records the stream state; no video is encoded or sent. An unreachable
 * server fails the start with "connect_failed".
 */
public class LivePushEngine {

    public enum State {
        CONNECTING,
        LIVE,
        PAUSED,
        STOPPED,
        ERROR
    }

    public interface Callback {
        void onConnected();

        void onFailed(String reason);
    }

    private final String url;
    private volatile State state = State.STOPPED;
    private Socket socket;

    public LivePushEngine(String url, String streamKey) {
        this.url = url;
    }

    /** Connects on a worker thread; the callback is called on that thread. */
    public void connect(Callback callback) {
        state = State.CONNECTING;
        new Thread(() -> {
            Socket s = new Socket();
            try {
                URI uri = URI.create(url);
                int port = uri.getPort() == -1 ? 1935 : uri.getPort();
                s.connect(new InetSocketAddress(uri.getHost(), port), 5000);
            } catch (IOException | RuntimeException e) {
                closeQuietly(s);
                synchronized (this) {
                    if (state != State.CONNECTING) {
                        return;
                    }
                    state = State.ERROR;
                }
                callback.onFailed("connect_failed");
                return;
            }
            synchronized (this) {
                if (state != State.CONNECTING) {
                    closeQuietly(s);
                    return;
                }
                socket = s;
                state = State.LIVE;
            }
            callback.onConnected();
        }, "live-push").start();
    }

    public synchronized void pause() {
        if (state == State.LIVE) {
            state = State.PAUSED;
        }
    }

    public synchronized void resume() {
        if (state == State.PAUSED) {
            state = State.LIVE;
        }
    }

    public synchronized void stop() {
        state = State.STOPPED;
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
    }

    public State getState() {
        return state;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
