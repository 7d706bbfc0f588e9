/*
 * Java side of a native networking library, declaring native calls that start, stop and restart
 * the network module, log in, send commands and notices, and process events. A lazily created
 * singleton wraps the send calls. swap takes an incoming packet, logs its bytes and hands it to
 * the Proto that ProtoFac maps to its type.
 */
package com.galdavel.open.network;

import android.content.Intent;

import com.galdavel.open.network.proto.Proto;
import com.galdavel.open.network.proto.ProtoFac;
import com.galdavel.service.ServerService;
import com.galdavel.util.LogUtil;

public class NetworkSwap {
	static {
		// The library is loaded once, when the class is first initialised, so the native methods
		// are bound before any instance exists.
		System.loadLibrary("Tpush");
	}

	public native void startNetworkModule(String ip, String path, int port, int splus);

	public native void stopNetworkModule();

	public native void restartNetworkModule(String ip, String path, int port, int splus);

	public native int login(int splus, String ip);

	public native int command(int type, int len, byte[] bytes);

	public native int sendNotice(int noticeId, int type, int len, byte[] bytes);

	public native boolean checkNotice(int uid);

	public native int removeNotice(int uid);

	public native void process();

	public native void setGroupInfo(String usr_tag, String usr_name, int school_id, int group_id);

	private NetworkSwap() {
	}

	private static NetworkSwap networkSwap = null;

	public static NetworkSwap getInstance() {
		if (null == networkSwap) {
			synchronized (NetworkSwap.class) {
				if (null == networkSwap) {
					networkSwap = new NetworkSwap();
				}
			}
		}

		return networkSwap;
	}

	public int commandParams(int type, int len, byte[] bytes) {
		int result = command(type, len, bytes);

		// A -3 result is passed on to the service as a broadcast carrying code -3; any other
		// result is only returned to the caller.
		if (-3 == result) {
			ServerService.sendSerBoroadCt(new Intent(), -3);
		}

		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS", System.currentTimeMillis()));
		System.out.println(String.format("_packet_type----->%x-----result----->%d", type, result));

		return result;
	}
	
	public int sendTxt(int uid, int type, int len, byte[] bytes) {
		int result = sendNotice(uid, type, len, bytes);
		
		if (-3 == result) {
			ServerService.sendSerBoroadCt(new Intent(), -3);
		}

		return result;
	}
	
	public boolean checkTxtTask(int uid) {
		boolean result = checkNotice(uid);
		
		return result;
	}
	
	public int removeTxtTask(int uid) {
		int result = removeNotice(uid);
		
		return result;
	}

	public void swap(byte[] _buf, int _buf_size, short _packet_type) {
		// Masking widens the signed short to 0..65535, so a type such as (short) 0x9002, which is
		// negative as a short, yields 0x9002 rather than a negative index into ProtoFac.
		int num = _packet_type & 0x0000FFFF;

		Proto p = ProtoFac.getInstance().getProtoByNum(num);
		StringBuilder sb = new StringBuilder();
		sb.append("NetworkSwap _packet_type---->").append(String.format("%x ----content----", num));
		// Bytes are logged from last to first, each as unpadded hex.
		int i = _buf_size - 1;
		for (; i > -1; --i) {
			sb.append(Integer.toHexString(_buf[i] & 0x000000FF));
			sb.append(" ");
		}
		// Dividing by 256 gives the high byte, the same index ProtoFac uses to choose the handler.
		LogUtil.d("T_push", "protocol num == " + num / 256);
		LogUtil.d("T_push", sb.toString());
		// Types with no registered handler are only logged as errors, and the packet is dropped.
		if (null != p)
			p.handle(num, _buf, _buf_size);
		else
			LogUtil.e("com.splus", "Can not see suitable method for proto");
	}

	public void clearSoCache(String appkey) {
		login(0, appkey);
	}
}
