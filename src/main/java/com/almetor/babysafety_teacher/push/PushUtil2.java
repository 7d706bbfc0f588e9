/*
 * Static entry point the app uses to start and stop push and to send text, images, feedback and
 * tag changes. Each send fills an Intent with extras keyed by BbaClientService constants and
 * passes it to sendClientBroadCast with a code, and that service's receiver turns it into an AIDL
 * call. getTags builds the subscription tag list from auth codes and settings, and both init and
 * setTags use it.
 */
package com.almetor.babysafety_teacher.push;

import android.content.Intent;

import com.galdavel.main.TPushMain;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.preference.Config;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushUtil2 {
	
	public static void init(){
		AppManager app = AppManager.getInstance();
		User user = app.getUser_2();
		// Passes the user's uid as a string, name, tags, school and group ids, plus the service
		// class the push layer runs.
		TPushMain.start(AppManager.getInstance(),String.valueOf(user.getUid()),user.getUserName(),getTags(),user.getSchoolId(),user.getGroupId(),BbaClientService.class);
	}
	
	public static void stop(){
		TPushMain.stop(AppManager.getInstance());
	}
	
	public static void send(String bUid,String msgBody,long msgId){
		// An empty name is substituted into the title format.
		send(bUid,msgBody,msgId,"");
	}
	
	public static void send(String bUid,String msgBody,long msgId,String fUserName){
		Intent intent = new Intent();
		intent.putExtra(BbaClientService.RECEIVER_ID_TAG, bUid);
		intent.putExtra(BbaClientService.CONTENT_TAG, msgBody);
		// The msgId goes under TIME_TAG, and the service passes it as the time argument of
		// sendMsg.
		intent.putExtra(BbaClientService.TIME_TAG, msgId);
		intent.putExtra(BbaClientService.TITLE_TAG, String.format("收到%s向您发送的宝信",fUserName));
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_MSG_CODE);
	}
	
	public static void sendImage(String bUid,String sourcePath,long msgId){
		// The path must end in a dot plus one of six extensions, matched case-insensitively from
		// (?i) on. For example, "/sd/a.JPG" gives group(1) "JPG", which becomes "jpg".
		// Non-matching paths are ignored without any broadcast.
		Pattern pattern = Pattern.compile("^.+\\.(?i)(jpg|png|gif|jpeg|raw|bmp)$");
		Matcher matcher = pattern.matcher(sourcePath);
		String fileName = "send_image";
		if(matcher.find()){
			// Any path starting with "http" counts as remote and is sent with its host prefix
			// removed. Everything else counts as local, a leading "file://" taken off down to the
			// absolute path.
			if(sourcePath.startsWith("http")){
				sendRemoteImg(bUid,sourcePath.replaceAll("http://files.example/", ""),msgId);
			}else{
				sendLocalImg(bUid, fileName,matcher.group(1).toLowerCase(), sourcePath.replaceAll("file:[/]+", "/"), msgId);
			}
		}
	}
	
	public static void sendLocalImg(String bUid,String fileName,String ext,String filePath,long msgId){
		Intent intent = new Intent();
		intent.putExtra(BbaClientService.RECEIVER_ID_TAG, bUid);
		intent.putExtra(BbaClientService.IMAGE_TAG, filePath);
		intent.putExtra(BbaClientService.TIME_TAG, msgId);
		intent.putExtra(BbaClientService.IMAGE_NAME_TAG, fileName);
		intent.putExtra(BbaClientService.IMAGE_EXT_TAG, ext);
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_LOCAL_IMG_CODE);
	}
	
	public static void sendRemoteImg(String bUid,String remotePath,long msgId){
		Intent intent = new Intent();
		intent.putExtra(BbaClientService.RECEIVER_ID_TAG, bUid);
		intent.putExtra(BbaClientService.IMAGE_TAG, remotePath);
		intent.putExtra(BbaClientService.TIME_TAG, msgId);
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_REMOTE_IMG_CODE);
	}
	
	public static void feedBackReceive(int noticeId,int sender){
		Intent intent = new Intent();
		intent.putExtra(BbaClientService.FEEDBACK_MSG_ID_TAG, noticeId);
		intent.putExtra(BbaClientService.FEEDBACK_SENDER_ID_TAG, sender);
		// No id check happens here, and the service drops negative ids.
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_RECEIVE_FEEDBACK_CODE);
	}
	
	public static void feedbackRead(int noticeId,int sender){
		LogUtil.d("T_push",String.format("send read msg id is %1$d", noticeId));
		Intent intent = new Intent();
		intent.putExtra(BbaClientService.FEEDBACK_MSG_ID_TAG, noticeId);
		intent.putExtra(BbaClientService.FEEDBACK_SENDER_ID_TAG, sender);
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_READ_FEEDBACK_CODE);
	}
	
	public static void setTags(){
		Intent intent = new Intent();
		// The cast holds because getTags builds an ArrayList.
		intent.putStringArrayListExtra(BbaClientService.REGISTER_TAGS_TAG, (ArrayList<String>) getTags());
		BbaClientService.sendClientBroadCast(intent,BbaClientService.SEND_TAGS_CEDE);
	}
	
	private static List<String> getTags(){
		AppManager app = AppManager.getInstance();
		Config sp = app.getConfig();
		List<String> tags = new ArrayList<String>(6);
		// The bare uid tag is added only when auth code 1010 passes, while "b_s_a" is always
		// added.
		if(app.checkAuthCode(1010)){
			tags.add(String.valueOf(app.getUser_2().getUid()));
		}
		tags.add("b_s_a");
		// For i from 1 to 5, a settings flag and an auth code must both pass. Otherwise continue
		// skips both tags for that i. For example, with only homework enabled and 1012 granted,
		// the list is "b_s_a", "b_2_a", "b_2_u_<uid>", plus the uid if 1010 passes.
		for(int i=1;i<6;i++){
			switch(i){
			case 1:
				if(!sp.receiveNotice() || !app.checkAuthCode(1011)) continue;
				break;
			case 2:
				if(!sp.receiveHomework() || !app.checkAuthCode(1012)) continue;
				break;
			case 3:
				if(!sp.receiveInfo() || !app.checkAuthCode(12)) continue;
				break;
			case 4:
				if(!sp.receiveAtte() || !app.checkAuthCode(1111)) continue;
				break;
			case 5:
				// The last case has no break and falls out of the switch to the adds.
				if(!sp.receiveBlog() || !app.checkAuthCode(1110)) continue;
			}
			tags.add(String.format("b_%d_a", i));
			// The per-user tag joins the index with the uid.
			tags.add(String.format("b_%d_u_%s", i,app.getUser_2().getUid()));
		}
		return tags;
	}
	
	
}
