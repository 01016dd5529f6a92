package com.brivilin.recorder;

/**
 * One entry of a picker's current selection: the media id the picker uses for the item, and the
 * item itself.
 */
public class MediaEntry {
    private final String mediaId;
    private final MediaItem item;

    public MediaEntry(String mediaId, MediaItem item) {
        this.mediaId = mediaId;
        this.item = item;
    }

    public String getMediaId() {
        return mediaId;
    }

    public MediaItem getItem() {
        return item;
    }
}
