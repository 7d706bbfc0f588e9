/*
 * Handles incoming broadcast packets and sends feedback packets. Incoming content is read as a
 * little-endian 4-byte notice id, a 2-byte content length and that many UTF-8 bytes. The decoded
 * text is broadcast through ServerService with code 17. Feedback packs two ints and a byte in
 * little-endian order and sends them through NetworkSwap.
 */
package com.galdavel.open.network.proto;

import android.content.Intent;

import com.galdavel.open.network.NetworkSwap;
import com.galdavel.service.ServerService;
import com.galdavel.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BroadCastProto implements Proto {

	public static final int TAG_READ = 3;
	public static final int TAG_RECEIVED = 2;

	public BroadCastProto() {
		super();
	}

	@Override
	public void handle(int num, byte[] content, int len) {
		// Only a low byte equal to TAG_RECEIVED (2) is handled; for example num 0x9002 gives 2,
		// while TAG_READ and all other values are ignored.
		switch (num % 256) {
		case TAG_RECEIVED:
			handleBroadcast(content);
			break;
		default:
			break;
		}
	}
	
	public void handleBroadcast(byte[] content) {
		// The 6-byte minimum covers the id and length header, so shorter content is dropped
		// without a broadcast.
		if (null == content || content.length < 6) {
			return;
		}
		ByteBuffer bb = ByteBuffer.wrap(content);

		byte[] tmp_noticeid = new byte[4];
		bb.get(tmp_noticeid);
		// Assembles the id little-endian; the top byte is shifted without a mask, so its sign
		// carries into the int.
		int noticeId = ((0xFFFF & (tmp_noticeid[1] << 8)) + (tmp_noticeid[0] & 0xFF) + (0xFFFFFF & (tmp_noticeid[2] << 16)) + (tmp_noticeid[3] << 24));
		
		byte[] tmp_contentlen = new byte[2];
		bb.get(tmp_contentlen);
		int contentLen = (0xFFFF & (tmp_contentlen[1] << 8)) + (tmp_contentlen[0] & 0xFF);
		// Returns without broadcasting when the declared length runs past the buffer, e.g. a
		// length of 10 with only 4 bytes after the header.
		if (contentLen > bb.remaining()) {
			return;
		}
		byte[] tmp_contentString = new byte[contentLen];
		bb.get(tmp_contentString);
		String c = null;

		try {
			c = new String(tmp_contentString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			c = new String(tmp_contentString);
		}

		LogUtil.d("T_push", String.format("BroadCastProto.handleBroadcast ： %s", c));
		ServerService.sendSerBoroadCt(new Intent().putExtra("push_info_tag", c), 17);
	}
	
	public static void feedback(int uid, int bUsrId, int ct){
		LogUtil.d("T_push", String.format("feed back noticeId = %1$d, bUserId = %2$d, flag = %3$d", uid, bUsrId, ct));
		// The buffer is a fixed 1024 bytes; only position() bytes, 9 here (4 + 4 + 1), are passed
		// on as the length.
		ByteBuffer bb = ByteBuffer.allocate(1024);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(uid);
		bb.putInt(bUsrId);
		bb.put((byte) ct);

		NetworkSwap ns = NetworkSwap.getInstance();
		ns.commandParams(Msg.PT_FEEDBACK, bb.position(), bb.array());
	}
}
