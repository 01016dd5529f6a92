/*
 * A custom reply's id, on switch, send interval and text, copied field by field by the copy
 * constructor and sent through a Parcel.
 */
package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/** One custom reply of the message robot: its text, whether it is on, and how often it is sent. */
public class CustomReplyItem implements Parcelable {
    public long id;
    public boolean enabled;
    /** Interval between two sends, in ms. */
    public long duration;
    public String content;

    public CustomReplyItem() {
    }

    public CustomReplyItem(CustomReplyItem other) {
        id = other.id;
        enabled = other.enabled;
        duration = other.duration;
        content = other.content;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomReplyItem)) {
            return false;
        }
        CustomReplyItem other = (CustomReplyItem) o;
        // Two items are equal only when every field matches; content may be null on either side.
        return id == other.id && enabled == other.enabled && duration == other.duration
                && android.text.TextUtils.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        // Hashing by id alone keeps the equals contract, since equal items always share an id.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        return "CustomReplyItem{id=" + id + ", enabled=" + enabled + ", duration=" + duration + ", content=" + content + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this same order, so changing the order on one
        // side alone corrupts every field after it.
        dest.writeLong(id);
        // The boolean travels as 1 or 0, and only 1 reads back as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(duration);
        dest.writeString(content);
    }

    public static final Creator<CustomReplyItem> CREATOR = new Creator<CustomReplyItem>() {
        @Override
        public CustomReplyItem createFromParcel(Parcel in) {
            CustomReplyItem item = new CustomReplyItem();
            item.id = in.readLong();
            item.enabled = in.readInt() == 1;
            item.duration = in.readLong();
            item.content = in.readString();
            return item;
        }

        @Override
        public CustomReplyItem[] newArray(int size) {
            return new CustomReplyItem[size];
        }
    };
}
