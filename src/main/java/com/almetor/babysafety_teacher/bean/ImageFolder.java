/*
 * Groups local images under a name with a cover image, copying the given images into its own list.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
	private ArrayList<Image> imageList = new ArrayList<Image>();
	private Image coverImage;
	private String name;

	public ImageFolder(List<Image> imageList, Image coverImage, String name) {
		super();
		this.coverImage = coverImage;
		this.name = name;
		// The cover is added first, so it is element 0 and is counted by getImageNum; if it also
		// appears in imageList, it is held twice.
		if(coverImage!=null)
			this.imageList.add(coverImage);
		if(imageList!=null)
			this.imageList.addAll(imageList);
	}
	
	public ImageFolder(Image coverImage, String name) {
		this(new ArrayList<Image>(0), coverImage, name);
	}
	
	public ArrayList<Image> getImageList() {
		// setImageList can store null. The getter then replaces it with an empty list, while
		// getImageNum reports 0.
		if(imageList==null){
			imageList = new ArrayList<Image>();
		}
		return imageList;
	}

	public void setImageList(ArrayList<Image> imageList) {
		this.imageList = imageList;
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
	
	/**返回图片数量*/
	public int getImageNum(){
		return imageList==null?0:imageList.size();
	}
}
