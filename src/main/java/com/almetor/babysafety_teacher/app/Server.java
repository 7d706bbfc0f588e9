/*
 * Collects the network endpoints the app talks to as string constants: host roots that end in a
 * slash, and relative request paths meant to be appended to them. The teacher-service paths are
 * flat names ending in ".do", while the paths grouped under VISIT_21CN_URL sit in subdirectories
 * beginning "api/" and pair with that host instead. Constants whose names mention 21cn but whose
 * values are flat, such as API_BINDING_CN21 or API_BING_USER_CN21, follow the teacher-service
 * pattern, not the "api/" one. Several names share one path: API_SMS_DETAIL, API_NOTICE_RESEND and
 * API_HOMEWORK_RESEND all equal "api_teacher_message_info.do", and API_21CN_GRANTCOIN equals
 * API_21CN_GRANCOIN, so editing one of these strings leaves the others unchanged. getDomain is the
 * one exposed accessor for the main host, so a full request address is built as getDomain() plus
 * one of the API_ constants. Every member is static, so no instance state is involved.
 */
package com.almetor.babysafety_teacher.app;

/**
 * API地址配置
 *
 */

public final class Server {

	/**
	 * Private host root that getDomain returns. Its trailing slash is what lets a path be
	 * concatenated directly: getDomain() + API_LOGIN gives this host followed by
	 * "api_teacher_login.do" with exactly one separator. Dropping the slash here would run host
	 * and path together, and adding a leading slash to a path constant would give a double slash.
	 */
	private static final String MAIN_DOMAIN = "http://mapi.service.example/";

	/**
	 * Private host root with an explicit port 8080, shaped like MAIN_DOMAIN with its trailing
	 * slash, so the same relative paths fit after it unchanged. getDomain never returns it.
	 */
	private static final String TEST_DOMAIN1 = "http://192.168.1.185:8080/";
	/**
	 * Same shape as TEST_DOMAIN1, with port 8080 and a trailing slash. getDomain never returns it
	 * either.
	 */
	private static final String TEST_DOMAIN = "http://test.service.example:8080/";

	/**
	 * Public root for files, separate from MAIN_DOMAIN. It also ends with a slash, so a relative
	 * file path appended to it needs no separator of its own.
	 */
	public final static String BASE_CHAT_IMG_URL = "http://files.service.example/";

	/** 21cn 相关域名 */
	public static final String VISIT_21CN_URL="http://open.e.189.cn/";
            /** 获取mdn API   */
            public static final String API_21CN_MDNBYIMS="api/clientSuit/queryMDNByIMSI.do";
            /**获取验证码 */
            public static final String API_21CN_CAPTCHA="api/account/captcha.do";
            /**注册账号 */
            public static final String API_21CN_REGISTER="api/account/register.do";
            /**登录 API */
            public static final String API_21CN_LOGIN="api/account/login.do";
            /**检查用户名是否存在 */
            public static final String API_21CN_UPDATEUSERINFO="api/account/isUserNameExist.do";
            /** 找回密码*/
            public static final String API_21CN_FINDPWD="api/account/findPwd.do";

            /** 金币相关 */
            public static final String API_21CN_GRANTCOIN="api/llb/grantCoin.do";
            /**金币相关(获取用户金币) */
            public static final String API_21CN_USERCOIN="api/llb/getUserCoin.do";
            /**统一登录 */
            public static final String API_21CN_UNIF="api/account/unifyLessLogin.do";
            /** IMSI 登录 API*/
            public static final String API_21CN_IMSI_LOGIN="api/account/loginByIMSI.do";
            /**获取发送金币API */
            public static final String API_21CN_GRANCOIN="api/llb/grantCoin.do";


	/** 检查更新 API */
	public final static String API_VERSION_QUERY = "api_version_check.do";
	/** 登录 API */
	public final static String API_LOGIN = "api_teacher_login.do";
	/** 获取验证码 API */
	public final static String API_GET_VERIFY_CODE = "api_teacher_pwd_send.do";
	/** 匹配验证码 API */
	public final static String API_COMPARE_VERIFY_CODE = "api_teacher_pwd_code.do";
	/** 修改密码 */
	public final static String API_MODIFY_PWD = "api_teacher_pwd_edit.do";
	/** 老师信息查询 */
	public final static String API_TEACHER_INFO = "api_teacher_info.do";
	/** 获取接收短信成员列表 */
	public final static String API_SMS_RECEIVER = "api_teacher_phone_list.do";
	/** 发送短信 */
	public final static String API_SEND_SMS = "api_teacher_message_send.do";
	/** 获取短信历史记录 */
	public final static String API_SMS = "api_teacher_message_list.do";
	/** 短信详情 */
	public final static String API_SMS_DETAIL = "api_teacher_message_info.do";
	/** 老师安全资讯 */
	public final static String API_SAFE_INFO = "api_teacher_content_list.do";
	/** 老师安全资讯详情 */
	public final static String API_SAFE_INFO_DETAIL = "api_teacher_content_show.do";

