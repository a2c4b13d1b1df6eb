/*
 * Holds the server endpoints as string constants, each built by appending a path to BASE_URL. The
 * values are compile-time constants, so classes that use them copy the text when those classes are
 * built. After editing BASE_URL, rebuild every class that reads these fields. Some paths end with
 * '?' and some do not, so callers must know which form they hold before appending parameters.
 */
package com.android.mainbo.constants;

public class AppConstants {

	/**
	 * Root for every endpoint below. None of them is built on BASE_URL_TEST, so pointing the app
	 * at another server means editing this value.
	 */
	public static final String BASE_URL = "http://203.0.113.10/android/";
	
	/**
	 * Alternate root of the same shape, ending in '/android/' so that paths can be appended in the
	 * same way.
	 */
	public static final String BASE_URL_TEST = "http://203.0.113.20/android/";
	
	/**
	 * Root without the '/android/' segment, so the endpoint paths in this class do not fit under
	 * it unchanged.
	 */
	public static final String BASE_URL_SHARE = "http://share.example/";
	
	/**
	 * No trailing '?': this is BASE_URL plus 'local_city.do', so the first parameter appended
	 * needs its own '?'.
	 */
	public static final String  CITY_URL = BASE_URL + "local_city.do";
	
	/**
	 * 省份信息
	 */
	public static final String PROVINCE_URL = BASE_URL + "local_province.do";

	/**
	 * 获取地区信息
	 */
	public static final String AREA_URL = BASE_URL + "local_area.do";

	/**
	 * 版本年级信息
	 */
	public static final String VERSION_GRADE_URL = BASE_URL
			+ "teaching_versionGrade.do";
	/**
	 * 阶段学科信息
	 */
	public static final String STAGE_SUBJECT_URL = BASE_URL
			+ "teaching_stageSubject.do";

	/**
	 * 版本信息
	 */
	public static final String VERSION_URL = BASE_URL + "teaching_version.do";
	
	/**
	 * Ends in '?', so appended text such as 'page=1' becomes the query string directly. Adding
	 * another '?' would make it part of the first parameter name.
	 */
	public static final String HOME_TOPIC_LIST = BASE_URL + "topic_list.do?";
	
	/**
	 * Unlike HOME_TOPIC_LIST, this one has no '?' appended.
	 */
	public static final String SEND_TOPIC_LIST_URL = BASE_URL + "topic_myTopic.do";
	
	/**
	 * The letter_ endpoints from here through MESSAGE_DELETE all end in '?' so that query
	 * parameters can be appended.
	 */
	public static final String PRIVATE_MSG_LIST = BASE_URL + "letter_list.do?";
	
	public static final String MESSAGR_SEND = BASE_URL + "letter_send.do?";
	
	public static final String MESSAGR_DETAIL = BASE_URL + "letter_view.do?";
	
	public static final String MESSAGR_REPLY = BASE_URL + "letter_reply.do?";
	
	public static final String MESSAGE_DELETE = BASE_URL + "letter_delete.do?";
	
	/**
	 * remind_list and remind_delete also end in '?'.
	 */
	public static final String MESSAGE_NOTIFY = BASE_URL + "remind_list.do?";
	
	/**
	 * Topic publishing URL, which ends in '?' like the letter endpoints.
	 */
	public static final String SENG_TOPIC = BASE_URL + "topic_publish.do?";
	
	public static final String MESSAGE_DELETE_NOTIFY = BASE_URL + "remind_delete.do?";
	
	/**
	 * This one ends in '?'. After it, only USER_HEAD_UPLOAD, USER_DETAIL and SET_VERSION_UPDATE
	 * keep the trailing '?'.
	 */
	public static final String USER_SEARCH_FRIENDS = BASE_URL + "user_searchFriend.do?";

	/**
	 * 登录地址
	 */
	public static final String LOGIN_URL = BASE_URL + "user_login.do";
	
	/**
	 * 注册地址
	 */
	public static final String REGISTER_URL = BASE_URL + "user_login.do";
	
	/**
	 * 忘记密码地址
	 */
	public static final String FORGET_PSW_URL = BASE_URL + "user_findPassword.do";
	
	/**
	 * 邀请我回答的问题
	 */
	public static final String INVITING_ME_REPLY_URL = BASE_URL + "topic_inviteMeTopic.do";
	
