package com.brivilin.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or listed media file (video or image). Pickers return lists of these under the extra
 * "SELECTED_MEDIAS". A folder entry of a picker uses the same class with the folder name and count.
 */
public class MediaItem implements Parcelable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private long id;
    private String path;
    private int type;
    private String folderName;
    private int folderCount;
    private int sortOrder;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        type = in.readInt();
        folderName = in.readString();
        folderCount = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(folderName);
        dest.writeInt(folderCount);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /** The MediaStore id (0 for a folder entry or a file not from MediaStore). */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** TYPE_VIDEO or TYPE_IMAGE; 0 for a folder entry. */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    /** Position in the loaded list: newest first. */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
