/*
 * A parcelable pair of a donate page's switch and its URL.
 */
package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/** A channel's donate page: shown only when enabled and the URL is set. */
public class DonateInfo implements Parcelable {
    public boolean enabled;
    public String donateUrl;

    public DonateInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: first the switch as an int, where
     * any non-zero value means enabled, then the URL, which may be null.
     */
    protected DonateInfo(Parcel in) {
        enabled = in.readInt() != 0;
        donateUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(donateUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DonateInfo> CREATOR = new Creator<DonateInfo>() {
        @Override
        public DonateInfo createFromParcel(Parcel in) {
            return new DonateInfo(in);
        }

        @Override
        public DonateInfo[] newArray(int size) {
            return new DonateInfo[size];
        }
    };
}
