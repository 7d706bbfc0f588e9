/*
 * Adds a selection flag to ClassInfo and lets it travel in a Parcel as three values: id, name, and
 * the flag as 1 or 0. Objects built from JSON or copied from a ClassInfo start unselected.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SelClass extends ClassInfo {
	
	private boolean selected;
	
	public SelClass() {}
	
	public SelClass(int id, String name) {
		this(id, name, false);
	}
	
	public SelClass(int id, String name, boolean selected) {
		super(id, name);
		this.selected = selected;
	}

	public SelClass(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
		selected = false;
	}

	public static Parcelable.Creator<SelClass> CREATOR = new Parcelable.Creator<SelClass>() {

		@Override
		public SelClass createFromParcel(Parcel source) {
			// Reads values in exactly the order writeToParcel writes them. Java evaluates
			// arguments left to right, so moving only a write or only a read would shift every
			// later value.
			return new SelClass(source.readInt(), source.readString(), source.readInt() == 1);
		}

		@Override
		public SelClass[] newArray(int size) {
			return new SelClass[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeInt(selected ? 1 : 0);
	}
	
	public SelClass(ClassInfo classInfo) {
		this(classInfo.getId(), classInfo.getName());
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	

}
