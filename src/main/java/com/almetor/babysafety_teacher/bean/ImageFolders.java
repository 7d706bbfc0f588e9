/*
 * Describes one album by cover image, name, folder id and image count. The count is taken as
 * given, not counted from images.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * 相册内的相册信息
 */
public class ImageFolders {
	private Image coverImage;
	private String name;
	private String folderID;
	private int imageCount;

	public ImageFolders(Image coverImage, String name,int imgCount) {
		super();
		this.coverImage = coverImage;
		this.name = name;
		// The folder id is copied once from the cover's bucket id, so coverImage must be non-null,
		// and setCoverImage does not change folderID.
		this.folderID = coverImage.getBucketId();
		this.imageCount = imgCount;
	}
	public Image getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(Image coverImage) {
		this.coverImage = coverImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getFolderID() {
		return folderID;
	}
	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}
	public int getImageCount() {
		return imageCount;
	}
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
	
}
