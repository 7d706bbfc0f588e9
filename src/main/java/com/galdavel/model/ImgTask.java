/*
 * Immutable, serializable record of one image to deliver: a receiver id, a name and an extension,
 * the image URL and a long timestamp. The constructor sets all of them once and only getters
 * follow.
 */
package com.galdavel.model;

import java.io.Serializable;

public class ImgTask implements Serializable{
	private static final long serialVersionUID = -1L;
	
	private String receiverId;
	private String name;
	private String extName;
	private String imgUrl;
	private long time;
	
	public ImgTask(String receiverId, String name, String extName, String imgUrl, long time) {
		super();
		this.receiverId = receiverId;
		this.name = name;
		this.extName = extName;
		this.imgUrl = imgUrl;
		this.time = time;
	}
	
	public String getReceiverId() {
		return receiverId;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getName() {
		return name;
	}
	public String getExtName() {
		return extName;
	}
	public long getTime() {
		return time;
	}
	
}
