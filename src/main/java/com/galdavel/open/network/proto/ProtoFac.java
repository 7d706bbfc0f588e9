/*
 * Lazily created registry that maps packet types to handlers. A 256-slot array is indexed by type
 * divided by 256, holding UsrProto at 80, BroadCastProto at 144 and ErrorProto at 85. A type such
 * as 0x9002 therefore reaches slot 144.
 */
package com.galdavel.open.network.proto;

public class ProtoFac {
	private static ProtoFac ins = null;
	private Proto[] protos;
	
	private ProtoFac(){
		// indexed by the high byte of the packet type
		protos = new Proto[1024*256/1024];
		protos[80] = new UsrProto();
		protos[144] = new BroadCastProto();
		protos[85] = new ErrorProto();
	}
	
	public static ProtoFac getInstance(){
		if (ins == null)
			return ins = new ProtoFac();
		else
			return ins;
	}
	
	public UsrProto getUsrProto(){
		return (UsrProto) protos[80];
	}
	
	public BroadCastProto getBroadCastProto(){
		return (BroadCastProto) protos[144];
	}
	
	public ErrorProto getErrorProto(){
		return (ErrorProto) protos[85];
	}
	
	/**
	 * Empty slots return null, which NetworkSwap.swap checks before dispatching.
	 */
	public Proto getProtoByNum(int num){
		return protos[num / 256];
	}
}
