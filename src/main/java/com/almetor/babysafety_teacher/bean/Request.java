/*
 * Pairs a URL with its data string and caches a hash code of the URL.
 */
package com.almetor.babysafety_teacher.bean;

public class Request {

	private String url;
	private String data;
	private int hashCode;
	
	/**
	 * Both strings are trimmed, so null arguments throw NullPointerException.
	 */
	public Request(String url, String data) {
		super();
		this.url = url.trim();
		this.data = data.trim();
		hashCode = url.hashCode();
	}
	
	/**
	 * The bytes are decoded with the platform default charset and are not trimmed.
	 */
	public Request(byte[] url, byte[] data) {
		this.url = new String(url);
		this.data = new String(data);
		this.hashCode = this.url.hashCode();
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getData() {
		return data;
	}
	
	public int getHashCode() {
		return hashCode;
	}
	
}
