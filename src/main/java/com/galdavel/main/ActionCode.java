/*
 * Shared keys and codes for the push components: the string constants serve as intent extra keys
 * or local broadcast actions, and the ints are task codes that TPushService's receiver reads from
 * TASK_CODE_TAG and switches on.
 */
package com.galdavel.main;

/**
 * 对内对外公用数据类
 *
 *
 */
public interface ActionCode {
	/**
	 * sendSerBoroadCt2 puts one of the int codes below under this key; a missing extra reads as
	 * NO_TASK_CODE, which no receiver case handles, so the intent is ignored.
	 */
	String TASK_CODE_TAG = "task_code_tag"; //任务码(intent)
	String MSG_CALLBACK_TAG = "msg_callback_tag"; //拉取到即时消息的回调码(intent)
	String MSG_CALLBACK_STATE_TAG = "msg_callback_state_tag"; //发送消息反馈码(intent)
	String MSG_UPLOAD_IMG_STR_TAG = "msg_upload_img_str_tag"; //上传图片成功的url(intent)
	String PUSH_INFO_TAG = "push_info_tag"; //推送消息(intent)
	String MSG_UPLOAD_IMG_STR_TAG1 = "msg_upload_img_str_tag1"; //上传图片的任务(intent)
	String MSG_UPLOAD_IMG_STR_TAG2 = "msg_upload_img_str_tag2"; //上传图片成功的url(intent)

	String OFFLINE_TAG = "offline"; //im下线(boradcast)
	String CALLBACK_IM_MSG_TAG = "callback_im_msg_tag"; //拉取到即时消息(boradcast)
	String CALLBACK_IM_MSG_STATE_TAG = "callback_im_msg_read_tag"; //发送消息反馈(boradcast)
	String FAIL_TEXT_TASK_CALLBACK_TAG = "fail_text_task_callback_tag"; //发送文字任务失败(boradcast)
	String FAIL_IMAGE_TASK_CALLBACK_TAG = "fail_image_task_callback"; //发送消息未拉取到用户(boradcast)
	String SEND_TXT_TIMEOUT_TAG = "send_txt_timeout_tag"; //发送文字消息超时(boradcast)
	String SEND_IMG_TIMEOUT_TAG = "send_img_timeout_tag"; //发送图片消息超时(boradcast)
	String FAIL_TASK_TAG = "send_fail_tag"; //发送消息失败(boradcast)
	String FAIL_TEXT_TASK_TAG = "send_text_fail_tag"; //发送文字消息失败(boradcast)
	String FAIL_IMAGE_TASK_TAG = "send_image_fail_tag"; //发送图片消息失败(boradcast)
	String SEND_IMG_DONE_TAG = "T_push_msg_intent_body_tag"; //图片上传完成(boradcast)
	String SEND_TAG_TAG = "send_tag_tag"; //设置标签(intent)
	String SEND_CODE_TXT_TAG = "send_code_txt_tag"; //发送文字任务(intent)

	String PUSH_MSG_INTENT_TAG = "T_push_msg_intent_tag"; //消息入口
	String PUSH_MSG_BODY_TAG = "T_push_msg_intent_body_tag"; //消息入口
	String SERVICE_TAG_SAVE_ID = "save_id";
	String PUSH_SERVICE_TAG = "push_service_tag";
	
	/**
	 * TPushMain.start passes this -1 as the first Status argument, the slot TPushService fills
	 * with the uid, whose stored default is also -1.
	 */
	int INVALID_NETWORK_STATE = -1;
	
	int NO_TASK_CODE = 0;
	int SAVE_PUSH_ID = 1;
	int REGISTER_TAG_SUCCEED = 3;
	int MSG_CALLBACK = 4;
	int MSG_UPLOAD_IMG_TAG = 5;
	int MSG_TIMEOUT_TXT = 6;
	int MSG_TIMEOUT_IMG = 7;
	int MSG_CALLBACK_STATE = 8;
    int FAIL_TEXT_TASK_CALLBACK = 9;
    int FAIL_IMAGE_TASK_CALLBACK = 10;
    int SEND_CODE_TXT = 11;
    int SEND_TAG_CODE = 12;
    int REGISTER_CODE = 13;
    int REGISTER_FUNC_TAG = 14;
    int OFFLINE_CODE = 15;
    int HEARTBEAT_CODE = 16;
    int PUSH_INFO_CODE = 17;
    int TRY_LOGIN = 18;
    int LOGIN_SUCCEED = 19;
	/**
	 * NEED_PARAMS is still handled as a task: the service resends group settings and logs in
	 * again. SO_HAS_HANDLE_MESSEGE shares the value 0 with NO_TASK_CODE.
	 */
	int NEED_PARAMS = -3;
    int SO_THREAD_NOT_START = -2;//so线程没启动
    int SO_HAS_HANDLE_MESSEGE = 0;//so处理消息成功
}
