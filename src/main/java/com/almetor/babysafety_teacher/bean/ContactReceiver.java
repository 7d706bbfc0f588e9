/*
 * Extends Receiver with a selection flag and a parent id for picking contacts, and is passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must agree field by field,
 * because the reader feeds values straight into the thirteen-argument constructor in the order
 * they were written. getContactId chooses between the user's own uid and the parent id by user
 * type.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactReceiver extends Receiver implements Parcelable{
	private boolean selected;
	private int parentId;
	
	public ContactReceiver(){
		selected=false;
	}
	
	public ContactReceiver(int uid, int classId, String userName,
			int userType, String phone, boolean firstLogin,String className,boolean selected,
			String letter ,String avatar,int id,String relateName,int realateId) {
		super(uid, classId, userName, userType, phone, firstLogin,className,avatar,relateName,realateId);
	
		this.selected=selected;
		this.parentId=id;
		setSortLetters(letter);
	}
	
	public ContactReceiver(JSONObject receiverObj) throws JSONException {
		this(receiverObj,false);
	}

	public ContactReceiver(JSONObject receiverObj,boolean selected) throws JSONException {
		super(receiverObj);
		
		 // parentid defaults to -1 when the key is missing.
		 parentId=receiverObj.has("parentid")?receiverObj.getInt("parentid"):-1;
		this.selected=selected;
	}

	

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getContactId() {
		// User types 2, 3, 4 and -1 use the user's own uid; any other type uses parentId. Unlike
		// ChatReceiver, this set also includes -1.
		return getUserType()==3||getUserType()==2||getUserType()==-1||getUserType()== 4?getUid():getParentId();
	}
	
	public int getParentId() {
		return parentId;
	}

	public static final Parcelable.Creator<ContactReceiver> CREATOR = new Parcelable.Creator<ContactReceiver>() {
		public ContactReceiver createFromParcel(Parcel parcel) {
			return new ContactReceiver(
					parcel.readInt(), 
					parcel.readInt(),
					parcel.readString(), 
					parcel.readInt(),
					parcel.readString(),
			        parcel.readInt()==3,
			        parcel.readString(),
			        parcel.readInt()==1,
			        parcel.readString(),
			        parcel.readString(),
					parcel.readInt(),
					parcel.readString(),
					parcel.readInt()
			);
		}

		public ContactReceiver[] newArray(int size) {
			return new ContactReceiver[size];
		}
	};

	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getUid());
		dest.writeInt(getSchoolId());
		dest.writeString(getUserName());
		dest.writeInt(getUserType());
		dest.writeString(getPhone());
		// firstLogin is encoded as 3 or 1 and decoded by comparing with 3; changing one side
		// without the other flips the flag.
		dest.writeInt(isFirstLogin()?3:1);
		dest.writeString(getClassName());
		dest.writeInt(isSelected()?1:0);
		// Sort letters travel through the parcel here, whereas ChatReceiver resets them to empty.
		dest.writeString(getSortLetters());
		dest.writeString(getAvatar());
		dest.writeInt(getParentId());
		dest.writeString(getRelateName());
		dest.writeInt(getRelateId());
		
		
	}
}
