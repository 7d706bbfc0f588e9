/*
 * Serves client-app requests over the ServerAidl binder interface. The constructor loads the
 * stored configuration once into a Status object, which the getters read and the setters change.
 * setTags and setRegTag also write their change through to the config table, but setUid changes
 * only the in-memory copy. Send calls go to ProtoFac's user protocol, and feedback calls go to
 * BroadCastProto.
 */
package com.galdavel.binder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.galdavel.aidl.ServerAidl;
import com.galdavel.db.TpushConfigDb;
import com.galdavel.model.Status;
import com.galdavel.open.network.proto.BroadCastProto;
import com.galdavel.open.network.proto.ProtoFac;
import com.galdavel.util.LogUtil;
import com.galdavel.util.StringUtil;

import java.util.List;

/**
 * @Description 负责处理客户端（即入驻该原生应用的应用）的请求
 */
public class ServerBinder extends ServerAidl.Stub {
	private Context context;
	private Status status;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ServerBinder(Context context) {

		this.context = context;
		// queryConfig returns the first stored row, and every later getter reads this cached copy
		// instead of the table.
		status = TpushConfigDb.getInStance(context)
				.getTpushConfigTb()
				.queryConfig();

		LogUtil.d("T_push",
				String.format("init push user_tag is %s", status.getUsrTag()));
		LogUtil.d("T_push",
				String.format("init push user_name is %s", status.getUsrName()));
		LogUtil.d("T_push",
				String.format("init push tags is %s",
						StringUtil.translList2Json(status.getTags(), "tag")));
		LogUtil.d("T_push",
				String.format("init push school_id is %d", status.getSchoolId()));
		LogUtil.d("T_push",
				String.format("init push group_id is %d", status.getGroupId()));
		LogUtil.d("T_push",
				String.format("init push app_key is %s", status.getAppKey()));
		LogUtil.d("T_push",
				String.format("init push device_id is %s", status.getDeviceId()));
	}

	@Override
	public void setDebugMode(boolean isDebug) throws RemoteException {
		// Sets a static flag, so the change covers logging everywhere LogUtil is used in the
		// process, not just in this binder.
		LogUtil.DEBUG = isDebug;
	}

	@Override
	public void sendMsg(String text, long sTime, String usrId, String title)
			throws RemoteException {
		// Queues the text for a single recipient. The constants 1, 2 and 0 and the empty trailing
		// string match sendRmtImg, which puts the remote path in that last slot instead.
		ProtoFac.getInstance()
				.getUsrProto()
				.addTxtTask(
						(short) 1,
						new String[] { usrId },
						(byte) 2,
						title,
						text,
						sTime,
						0,
						"");
	}

	@Override
	public void sendLocImg(String usrId, String fileName, String extName,
			String path, long sTime) throws RemoteException {
		// Names longer than 256 characters are cut to their first 256, e.g. a 300-character name
		// keeps characters 0 to 255; shorter names pass unchanged.
		String filename = (fileName.length() > 256) ? fileName.substring(0, 256)
				: fileName;
		ProtoFac.getInstance()
				.getUsrProto()
				.addImgTask(usrId, filename, extName, path, sTime);
	}

	@Override
	public void sendRmtImg(String usrId, String remotePath, long sTime)
			throws RemoteException {
		// Sent as a text task whose body is the fixed "[图片]" label, with the image's remote path
		// in the final argument.
		ProtoFac.getInstance()
				.getUsrProto()
				.addTxtTask(
						(short) 1,
						new String[] { usrId },
						(byte) 2,
						"", "[图片]", sTime, 0, remotePath);
	}

	@Override
	public void setTags(List<String> list) throws RemoteException {
		// Memory is updated first, then the database, then the tag is registered over the network
		// with the cached app key and uid.
		status.setTags(list);
		TpushConfigDb.getInStance(context)
				.getTpushConfigTb()
				.updateTag(list);
		ProtoFac.getInstance()
				.getUsrProto()
				.registerTag(status.getAppKey(),
						status.getUid(), list);
	}
	
	@Override
	public void feedbackRead(int noticeId, int senderId) throws RemoteException {
		// Both feedback calls forward to BroadCastProto.feedback and differ only in the last code:
		// 3 here, 2 in feedbackReceive.
		BroadCastProto.feedback(noticeId, senderId, 3);
	}

	@Override
	public void feedbackReceive(int noticeId, int senderId) throws RemoteException {
		BroadCastProto.feedback(noticeId, senderId, 2);
	}

	public String getDeviceId() {
		return status.getDeviceId();
	}

	public int getSchoolId() {
		return status.getSchoolId();
	}

	public int getGroupId() {
		return status.getGroupId();
	}

	public void setUid(int uid) {
		// Only the in-memory Status changes; unlike setRegTag, nothing is written to the table
		// here.
		status.setUid(uid);
	}

	public int getUid() {
		return status.getUid();
	}

	public String getAppKey() {
		return status.getAppKey();
	}
	
	public List<String> getTags() {
		return status.getTags();
	}
	
	public String getUsrName() {
		return status.getUsrName();
	}
	
	public void setRegTag(boolean flag) {
		// Updates memory and the stored reg_tag column together, so a later queryConfig returns
		// the same flag.
		status.setRegTag(flag);
		TpushConfigDb.getInStance(context)
				.getTpushConfigTb()
				.updateRegTag(flag);
	}
	
	public String getUsrTag() {
		return status.getUsrTag();
	}
}
