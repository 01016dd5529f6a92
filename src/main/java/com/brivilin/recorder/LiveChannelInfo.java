/*
 * A mutable holder of one channel's display and subscription state that can travel in an Intent or
 * Bundle as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Each boolean is carried as an int 1 or 0, and the donate page as a
 * nested Parcelable.
 */
package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A YouTube channel as the live feed, the watch page, the channel page and its header show it:
 * name, avatar, badges, subscriber count and the viewer's subscription, and the donate page.
 */
public class LiveChannelInfo implements Parcelable {
    public String channelId;
    public String name;
    public String avatarUrl;
    public boolean verified;
    public boolean featured;
    public long subscriberCount;
    public boolean hideSubscriberCount;
    public boolean hideSubscribeButton;
    public boolean subscribed;
    public boolean canSubscribe;
    public DonateInfo donateInfo;

    public LiveChannelInfo() {
    }

    /**
     * Reads back what writeToParcel wrote, field by field in the same order. Adding, removing or
     * reordering a field in one method but not the other shifts every later read.
     */
    protected LiveChannelInfo(Parcel in) {
        channelId = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
        // Any non-zero int reads as true, which matches the 1 or 0 written below.
        verified = in.readInt() != 0;
        featured = in.readInt() != 0;
        subscriberCount = in.readLong();
        hideSubscriberCount = in.readInt() != 0;
        hideSubscribeButton = in.readInt() != 0;
        subscribed = in.readInt() != 0;
        canSubscribe = in.readInt() != 0;
        // DonateInfo's class loader lets the Parcel find that class's CREATOR, and a null
        // donateInfo written below reads back as null.
        donateInfo = in.readParcelable(DonateInfo.class.getClassLoader());
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isFeatured() {
        return featured;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(featured ? 1 : 0);
        dest.writeLong(subscriberCount);
        dest.writeInt(hideSubscriberCount ? 1 : 0);
        dest.writeInt(hideSubscribeButton ? 1 : 0);
        dest.writeInt(subscribed ? 1 : 0);
        dest.writeInt(canSubscribe ? 1 : 0);
        dest.writeParcelable(donateInfo, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances, so it must stay public
     * static final.
     */
    public static final Creator<LiveChannelInfo> CREATOR = new Creator<LiveChannelInfo>() {
        @Override
        public LiveChannelInfo createFromParcel(Parcel in) {
            return new LiveChannelInfo(in);
        }

        @Override
        public LiveChannelInfo[] newArray(int size) {
            return new LiveChannelInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only the id, name, subscriber count and subscription go into the text; the other fields
        // are left out.
        return "LiveChannelInfo{" + channelId + ", " + name + ", subscribers=" + subscriberCount
                + ", subscribed=" + subscribed + "}";
    }
}