	/** 接收成员列表 */
	public final static String API_RECEIVER_MEMBER = "api_teacher_members.do";
	/** 发送通知 */
	public final static String API_SEND_NOTICE = "api_teacher_notice_add2.do";
	/** 重发通知 */
	public final static String API_NOTICE_RESEND = "api_teacher_message_info.do";

	/** 通知首页 自己创建的通知 */
	public final static String API_MY_NOTICE = "api_teacher_notice_mylist.do";
	/** 通知首页 所有通知 */
	public final static String API_ALL_NOTICE = "api_teacher_notice_list2.do";
	/** 通知首页 公共通知 */
	public final static String API_CLASS_NOTICE = "api_teacher_notice_list.do";
	/** 家长接收成员列表 */
	public final static String API_PARENT_RECEIVER = "api_teacher_members_plist.do";
	/** 老师接收成员列表 */
	public final static String API_TEACHER_RECEIVER = "api_teacher_members_tlist.do";
	/** 发送广告 */
	public final static String API_SEND_AD = "api_teacher_promotion_add.do";
	/** 发送广告2 */
	public final static String API_SEND_AD2 = "api_teacher_promotion_add2.do";

	/** 广告记录列表 */
	public final static String API_AD_LIST = "api_teacher_promotion_list2.do";
	/** 广告已发记录列表 */
	public final static String API_AD_RECORD_LIST = "api_teacher_promotion_list.do";
	/** 广告详情 */
	public final static String API_ADVERTISE_DETAIL = "api_teacher_promotion_info.do";
	/** 删除通知 */
	public final static String API_DEL_NOTICE = "api_teacher_notice_delete.do";
	/** 修改通知 */
	public final static String API_MOD_NOTICE = "api_teacher_notice_edit.do";
	/** 获取班级列表 */
	public final static String API_CLASS = "api_teacher_class_list.do";
	/** H5帮助页面 */
	public final static String API_WEB_HELP = "api_teacher_help.do";
	/** 获取老师通知详情 */
	public final static String API_NOTICE_DETAIL = "api_teacher_notice_info2.do";
	/** 获取通知接收人详情 老师通知 */
	public final static String API_NOTICE_HW_RECEIVER_MEMBER = "api_teacher_members2.do";
	/**上传教师头像*/
	public final static String API_UPLOAD_USER_IMAGE = "api_teacher_uploadavatar.do";

	/** 食谱记录列表 */
	public final static String API_FOOD_RECORD_LIST = "api_teacher_recipes_list.do";
	/** 食谱记录列表2 */
	public final static String API_FOOD_LIST = "api_teacher_recipes_list2.do";
	/** 发布食谱 */
	public final static String API_FOOD_SEND_RECIPE = "api_teacher_recipes_add.do";
	/** 食谱详情 */
	public final static String API_FOOD_RECORD_DETAIL = "api_teacher_recipes_info.do";
	/** 食谱删除 */
	public final static String API_DELETE_FOOD = "api_teacher_recipes_delete.do";

	/** 退出登录 */
	public final static String API_LOGOUT = "api_teacher_logout.do";
	/** 修改密码 */
	public final static String API_UPDATE_PWD = "api_teacher_updatepwd.do";

	/** 作业首页 班级作业 */
	public final static String API_HOMEWORK = "api_teacher_work_list.do";
	/** 作业首页 所有作业 */
	public final static String API_ALL_HOMEWORK = "api_teacher_work_list2.do";
	/** 作业首页 我的作业 */
	public final static String API_MY_HOMEWORK = "api_teacher_work_mylist.do";
	/** 作业首页 教师同步数据接口 */
	public final static String API_FETCH_CHECK_COUNT = "api_teacher_review_count.do";
	/** 普通老师发布作业 */
	public final static String API_SEND_HOMEWORK = "api_teacher_work_add.do";
	/** 校领导布作业 */
	public final static String API_LEADER_SEND_HOMEWORK = "api_teacher_work_add2.do";
	/** 作业详情 */
	public final static String API_CHECK_HOMEWORK_DETAIL = "api_teacher_work_info.do";
	/** 审核作业 */
	public final static String API_CHECK_HOMEWORK = "api_teacher_work_review.do";
	/** 老师考勤列表 */
	public final static String API_TEACHER_ATT = "api_teacher_attend_teacherlist.do";
	/** 老师本人考勤 */
	public final static String API_TEACHER_ATTENDANCE = "api_teacher_attend_self.do";
	/** 班级考勤 */
	public final static String API_CLASS_ATTENDANCE = "api_teacher_attend_class.do";
	/** 作业接收人详情 老师作业 */
	public final static String API_HOMEWORK_RESEND = "api_teacher_message_info.do";
	/** 作业上传图片 */
	public final static String API_HOME_WORK_UPLOAD_IMG = "api_teacher_work_upload.do";
	/** 作业修改 */
	public final static String API_MOD_HOMEWORK = "api_teacher_work_edit.do";
	/** 作业删除 */
	public final static String API_DEL_HOMEWORK = "api_teacher_work_delete.do";
	/** 通过所有家长发来的作业 */
	public final static String API_PASS_ALL_HOMEWORK = "api_teacher_work_reviewall.do";