	/**
	 * 邀请回答
	 */
	public static final String SEND_INVITE_ANSWER = BASE_URL + "topic_sendInviteAnswer.do";
	
	/**
	 * 我的邀约
	 */
	public static final String MY_INVITE_TOPIC_URL = BASE_URL + "topic_myInviteTopic.do";
	
	/**
	 * 我的回答
	 */
	public static final String MY_ANSWER_URL = BASE_URL + "topic_myReplyTopic.do";
	
	/**
	 * 我关注的话题
	 */
	public static final String CONCERNED_TOPIC_URL = BASE_URL + "topic_myFollowTopic.do";
	
	/**
	 * 添加关注话题
	 */
	public static final String ADD_FOLLOW_URL = BASE_URL + "topic_addFollow.do";
	
	/**
	 * 取消关注话题
	 */
	public static final String CANCEL_FOLLOW_URL = BASE_URL + "topic_cancelFollow.do";
	
	/**
	 * 取消关注用户
	 */
	public static final String CANCEL_FOLLOW_USER = BASE_URL + "user_cancelFollow.do";
	
	/**
	 * 关注用户
	 */
	public static final String ADD_FOLLOW_USER = BASE_URL + "user_addFollow.do";
	
	/**
	 * 我关注的用户
	 */
	public static final String MY_FOLLOW_URL = BASE_URL + "user_myFollow.do";
	
	/**
	 * 我的粉丝
	 */
	public static final String MY_FANS_URL = BASE_URL + "user_myFans.do";
	
	/**
	 * 反馈信息接口
	 */
	public static final String FEEDBACK_URL = BASE_URL + "user_complaints.do";
	
	/**
	 * 保存用户信息接口
	 */
	public static final String USER_UPDATE_INFO = BASE_URL + "user_updateInfo.do";

	/**
	 * 查询用户标签
	 */
	public static final String USER_TAGS = BASE_URL + "user_myTags.do";
	
	/**
	 * 图片上传URL
	 */
	public static final String USER_HEAD_UPLOAD = BASE_URL + "upload_uploadImageBase64.do?";
	
	/**
	 * 话题回复列表
	 */
	public static final String TOPIC_REPLY_LIST_URL = BASE_URL + "topic_replyList.do";
	
	/**
	 * 话题回复
	 */
	public static final String TOPIC_REPLY_URL = BASE_URL + "topic_reply.do";
	
	/**
	 * 获取用户是否关注以个话题
	 */
	public static final String CHECK_FOLLOW_TOPIC = BASE_URL + "topic_checkFollowTopic.do";
	
	/**
	 * 注册时请求验证码接口
	 */
	public static final String SEND_PHONE_CODE = BASE_URL + "user_sendPhoneCode.do";
	
	/**
	 * 注册
	 */
	public static final String REGISTER = BASE_URL + "user_registerPhone.do";
	
	/**
	 * 是否关注用户接口
	 */
	public static final String IS_FOLLOW_USER = BASE_URL + "user_isFollowUser.do";
	
	/**
	 * 登录时保存标签
	 */
	public static final String SAVE_TAGS_BY_LOGIN = BASE_URL + "user_saveTags.do";
	
	/**
	 * 回复回复
	 */
	public static final String REPLY_TO_REPLY__SEND_URL = BASE_URL + "topic_replyMessage.do";
	
	/**
	 * 回复列表
	 */
	public static final String REPLY_TO_REPLY_URL = BASE_URL + "topic_replyMessageList.do";
	
	/**
	 * 检查当前用户登录的情况下评论是否点赞
	 */
	public static final String REPLY_TO_REPLY__CHECK_URL = BASE_URL + "topic_checkReplyZan.do";
	
	/**
	 * 评论点赞
	 */
	public static final String REPLY_TO_REPLY__ADD_ZAN_URL = BASE_URL + "topic_addReplyZan.do";
	
	/**
	 * 获取话题详情
	 */
	public static final String GET_TOPIC_DETAIL_BY_ID = BASE_URL + "topic_getTopicInfo.do";
	
	/**
	 * 根据用户id获取用户详情
	 */
	public static final String USER_DETAIL = BASE_URL + "user_getUserInfo.do?";
	
	/**
	 * 版本更新url
	 */
	public static final String SET_VERSION_UPDATE = BASE_URL + "version_update.do?";
}
