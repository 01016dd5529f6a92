package com.brivilin.recorder;

import android.content.Context;

/**
 * The app's connection to the billing SDK, shared by its screens; Home releases it when it
 * closes. The SDK is a stand-in, so connecting always succeeds. Also keeps downloaded product
 * videos among the local promotion videos.
 */
public class PurchaseHelper {
    private static boolean connected;

    static void connect() {
        connected = true;
    }

    static boolean isConnected() {
        return connected;
    }

    public static void release(Context context) {
        connected = false;
    }

    /**
     * Told of each picture the editor saved; fromOutside marks a picture another app shared in.
     * No paid feature applies to edited pictures, so only the event is logged.
     */
    public static void handleEditedImage(Context context, String path, boolean fromOutside) {
        EventLogger.logEvent("image_edit", "edited_image", fromOutside ? "outside" : "inside");
    }

    /** Keeps a downloaded product video (of product id) as a local promotion video. */
    public static void saveVideo(Context context, String path, boolean scan, long id, String thumbnail,
                                 String adName, String adDesc, String adType) {
        ShareVideoInfo info = new ShareVideoInfo();
        info.setPath(path);
        info.setProductId(id);
        info.setAdName(adName);
        info.setAdDesc(adDesc);
        LocalVideoStore.add(context, info);
    }
}
