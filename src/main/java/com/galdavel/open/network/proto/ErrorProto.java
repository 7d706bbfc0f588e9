/*
 * Reads a signed 16-bit error code from the start of an error packet and reacts through the
 * UsrProto held by ProtoFac. -9 clears the text list, -6 moves to the next image task, and -1
 * clears the text list and asks the service to register the user.
 */
package com.galdavel.open.network.proto;

import android.content.Intent;

import com.galdavel.service.ServerService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ErrorProto implements Proto {

	public ErrorProto() {
		super();
	}

	@Override
	public void handle(int num, byte[] content, int len) {
		int value = 0;

		ByteBuffer buffer = ByteBuffer.wrap(content);
		buffer.order(ByteOrder.BIG_ENDIAN);

		byte[] tmp = buffer.array();
		if (tmp.length >= 2) {
			// error code: first two bytes, little-endian
			value = ((short) ((tmp[1] & 0x00ff) << 8 & 0xffff)) + ((short) (tmp[0] & 0x00ff));
			
			// The short casts keep the sign: bytes F7 FF give -256 + 247 = -9.
			switch (value) {
			case -9:
				ProtoFac.getInstance().getUsrProto().cleanTXTList();
				break;
			case -6:
				ProtoFac.getInstance().getUsrProto().nextImgTask();
				break;
			case -1:
				ProtoFac.getInstance().getUsrProto().cleanTXTList();
				ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_USER);
				break;
			default:
				break;
			}

		}
	}
}
