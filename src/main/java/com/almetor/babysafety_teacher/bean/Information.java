/*
 * One news item parsed from a list row or from push params, with "" or -1 for any missing key. It
 * round-trips through a Parcel, which lets a notification carry the whole item to its detail
 * screen. The private Parcel constructor reads in the same order that writeToParcel writes.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯（安全播报、育儿天地）：id、标题、发布时间、摘要和缩略图地址。
 * 详情页是 api_teacher_content_show.do?cid=id。
 */
public class Information implements Parcelable {

    /**
     * These defaults remain for the no-argument constructor.
     */
    private int id = -1;
    private String title = "";
    /** 发布时间，服务器的 dateline 原文 */
    private String time = "";
    private String description = "";
    private String thumb = "";

    public Information() {
    }

    public Information(JSONObject json) throws JSONException {
        id = json.has("id") ? json.getInt("id") : -1;
        title = json.has("title") ? json.getString("title") : "";
        // Stored as the raw text of "dateline", without parsing.
        time = json.has("dateline") ? json.getString("dateline") : "";
        description = json.has("description") ? json.getString("description") : "";
        thumb = json.has("thumb") ? json.getString("thumb") : "";
    }

    /**
     * Reads id, title, time, description and thumb, which is the order writeToParcel writes them.
     */
    private Information(Parcel source) {
        id = source.readInt();
        title = source.readString();
        time = source.readString();
        description = source.readString();
        thumb = source.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must also be made in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(description);
        dest.writeString(thumb);
    }

    public static final Parcelable.Creator<Information> CREATOR = new Parcelable.Creator<Information>() {

        @Override
        public Information createFromParcel(Parcel source) {
            // Delegates to the private constructor so the read order is kept in one place.
            return new Information(source);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };
}
