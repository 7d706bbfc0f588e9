/*
 * Holds the id, thumbnail URL and full-size URL of one image, read from JSON or passed through an
 * Android Parcel.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放图片信息的实体
 */
public class ImgEntity implements Parcelable {

	/** 大图的url */
	private String imgUrl;
	/** 缩略图的url */
	private String thumbUrl;
	/** 标识*/
	private String id;

	/**
	 * Reads the three strings in the order writeToParcel writes them: id, thumbnail, full-size.
	 * Java evaluates the arguments left to right, which matches the constructor's parameter order.
	 */
	public static Parcelable.Creator<ImgEntity> CREATOR = new Creator<ImgEntity>() {

		@Override
		public ImgEntity createFromParcel(Parcel source) {
			return new ImgEntity(source.readString(), source.readString(), source.readString());
		}

		@Override
		public ImgEntity[] newArray(int size) {
			return new ImgEntity[size];
		}
	};
	
	public ImgEntity(String id, String thumbUrl, String imgUrl) {
		this.id = id;
		this.thumbUrl = thumbUrl;
		this.imgUrl = imgUrl;
	}
	
	public ImgEntity(JSONObject json) throws JSONException {
		super();
		// Absent keys become empty strings, which is what HomeworkDet's empty checks skip.
		this.imgUrl = json.optString("img_url", "");
		this.thumbUrl = json.optString("thumb", "");
		this.id = json.optString("id", "");
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must stay in step with the reads in createFromParcel.
		dest.writeString(id);
		dest.writeString(thumbUrl);
		dest.writeString(imgUrl);
	}

}
