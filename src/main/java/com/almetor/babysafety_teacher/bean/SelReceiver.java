/*
 * Wraps NewReceiver with a selection flag and Parcelable support. Each constructor either forwards
 * to a NewReceiver constructor or copies a NewReceiver through its getters, then sets the flag.
 * The Parcel form carries ten receiver fields but not the flag, so a receiver read back from a
 * Parcel is unselected.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.almetor.babysafety_teacher.action.SelAndLogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：带选择属性的接收者，可序列化直接作为Intent参数传递
 */
public class SelReceiver extends NewReceiver implements Parcelable, SelAndLogListener {

	private boolean selected;
	
	/**
	 * This int variant passes isMsg and isLogin unchanged to NewReceiver's int constructor. The
	 * boolean variants below call its boolean constructor instead.
	 */
	public SelReceiver(String relateName, String phone, int isMsg, String name,
			int userId, int isLogin, int childId, String avatar, int uType,
			int classId) {
		super(relateName, phone, isMsg, name, userId, isLogin, childId, avatar,
				uType, classId);
		selected = false;
	}

	public SelReceiver(String relateName, String phone, boolean isMsg, String name,
			int userId, boolean isLogin, int childId, String avatar, int uType,
			int classId) {
		this(relateName, phone, isMsg, name, userId, isLogin, childId, avatar, uType, classId, false);
	}

	/**
	 * @param relateName
	 * @param phone
	 * @param msg
	 * @param name
	 * @param userId
	 * @param isLogin
	 * @param childId
	 * @param avatar
	 * @param selected
	 */
	public SelReceiver(String relateName, String phone, boolean msg, String name,
			int userId, boolean isLogin, int childId, String avatar, int uType,
			int classId, boolean selected) {
		super(relateName, phone, msg, name, userId, isLogin, childId, avatar, uType, classId);
		this.selected = selected;
	}
	
	/**
	 * Copies the receiver through its getters with the given flag. The one-argument form below
	 * makes the same copy with selected false.
	 */
	public SelReceiver(NewReceiver newReceiver, boolean selected) {
		this(newReceiver.getRelateName(), newReceiver.getPhone(), newReceiver.isMsg(), newReceiver.getName(), newReceiver.getUserId(), newReceiver.isLogin(), newReceiver.getChildId(), newReceiver.getAvatar(), newReceiver.getuType(), newReceiver.getClassId(), selected);
	}
	
	public SelReceiver(NewReceiver newReceiver) {
		this(newReceiver.getRelateName(), newReceiver.getPhone(), newReceiver.isMsg(), newReceiver.getName(), newReceiver.getUserId(), newReceiver.isLogin(), newReceiver.getChildId(), newReceiver.getAvatar(), newReceiver.getuType(), newReceiver.getClassId());
	}
	
	public SelReceiver(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
		selected = false;
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/*********************实现序列化-Parcel********************/
	
	public static Parcelable.Creator<SelReceiver> CREATOR = new Parcelable.Creator<SelReceiver>() {

		@Override
		public SelReceiver createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so these reads must follow the write order in
			// writeToParcel: relateName, phone, msg flag, name, userId, login flag, childId,
			// avatar, uType, classId. Each flag is true for 1 and false for any other int.
			return new SelReceiver(source.readString(), source.readString(), source.readInt() == 1, source.readString(), source.readInt(), source.readInt() == 1, source.readInt(), source.readString(), source.readInt(), source.readInt());
		}

		@Override
		public SelReceiver[] newArray(int size) {
			return new SelReceiver[size];
		}
	};
	
	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any value added here needs a read at the same position in createFromParcel.
		dest.writeString(getRelateName());
		dest.writeString(getPhone());
		dest.writeInt(isMsg() ? 1 : 0);
		dest.writeString(getName());
		dest.writeInt(getUserId());
		dest.writeInt(isLogin() ? 1 : 0);
		dest.writeInt(getChildId());
		dest.writeString(getAvatar());
		dest.writeInt(getuType());
		dest.writeInt(getClassId());
	}

}
