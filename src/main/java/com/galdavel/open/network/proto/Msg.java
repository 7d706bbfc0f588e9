/*
 * Packet type codes for outgoing commands, such as the feedback and heartbeat types sent through
 * NetworkSwap.commandParams.
 */
package com.galdavel.open.network.proto;

public class Msg {

	public static final int PT_LOGIN = 0x2002;
	public static final int PT_REGISTER = 0x2003;
	public static final int PT_SEND_IMG = 0x2030;
	public static final int PT_REGISTER_TAG = 0x2008;
	public static final int PT_FEEDBACK = 0x2009;
	public static final int PT_HEARTBEAT = 0x2007;
	public static final int PT_TAGS_MSG = 0x2020;
	public static final int PT_SEND_POS = 0x2005;
	
}