	/** 获取功能模块的权限 */
	public final static String API_PRIVILEGE_INFO = "api_teacher_config_info.do";
	/** 设置功能权限 */
	public final static String API_PRIVILEGE_EDIT = "api_teacher_config_edit.do";

	/** 动态评论 */
	public final static String API_BLOG_SEND_COMMENT = "api_teacher_dynamic_comment2.do";
	/** 反馈意见 */
	public final static String API_FEED_BACK = "api_teacher_feedback_add.do";
	/** 动态新消息个数 */
	public final static String API_MSG_COUNT = "api_teacher_dynamic_msgcount.do";
	/** 清除动态消息 */
	public final static String API_BLOG_MSG_CLEAR = "api_teacher_dynamic_delmsg.do";
	/** 动态消息列表 */
	public final static String API_BLOG_MESSAGE = "api_teacher_dynamic_slist.do";
	/** 删除我的动态 */
	public final static String API_DELETE_BLOG = "api_teacher_dynamic_del.do";
	/** 审核通过动态 */
	public final static String API_PASS_ALL_BLOG = "api_teacher_dynamic_reviewall.do";
	/** 查看我的动态详情 */
	public final static String API_BLOG_DETAIL = "api_teacher_dynamic_info.do";
	/** 上传图片 */
	public final static String API_BLOG_IMG_UPLOAD = "api_teacher_dynamic_upload.do";
	/** 班级幼儿考勤列表 */
	public final static String API_CLASS_ATT = "api_teacher_attend_childlist.do";
	/** 查询21cn 绑定信息 */
	public final static String API_BING_USER_CN21 = "api_users_21cn_info.do";
	/** 登录21cn */
	public final static String API_SIGN_IN_CN21 = "api_users_21cn_check.do";

	/** 动态首页 */
	public final static String API_BLOG_LIST = "api_teacher_dynamic_list.do";
	/** 我的动态  */
	public final static String API_MY_BLOG = "api_teacher_dynamic_mlist.do";
	/** 班级动态 */
	public final static String API_BLOG_BLOG_LIST = "api_teacher_dynamic_clist.do";
	/** 发送动态 */
	public final static String API_BLOG_BLOG_SEND = "api_teacher_dynamic_add.do";
	/** 我的动态 */
	public final static String API_MY_BLOG2 = "api_teacher_dynamic_mlist2.do";
	/** 我的动态详情 */
	public final static String API_BLOG_DETAIL2 = "api_teacher_dynamic_info2.do";
	/** 赞或者取消赞 */
	public final static String API_BLOG_LIKE_OR_NOT = "api_teacher_dynamic_like.do";
	/** 查看我的动态最新动态 */
	public final static String API_CHECK_NEW_BLOG = "api_teacher_dynamic_count.do";
	/** 审核动态 */
	public final static String API_REVIEW_BLOG = "api_teacher_dynamic_review.do";
	/** 发送动态 */
	public final static String API_ADD_BLOG = "api_teacher_dynamic_add2.do";
	/** 删除动态评论 */
	public final static String API_DELETE_BLOG_COMMENT = "api_teacher_dynamic_delcomment.do";

	/* 通知 */
	/** 上传图片 */
	public final static String API_CLASS_NOTICE_UPLOAD_IMG = "api_teacher_notice_upload.do";
	/** 发布公告 */
	public final static String API_CLASS_NOTICE_SEND_NOTICE = "api_teacher_notice_add.do";
	/** 获取公告详情 */
	public final static String API_CLASS_NOTICE_DETAIL = "api_teacher_notice_info.do";
	/** 通过所有家长发来的通知 */
	public final static String API_PASS_ALL_NOTICE = "api_teacher_notice_reviewall.do";
	/** 审核通知 */
	public final static String API_CHECK_NOTICE = "api_teacher_notice_review.do";
	/** 获取考勤详情 */
	public final static String API_ATTENDANCE_DETAIL = "api_teacher_attend_info.do";

	/** 绑定21cn*/
	public final static String API_BINDING_CN21="api_users_21cn_bind.do";
	/** 校车 */
	public final static String API_BUS = "api_teacher_buslist.do";
	/** 校车号码和id */
	public final static String API_BUS_INFO = "api_teacher_busmap.do";
	/** 班内校车 */
	public final static String API_BUS_INNER_INFO = "api_teacher_busin.do";
	/** 21cn 修改密码*/
	public final static String API_MODIFY_PASSWORD_CN21="api_users_21cn_edit.do";

	/**
	 * Returns MAIN_DOMAIN unconditionally, so changing the host this method hands out means
	 * changing MAIN_DOMAIN itself. Because that field is private, this method is the only way code
	 * outside the class reads the main host.
	 */
	public static String getDomain() {
		return MAIN_DOMAIN;
	}
}
