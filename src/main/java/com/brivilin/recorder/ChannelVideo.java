/*
 * Holds one video's feed fields and carries them between Android components as a Parcel. Identity
 * rests on videoId alone, so two copies that differ in title or live flag count as the same item
 * in lists and sets.
 */
package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A live stream or video of the feed or of a channel's list; equal when the video ids are. */
public class ChannelVideo implements Parcelable {
    public String videoId;
    public String title;
    public String thumbnailUrl;
    public boolean isLive;
    public String liveChatId;
    public LiveChannelInfo channel;

    public ChannelVideo() {
    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them. Changing one order
     * without the other misreads every later field.
     */
    protected ChannelVideo(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        // The boolean travels as an int, with 1 for true and 0 for false, matching writeToParcel.
        isLive = in.readInt() != 0;
        liveChatId = in.readString();
        // The nested channel is rebuilt with LiveChannelInfo's own class loader.
        channel = in.readParcelable(LiveChannelInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeInt(isLive ? 1 : 0);
        dest.writeString(liveChatId);
        dest.writeParcelable(channel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelVideo> CREATOR = new Creator<ChannelVideo>() {
        @Override
        public ChannelVideo createFromParcel(Parcel in) {
            return new ChannelVideo(in);
        }

        @Override
        public ChannelVideo[] newArray(int size) {
            return new ChannelVideo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two videos with null ids are equal, because TextUtils.equals treats two nulls as equal.
        return o instanceof ChannelVideo && TextUtils.equals(videoId, ((ChannelVideo) o).videoId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals for null ids.
        return videoId == null ? 0 : videoId.hashCode();
    }

    @Override
    public String toString() {
        return "ChannelVideo{" + videoId + ", " + title + ", live=" + isLive + ", " + channel + "}";
    }
}
