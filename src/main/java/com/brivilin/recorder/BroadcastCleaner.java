/*
 * Singleton that deletes a YouTube broadcast through the live manager held by ComponentRegistry.
 * It logs failures and forwards the outcome to an optional listener.
 */
package com.brivilin.recorder;

/** Deletes an old YouTube broadcast through the current live manager. */
public class BroadcastCleaner {

    private static final BroadcastCleaner INSTANCE = new BroadcastCleaner();

    public static BroadcastCleaner getInstance() {
        return INSTANCE;
    }

    /** The listener may be null. */
    public void deleteBroadcast(String broadcastId, YoutubeLiveManager.ApiListener listener) {
        // The cast requires the registered manager to be a YoutubeLiveManager. When none is
        // registered, the call returns silently and the listener is never told.
        YoutubeLiveManager manager = (YoutubeLiveManager) ComponentRegistry.getLiveManager();
        if (manager == null) {
            return;
        }
        manager.deleteBroadcast(broadcastId, new YoutubeLiveManager.ApiListener() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception error) {
                // Failures are logged before being passed on, so they show even when there is no
                // listener.
                AppLog.warn(YoutubeLiveManager.TAG, "delete broadcast " + broadcastId + " failed: " + error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
