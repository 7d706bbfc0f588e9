/*
 * Speaks a binary push protocol over the shared NetworkSwap connection, and runs two one-at-a-time
 * send queues, one for text messages and one for image uploads. Outgoing requests are built as
 * little-endian length-prefixed fields and passed to NetworkSwap. Incoming packets reach handle(),
 * which decodes them and reports results to ServerService as broadcasts. Each queue sends only its
 * head task and arms its timeout timer. A reply, a failure or a timeout removes the head, which
 * lets the next task go. A cancelled timer marks a queue as idle, so adding a task to an idle
 * queue starts it at once.
 */
package com.galdavel.open.network.proto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galdavel.aidl.PushMsg2;
import com.galdavel.model.ImgTask;
import com.galdavel.model.MsgState;
import com.galdavel.model.PathMap;
import com.galdavel.model.TextTask;
import com.galdavel.open.network.NetworkSwap;
import com.galdavel.push.ImgTimerTask;
import com.galdavel.push.TimeoutTimer;
import com.galdavel.push.TxtTimerTask;
import com.galdavel.service.ServerService;
import com.galdavel.util.BitmapUtil;
import com.galdavel.util.LogUtil;
import com.galdavel.util.PushTimerManager2;
import com.galdavel.util.http.DataCallBack;
import com.galdavel.util.http.HttpInfo;
import com.galdavel.util.http.JsonUtil;
import com.galdavel.util.http.NameValueParams;
import com.galdavel.util.http.UploadThread;
import com.galdavel.util.http.model.IMGURL;
import com.galdavel.util.http.model.UploadIMG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UsrProto implements Proto  {
	
	private NetworkSwap ns = NetworkSwap.getInstance();
	/**
	 * Pending image uploads; the head is the one in flight, and both upload replies and failures
	 * remove from the front.
	 */
	private LinkedList<ImgTask> sendImgPoll = new LinkedList<ImgTask>();
	/**
	 * Pending text messages in send order; only the head is sent or waiting for its reply.
	 */
	private LinkedList<TextTask> sendTxtPoll = new LinkedList<TextTask>();
 
	/**
	 * Besides timing out the in-flight text task, isCancel() on this timer is read as "text queue
	 * idle" by addTxtTask.
	 */
	private TimeoutTimer txtTimerTask = new TxtTimerTask();
	private TimeoutTimer imgTimerTask = new ImgTimerTask();

	/**
	 * Receives the HTTP upload response from UploadThread; only action 1 is handled, and any other
	 * action is ignored.
	 */
	private DataCallBack dataCallback = new DataCallBack() {

		@Override
		public void handlerData(Message msg, int action, String data) {
			switch (action) {
			case 1:

				// Stops the upload timeout first, so the timer cannot fire a second outcome for
				// this task on either the success or the failure path.
				imgTimerTask.cancel();
				UploadIMG u = imagejsonToObject(data);

				if (u == null) {
					doFailImgAction();
					break;
				}
                
				String result = u.getError_code();
				List<IMGURL> d = u.getData_list();
				// Success needs error_code exactly "1" plus a non-empty data list; a null code or
				// an empty list fails the head task.
				if (result == null || !result.equals("1") || d == null
						|| d.size() <= 0) {
					doFailImgAction();
					break;
				}

				String url = d.get(0).getImg_url();
				// Takes the head, on the assumption that replies arrive in send order; the
				// matching ImgTask travels with the broadcast.
				ImgTask imgTask = sendImgPoll.poll();
				if (imgTask != null) {
					Intent data1 = new Intent().putExtra(
							"msg_upload_img_str_tag",
							new PathMap(imgTask.getTime(), imgTask.getImgUrl(),
									url))
							.putExtra(
									"msg_upload_img_str_tag1",
									imgTask).putExtra(
									"msg_upload_img_str_tag2",
									url);
					ServerService
							.sendSerBoroadCt(
									data1,
									5);
					nextImgTask();
				}
				break;
			}
		}
	};

	@Override
	@SuppressWarnings("unused")
	public void handle(int packetType, byte[] datas, int len) {
		ByteBuffer buffer = ByteBuffer.wrap(datas);
		buffer.order(ByteOrder.BIG_ENDIAN);

		// This is the whole backing array and not len, so the size checks below test the array
		// length.
		int capacity = buffer.array().length;

		// integers in the payload are read byte by byte as little-endian
		switch (packetType % 256) {
		case 4:
			if (capacity >= Integer.SIZE / 8) {
				// Example: bytes 0x10 0x00 0x00 0x00 give 16, with the lowest byte first.
				int aliveInterval = (0xff & buffer.array()[0])
						+ (0xffff & buffer.array()[1] << 8)
						+ (0xffffff & buffer.array()[2] << 16)
						+ (buffer.array()[3] << 24);
				Intent data = new Intent().putExtra(
						"save_id", aliveInterval);
				ServerService.sendSerBoroadCt(data,
						1);
			}
			break;
		case 5:
			if (capacity >= Integer.SIZE / 8) {
				int result = (0xff & buffer.array()[0])
						+ (0xffff & buffer.array()[1] << 8)
						+ (0xffffff & buffer.array()[2] << 16)
						+ (buffer.array()[3] << 24);
				// Only a non-negative value counts as success; a negative one sends no broadcast.
				if (result >= 0) {
					System.out.println("UsrProto handle login success");
					Intent data = new Intent();
					ServerService.sendSerBoroadCt(data,
							19);
				}
			}
			break;
		case 6:
			System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->",
					System.currentTimeMillis()) + "UsrProto handle case 6");
			// This packet carries a 2-byte value, so it needs only 2 bytes where the others need
			// 4.
			if (capacity >= Short.SIZE / 8) {
				int result = (0xff & buffer.array()[0])
						+ (0xffff & buffer.array()[1] << 8);
				if (result >= 0) {
					ServerService.sendSerBoroadCt(new Intent(),
							3);
					PushTimerManager2.getInstance().stopCheckState();
				}
			}
			break;
		case 48:
			// An image upload was answered over the socket instead of HTTP, so its timeout is
			// stopped before decoding.
			imgTimerTask.cancel();

			if (capacity >= Integer.SIZE / 8) {

				// Unlike the other cases, this one reads through the buffer's position: a 2-byte
				// length, the group bytes, a 2-byte length, then the URL bytes.
				byte[] group_len_bytes = new byte[2];
				buffer.get(group_len_bytes);
				int group_len = (0xff & (int) group_len_bytes[0])
						+ ((0xff & (int) group_len_bytes[1]) << 8);
				// Keeps 2 bytes back for the URL length field. For example, with 10 bytes left,
				// group_len may be at most 8.
				if (group_len > buffer.remaining() - 2) {
					break;
				}
				byte[] group_bytes = new byte[group_len];
				buffer.get(group_bytes);
				String group = new String(group_bytes);

				byte[] url_len_bytes = new byte[2];
				buffer.get(url_len_bytes);
				int url_len = (0xff & (int) url_len_bytes[0])
						+ ((0xff & (int) url_len_bytes[1]) << 8);
				// A declared length longer than what remains ends decoding without touching the
				// queue or the timer state.
				if (url_len > buffer.remaining()) {
					break;
				}
				byte[] url_bytes = new byte[url_len];
				buffer.get(url_bytes);
				String url = new String(url_bytes);

				LogUtil.d("T_push", "image call back url: " + url);

				ImgTask imgTask = sendImgPoll.poll();
				if (imgTask != null) {
					Intent data1 = new Intent().putExtra(
							"msg_upload_img_str_tag",
							new PathMap(imgTask.getTime(), imgTask.getImgUrl(),
									url))
							.putExtra(
									"msg_upload_img_str_tag1",
									imgTask).putExtra(
									"msg_upload_img_str_tag2",
									group + "/" + url);
					ServerService
							.sendSerBoroadCt(
									data1,
									5);

					nextImgTask();
				}

			}
			break;

		case 16:
			if (capacity >= Integer.SIZE / 8) {
				int result = (0xff & buffer.array()[0])
						+ (0xffff & buffer.array()[1] << 8)
						+ (0xffffff & buffer.array()[2] << 16)
						+ (buffer.array()[3] << 24);

				// The text reply for the head task: cancel its timeout, drop it from NetworkSwap's
				// pending set by the same mTime key that sendTxt used, then report the result code
				// and move on.
				txtTimerTask.cancel();

				TextTask textTask = sendTxtPoll.poll();
				if (textTask != null) {
					int mTime = Math.abs((int) textTask.getmTime());
					ns.removeTxtTask(mTime);

					// Only the first receiver tag is reported, and it is empty when the task has
					// none.
					String tagAlias = "";
					if (textTask.getRecvTags() != null
							&& textTask.getRecvTags().length >= 1) {
						tagAlias = textTask.getRecvTags()[0];
					}
					PushMsg2 msg = new PushMsg2(textTask.getTitle(),
							textTask.getContent(), "", 2,
							textTask.getmTime(), textTask.getmTime(), result,
							2, tagAlias);
					Intent data = new Intent().putExtra(
							"msg_callback_tag", msg);
					ServerService.sendSerBoroadCt(data,
							4);
					nextTxtTask();
				}

			}
			break;
		case 7:
			LogUtil.d("T_push", "read call back");

			if (capacity >= (Integer.SIZE / 8) + (Byte.SIZE / 8)) {
				int result = (0xff & buffer.array()[0])
						+ (0xffff & buffer.array()[1] << 8)
						+ (0xffffff & buffer.array()[2] << 16)
						+ (buffer.array()[3] << 24);
				// Only the low 4 bits of the fifth byte are kept as the state.
				int state = 0xf & buffer.array()[4];

				Intent data = new Intent().putExtra(
						"msg_callback_state_tag", new MsgState(result,
								state));
				ServerService.sendSerBoroadCt(data,
						8);

				LogUtil.d("T_push", String.format(
						"read call back msg id is %1$d and status is %2$d",
						result, state));
			}
			break;
		// A type 8 packet carries no payload that is read; it only triggers a broadcast.
		case 8:
			Intent data = new Intent();
			ServerService.sendSerBoroadCt(data,
					15);

			break;
		}
	}

	/**
	 * Sends the bare 4-byte little-endian user id; limit() is 4 here because the buffer is exactly
	 * that size.
	 */
	public int login(int userId) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(userId);
		return ns.commandParams(8194, bb.limit(), bb.array());
	}

	/**
	 * Layout: appKey length (2 bytes) and bytes, the type as one byte, then the alias and IMEI,
	 * each length-prefixed; the bytes come from the platform default charset.
	 */
	public int register(String appKey, int m_type, String trimAlias,
			String trimImei) {
		ByteBuffer bb = ByteBuffer.allocate(1024);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort((short) appKey.getBytes().length);
		bb.put(appKey.getBytes());
		bb.put((byte) m_type);

		bb.putShort((short) trimAlias.getBytes().length);
		bb.put(trimAlias.getBytes());

		bb.putShort((short) trimImei.getBytes().length);
		bb.put(trimImei.getBytes());

		// position() is the number of bytes written, so only that prefix of the 1024-byte array is
		// sent.
		return ns.commandParams(8195, bb.position(), bb.array());
	}

	/**
	 * Same command as login(int), but with the app key in front of the user id.
	 */
	public int login(String appkey, int userId) {

		LogUtil.d("T_push", String.format("login id %d", userId));
		NetworkSwap ns = NetworkSwap.getInstance();
		ByteBuffer bb = ByteBuffer.allocate(1024);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort((short) appkey.getBytes().length);
		bb.put(appkey.getBytes());
		bb.putInt(userId);
		return ns.commandParams(8194, bb.position(), bb.array());
	}

	public int registerTag(String appkey, int userId,
			List<String> tagAliass) {
		System.out.println("UsrProto registerTag");
		ByteBuffer bb = ByteBuffer.allocate(1024);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort((short) appkey.getBytes().length);
		bb.put(appkey.getBytes());
		bb.putInt(userId);
		bb.putShort((short) tagAliass.size());

		for (String str : tagAliass) {
			bb.putShort((short) str.getBytes().length);
			bb.put(str.getBytes());
			// Each tag is followed by a constant flag byte of 1.
			bb.put((byte) 1);
		}

		return ns.commandParams(8200, bb.position(), bb.array());
	}

	/**
	 * Builds and sends one text message packet. Every failure, including a BufferOverflowException
	 * once the fields pass 1024 bytes, reaches doFailTxtAction, which removes the task and moves
	 * the queue on.
	 */
	public synchronized void sendMsgAction(TextTask textTask, String appKey,
			int msgUId, String msgUsrId) {
		try {

			if (textTask == null) {
				throw new Exception();
			}
			byte[] bt;
			short tagNum = textTask.getTagNum();
			String[] tagAlias = textTask.getRecvTags();
			byte mType = textTask.getmType();
			String title = textTask.getTitle();
			String content = textTask.getContent();
			// This key is the long time cast to int, then made positive; NetworkSwap and the reply
			// handler both track the task by it.
			int mTime = Math.abs((int) textTask.getmTime());
			int identification = textTask.getIdentification();
			String parms = textTask.getParms();

			if (TextUtils.isEmpty(appKey) || tagAlias == null
					|| tagAlias.length < 1 || TextUtils.isEmpty(msgUsrId)) {
				throw new Exception();
			}

			if (title == null || content == null || parms == null) {
				throw new Exception();
			}

			LogUtil.d("tagAlias", tagAlias[0]);
			LogUtil.d("msgUsrId", msgUsrId);

			ByteBuffer bb = ByteBuffer.allocate(1024);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putShort((short) appKey.getBytes().length);
			bb.put(appKey.getBytes());

			// The count written comes from the task, while the loop below writes every entry of
			// the tag array.
			bb.putShort(tagNum);

			byte[] tagAlias_bt;
			for (int i = 0; i < tagAlias.length; i++) {
				tagAlias_bt = tagAlias[i].getBytes();
				bb.putShort((short) tagAlias_bt.length);
				bb.put(tagAlias_bt);
			}

			bb.putInt(msgUId);

			bb.putShort((short) msgUsrId.getBytes().length);
			bb.put(msgUsrId.getBytes());

			bb.put(mType);

			// Title, content and parms are encoded as UTF-8, while the other strings use the
			// default charset.
			bt = title.getBytes("UTF-8");
			bb.putShort((short) bt.length);
			bb.put(bt);

			bt = content.getBytes("UTF-8");
			bb.putShort((short) bt.length);
			bb.put(bt);

			bb.putInt(identification);

			bt = parms.getBytes("UTF-8");
			bb.putShort((short) bt.length);
			bb.put(bt);

			byte[] bs = bb.array();
			int len = bb.position();
			int result = ns.sendTxt(mTime, 8224, len, bs);
			// Both 0 and -3 wait for a reply under the timeout; any other code fails the task
			// right away.
			switch (result) {
			case 0:
				txtTimerTask.schedule(textTask.getmTime());
				break;
			case -3:
				txtTimerTask.schedule(textTask.getmTime());
				break;
			case -1:
				doFailTxtAction(textTask);
				break;
			default:
				doFailTxtAction(textTask);
				break;
			}

			LogUtil.d(
					"T_push",
					String.format("sender push uid: %d",
                            msgUId));
			LogUtil.d("T_push",
					String.format("receiver push uid: %s", tagAlias.length < 1 ? ""
							: tagAlias[0]));
			LogUtil.d("T_push",
					String.format("sendMsgAction content : %s",
							textTask.getContent()));
			LogUtil.d("T_push",
					String.format("sendMsgAction result : %d", result));
		} catch (UnsupportedEncodingException e) {
			doFailTxtAction(textTask);
		} catch (Exception e) {
			doFailTxtAction(textTask);
		}
	}

	/**
	 * Checks and compresses the local image, then starts an asynchronous upload whose result comes
	 * back through dataCallback or packet 48.
	 */
	private synchronized void sendImageAction(ImgTask imgTask) {

		String extName = imgTask.getExtName();
		String name = imgTask.getName();
		String mImgUrl = imgTask.getImgUrl();

		File f = new File(mImgUrl);
		try {

			if (!f.exists() || !f.isFile()) {
				throw new FileNotFoundException();
			}

			Bitmap bm = BitmapUtil.getByOptionsBitmap(mImgUrl);
			byte[] b = BitmapUtil.compressImage(bm);
			if (TextUtils.isEmpty(extName) || extName.length() > 16) {
				throw new Exception();
			}

			if (TextUtils.isEmpty(name) || name.length() > 256) {
				throw new Exception();
			}

			// The compressed bytes must be from 1 to 153600 bytes (150 × 1024).
			if (b == null || b.length < 1 || b.length > 150 * 1024) {
				throw new Exception();
			}

			File l = BitmapUtil.byteToFile(b);

			final HttpInfo info = new HttpInfo();
			List<NameValueParams> params = new ArrayList<NameValueParams>();
			params.add(new NameValueParams("image", l));
			info.setUrl("http://api.upload-service.example/schools/upload_img.do");
			info.setParams(params);

			UploadThread up = new UploadThread(info, dataCallback);
			up.start();

			// The timer is armed after the thread starts, with the task's time as its key.
			imgTimerTask.schedule(imgTask.getTime());
		} catch (FileNotFoundException e) {
			doFailImgAction(imgTask);
		} catch (Exception e) {
			doFailImgAction(imgTask);
		}
	}

	/**
	 * Queues a text task; if no task is in flight, nextTxtTask announces it at once, and otherwise
	 * it waits its turn.
	 */
	public synchronized void addTxtTask(short tagNum,
			String[] tagAlias, byte mType, String title, String content,
			long mTime, int identification, String parms) {

		TextTask textTask = new TextTask(tagNum, tagAlias, mType, title,
				content, mTime, identification, parms);
		sendTxtPoll.add(textTask);
		LogUtil.d("T_push", String.format(
				"text task count : %d and if last task is cancel : %b",
				sendTxtPoll.size(), txtTimerTask.isCancel()));
		if (txtTimerTask.isCancel()) {
			nextTxtTask();
		}

	}

	/**
	 * The image form of addTxtTask, but an idle queue goes straight into sendImageAction.
	 */
	public synchronized void addImgTask(String id, String name, String extName,
			String url, long localtime) {

		ImgTask imgTask = new ImgTask(id, name, extName, url, localtime);
		sendImgPoll.add(imgTask);
		LogUtil.d("T_push", String.format(
				"img task count : %d and if last task is cancel : %b",
				sendImgPoll.size(), imgTimerTask.isCancel()));
		if (imgTimerTask.isCancel()) {
			nextImgTask();
		}

	}

	public void addImgTask(String name, String extName, String mImgUrl,
			long localtime) {

		addImgTask("default_identifier", name, extName, mImgUrl, localtime);
	}

	/**
	 * Does not send anything itself: it broadcasts the head task with code 11, and the sending is
	 * left to the receiver, presumably through sendMsgAction. An empty queue marks the text side
	 * idle.
	 */
	public void nextTxtTask() {
		LogUtil.d("T_push",
				String.format("next_text_task task count : %d",
						sendTxtPoll.size()));
		if (sendTxtPoll.size() < 1) {
			Log.e("star", "----nextTxtTask<1");
			txtTimerTask.cancel();
		} else {

			Intent data = new Intent().putExtra(
					"send_code_txt_tag", sendTxtPoll.peek());

			ServerService.sendSerBoroadCt(data,
					11);
		}

	}

	/**
	 * Re-announces the head task only when NetworkSwap no longer tracks its key.
	 */
	public void TxtFailNotOverTime() {
		if (sendTxtPoll.size() < 1) {
			txtTimerTask.cancel();
		} else {
			TextTask t = sendTxtPoll.peek();
			int mTime = Math.abs((int) t.getmTime());
			boolean b = ns.checkTxtTask(mTime);
			if (!b) {
				Intent data = new Intent().putExtra(
						"send_code_txt_tag",
						sendTxtPoll.peek());

				ServerService.sendSerBoroadCt(data,
						11);
			}
		}
	}

	public void nextImgTask() {
		LogUtil.d("T_push",
				String.format("next_image_task task count : %d",
						sendImgPoll.size()));
		if (sendImgPoll.size() < 1) {
			imgTimerTask.cancel();
		} else {
			// peek and not poll: the task stays queued until a reply or a failure removes it.
			sendImageAction(sendImgPoll.peek());
		}
	}

	/**
	 * Each pass fails the current head and removes every entry with the same time, so the loop
	 * ends once the queue is empty.
	 */
	public void cleanTXTList() {
		if (sendTxtPoll.size() < 1) {
			cancel();
			return;
		}
		while (sendTxtPoll.size() > 0) {
			doFailTxtAction();
		}
	}

	/**
	 * Timeout path: the head is failed only when NetworkSwap reports removing its key (result 0);
	 * any other result leaves it queued.
	 */
	public void doOverTimeAction() {
		if (sendTxtPoll.size() < 1) {
			txtTimerTask.cancel();
		} else {
			TextTask t = sendTxtPoll.peek();
			int mTime = Math.abs((int) t.getmTime());
			int result = ns.removeTxtTask(mTime);
			switch (result) {
			case 0:
				doFailTxtAction(t);
				break;

			default:
				break;
			}
		}
	}

	public void doFailTxtAction() {
		doFailTxtAction(sendTxtPoll.peek());
	}

	/**
	 * Removes from the queue every task whose time equals this one, not only the first, then
	 * reports the failure and moves on to the next head.
	 */
	public void doFailTxtAction(TextTask textTask) {
		LogUtil.d("T_push", "fail_text_task");
		if (textTask != null) {

			int mTime = Math.abs((int) textTask.getmTime());
			ns.removeTxtTask(mTime);

			Iterator<TextTask> itr = sendTxtPoll.iterator();
			while (itr.hasNext()) {
				TextTask t = itr.next();
				if (t.getmTime() == textTask.getmTime()) {
					itr.remove();
				}
			}
			Intent data = new Intent().putExtra(
					"fail_text_task_callback_tag",
					textTask.getmTime());
			ServerService.sendSerBoroadCt(data,
					9);

			nextTxtTask();
		}
	}

	public void doFailImgAction() {
		doFailImgAction(sendImgPoll.peek());
	}

	private void doFailImgAction(ImgTask imgTask) {

		LogUtil.d("T_push", "fail_image_task");
		if (imgTask != null) {

			// Removes the first element equal to this task; a null task is ignored, so an empty
			// queue does nothing.
			sendImgPoll.remove(imgTask);
			Intent data = new Intent().putExtra(
					"fail_image_task_callback",
					imgTask.getTime());
			ServerService.sendSerBoroadCt(data,
					10);

			nextImgTask();
		}
	}

	/**
	 * Cancelling both timers also marks both queues as idle for the next add.
	 */
	public void cancel() {
		txtTimerTask.cancel();
		imgTimerTask.cancel();
	}

	/**
	 * Returns null when parsing throws, and the caller treats that as a failed upload.
	 */
	private UploadIMG imagejsonToObject(final String jsonString) {

		UploadIMG u = null;
		try {
			u = JsonUtil.fromJson(jsonString, UploadIMG.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u;
	}

}
