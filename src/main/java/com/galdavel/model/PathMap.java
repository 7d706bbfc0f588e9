/*
 * Serializable, immutable link between a local URL and a remote URL, stamped with a long time
 * value; the constructor sets all three fields and only getters follow.
 */
package com.galdavel.model;

import java.io.Serializable;

public class PathMap implements Serializable {
	private static final long serialVersionUID = -5434734271562785655L;

	private long time;
	private String localUrl;
	private String remoteUrl;

	public PathMap(long time, String localUrl, String remoteUrl) {
		super();
		this.time = time;
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
	}

	public long getTime() {
		return time;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
	
}
