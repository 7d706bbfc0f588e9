/*
 * Lazily created singleton that sends heartbeat packets. sendHeartBeat passes PT_HEARTBEAT, a zero
 * length and a shared empty array to NetworkSwap.commandParams and returns its result; incoming
 * packets given to handle are ignored.
 */
package com.galdavel.open.network.proto;

import com.galdavel.open.network.NetworkSwap;

public class HeartBeatProto implements Proto {
	private static HeartBeatProto inst;

    private HeartBeatProto()
    {
        
    }
    public static HeartBeatProto getInstance()
    {
        if (inst == null) 
        {
            synchronized (HeartBeatProto.class) 
            {
                if (inst == null) 
                	inst = new HeartBeatProto();
            }
        }
        
        return inst;
    }
	@Override
	public void handle(int num, byte[] content, int len) {}
	
	private static byte[] emptyMsg = new byte[0];

	public int sendHeartBeat(){
		NetworkSwap ns = NetworkSwap.getInstance();
		return ns.commandParams(Msg.PT_HEARTBEAT, 0, emptyMsg);
	}

}
