package com.brivilin.recorder;

/** Holds the RTMP server a live goes to. */
public class RtmpHelper {

    private ServerConfig server;

    public void useServer(ServerConfig server) {
        this.server = server;
    }

    public ServerConfig getServer() {
        return server;
    }

    /** The server's config index, -1 without a server. */
    public int getServerId() {
        return server == null ? -1 : server.getConfigIndex();
    }
}
