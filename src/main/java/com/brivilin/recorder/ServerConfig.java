/*
 * A mutable Parcelable holder for one RTMP server's settings, passed between components in a
 * Parcel. Text fields start as empty strings and the ints as zero, so an unfilled config has no
 * null text until a setter or a parcel stores one.
 */
package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/** A saved RTMP server: address, stream key, name, its index and whether it is the default. */
public class ServerConfig implements Parcelable {

    private String url = "";
    private String password = "";
    private String name = "";
    private int configIndex;
    private int selected;

    public ServerConfig() {
    }

    protected ServerConfig(Parcel in) {
        url = in.readString();
        password = in.readString();
        name = in.readString();
        configIndex = in.readInt();
        selected = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as three strings then two ints, the exact order the Parcel constructor reads
        // them back; changing one side without the other would put values into the wrong fields.
        dest.writeString(url);
        dest.writeString(password);
        dest.writeString(name);
        dest.writeInt(configIndex);
        dest.writeInt(selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<ServerConfig> CREATOR = new Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel in) {
            return new ServerConfig(in);
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConfigIndex() {
        return configIndex;
    }

    public void setConfigIndex(int configIndex) {
        this.configIndex = configIndex;
    }

    /** 1 for the default server, else 0. */
    public int getSelected() {
        return selected;
    }

    /**
     * Any int is stored; ServerAdapter marks a row as the default only when this is 1.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
