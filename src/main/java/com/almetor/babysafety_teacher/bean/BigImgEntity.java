/*
 * Extends Image with a selected flag and writes it to a Parcel. writeToParcel writes the flag and
 * then the ten Image fields, and CREATOR reads them back in the same order into the long
 * constructor. The flag is stored as an int, 1 for selected and 0 for not, and is exposed as a
 * boolean.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BigImgEntity extends Image {
	
	/**
	 * Starts at 1, but every constructor overwrites it from its boolean argument. Only the == 1
	 * test in isSelected reads it: 1 gives true and anything else gives false.
	 */
	private int selected = 1;//0=not selected,1=selected

	public BigImgEntity(boolean selected, Image img) {
		super(img.getId(), img.getData(), img.getSize(), img.getDisplayName(), img.getMimeType(),
				img.getName(), img.getDateAdded(), img.getDateModified(), 
				img.getBucketId(), img.getBucketDisplayName());
		this.selected = selected ? 1 : 0;
	}

	public BigImgEntity(boolean selected, String id, String data, long size, String displayName,
			String mimeType, String name, String dateAdded, String dateModified,
			String bucketId, String bucketDisplayName) {
		super(id, data, size, displayName, mimeType, name, dateAdded, 
				dateModified, bucketId, bucketDisplayName);
		this.selected = selected ? 1 : 0;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected ? 1 : 0;

	}
	
	public boolean isSelected() {
		return selected == 1;
	}

	public static final Parcelable.Creator<BigImgEntity> CREATOR = new Parcelable.Creator<BigImgEntity>() {
		@Override
		public BigImgEntity createFromParcel(Parcel source) {
			// The read order must match writeToParcel field for field: the flag int first, then
			// id, data, size as a long, displayName, mimeType, name, dateAdded, dateModified,
			// bucketId and bucketDisplayName. Reordering either side shifts every later value into
			// the wrong field.
			return new BigImgEntity(source.readInt() == 1, source.readString(),
					source.readString(), source.readLong(), source.readString(),
					source.readString(), source.readString(), source.readString(),
					source.readString(), 
					source.readString(), source.readString());
		}

		@Override
		public BigImgEntity[] newArray(int size) {
			return new BigImgEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(selected);
		dest.writeString(getId());
		dest.writeString(getData());
		dest.writeLong(getSize());
		dest.writeString(getDisplayName());
		dest.writeString(getMimeType());
		dest.writeString(getName());
		dest.writeString(getDateAdded());
		dest.writeString(getDateModified());
		dest.writeString(getBucketId());
		dest.writeString(getBucketDisplayName());
	}
}
