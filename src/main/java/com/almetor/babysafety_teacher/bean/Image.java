/*
 * One local image's metadata, taken from the media store. It is Parcelable so it can cross between
 * components in a Bundle. Every field except size is a string, and the parcel order follows the
 * constructor's argument order.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片：MediaStore.Images 的一行（id、文件路径、大小、名称、类型、时间、所属相册）。
 */
public class Image implements Parcelable {

    private String id;
    /** 图片文件的完整路径 */
    private String data;
    /**
     * Written and read as a long, third in the parcel.
     */
    private long size;
    private String displayName;
    private String mimeType;
    private String name;
    private String dateAdded;
    private String dateModified;
    private String bucketId;
    private String bucketDisplayName;

    /**
     * Leaves every string null and size 0; Parcel writes and reads a null string as null.
     */
    public Image() {
    }

    /**
     * writeToParcel and createFromParcel both rely on this argument order.
     */
    public Image(String id, String data, long size, String displayName, String mimeType,
            String name, String dateAdded, String dateModified, String bucketId,
            String bucketDisplayName) {
        this.id = id;
        this.data = data;
        this.size = size;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.name = name;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in constructor order, so createFromParcel can pass the values straight back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeString(dateAdded);
        dest.writeString(dateModified);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

        @Override
        public Image createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so each read lines up with its write: id
            // first, size third as a long, and bucketDisplayName last.
            return new Image(source.readString(), source.readString(), source.readLong(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
