/*
 * A selectable notice recipient that can be parsed from JSON and passed between Android components
 * as a Parcelable. writeToParcel and CREATOR must stay in step: fields are written and read in the
 * same fixed order, with the sort letters from BaseSort last.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReceiver extends BaseSort implements Parcelable {
	private boolean selected = false;
	private String phone;
	private int uid;
	private int userType;
	private int clientLogin;
	private String avatar;

	public NoticeReceiver() {
		super();
	}


	/**
	 * Missing keys become -1 or an empty string. The sort letters are not set here, so they keep
	 * BaseSort's initial value.
	 */
	public NoticeReceiver(JSONObject jo) throws JSONException {
		super();
		phone = jo.has("phone")?jo.getString("phone"):"";
		userName = jo.has("username")?jo.getString("username"):"";
		uid = jo.has("userid")?jo.getInt("userid"):-1;
		userType = jo.has("usertype")?jo.getInt("usertype"):-1;
		clientLogin = jo.has("clientlogin")?jo.getInt("clientlogin"):-1;
		avatar = jo.has("avatar")?jo.getString("avatar"):"";
	}
	

	public NoticeReceiver(boolean selected, String phone, int uid,
			int userType, String userName, int clientLogin, String avatar,String letter) {
		super();
		this.selected = selected;
		this.phone = phone;
		this.uid = uid;
		this.userType = userType;
		this.userName = userName;
		this.clientLogin = clientLogin;
		this.avatar = avatar;
		setSortLetters(letter);
	}

	public boolean isSelected() {
		return selected;
	}

	public String getPhone() {
		return phone;
	}

	public int getUid() {
		return uid;
	}

	public int getUserType() {
		return userType;
	}


	public int getClientLogin() {
		return clientLogin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFirstLogin() {
		return clientLogin==3;
	}
	
	public boolean isTeacher() {
		return getUserType()==3;
	}
	
	public boolean isParent() {
		return getUserType()==5;
	}
	
	public static final Parcelable.Creator<NoticeReceiver> CREATOR = new Creator<NoticeReceiver>() {  
        public NoticeReceiver createFromParcel(Parcel source) {  
        	// Java evaluates arguments left to right, so the reads happen in exactly the order
        	// writeToParcel writes them: selected, phone, uid, type, name, login code, avatar,
        	// letters.
        	NoticeReceiver receiver = new NoticeReceiver(source.readInt()==1, source.readString(),
        			source.readInt(), source.readInt(), source.readString(),
        			source.readInt(), source.readString(), source.readString());
              return receiver;  
        }  
          
        public NoticeReceiver[] newArray(int size) {  
              return new NoticeReceiver[size];  
        }  
    };  
  
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isSelected()?1:0);
		dest.writeString(getPhone());
		dest.writeInt(getUid());
		dest.writeInt(getUserType());
		dest.writeString(getUserName());
		// Only the first-login state survives the parcel: 3 stays 3, and every other clientLogin
		// value, such as -1, comes back as 1.
		dest.writeInt(isFirstLogin()?3:1);
		dest.writeString(getAvatar());
		dest.writeString(getSortLetters());
	}

}
