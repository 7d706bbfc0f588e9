/*
 * Contract for a packet handler, called with the packet type, its bytes and their length.
 */
package com.galdavel.open.network.proto;

public interface Proto {
	
	public static final int MAX_PROTO = 1024;
	void handle(int num, byte[] cont, int len);
}
