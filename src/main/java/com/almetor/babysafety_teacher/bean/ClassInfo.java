/*
 * Class id and name, parsed from whichever of several JSON key spellings is present. It
 * round-trips through a Parcel so it can pass between components, and it answers getName for
 * NameListener users.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.almetor.babysafety_teacher.action.NameListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级：id 和名称。
 */
public class ClassInfo implements Parcelable, NameListener {

    /**
     * -1 and "" remain when a key is absent or the no-argument constructor is used.
     */
    private int id = -1;
    private String name = "";

    public ClassInfo() {
    }

    public ClassInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The id is read from "cid" (the class list's key), else "id" or "classid"; the name from
     * "name", else "classname".
     */
    public ClassInfo(JSONObject json) throws JSONException {
        // The first key present wins, so {"cid":3,"id":7} gives 3; when none of the three is
        // present the id is -1.
        if (json.has("cid"))
            id = json.getInt("cid");
        else if (json.has("id"))
            id = json.getInt("id");
        else if (json.has("classid"))
            id = json.getInt("classid");
        else
            id = -1;

        // For example {"classname":"A"} gives "A", while {"name":"B","classname":"A"} gives "B".
        if (json.has("name"))
            name = json.getString("name");
        else if (json.has("classname"))
            name = json.getString("classname");
        else
            name = "";
    }

    public int getId() {
        return id;
    }

    /**
     * Serves the NameListener interface, so name-based helpers can treat a class like any other
     * named item.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these values back in this same order.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {

        @Override
        public ClassInfo createFromParcel(Parcel source) {
            // Read order matches writeToParcel: id, then name.
            return new ClassInfo(source.readInt(), source.readString());
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
