/*
 * Collects shared string keys, int codes, font sizes and paging values used across the app. Most
 * string fields are short tags whose names echo endpoints in AppConstants. HOME_TOPIC_LIST and
 * USER_TAGS reuse the exact AppConstants field name with a different value, so code importing both
 * classes must qualify them. Fields from pageSize down are static but not final, so any class can
 * reassign them and every reader sees the change.
 */
package com.android.mainbo.constants;

public class Constants {
	public static final String DB_NAME = "aziyue_db";
	
	/**
	 * All string values in this class are currently distinct from one another.
	 */
	public final static String ADD_FOLLOW_SIGN = "add_follow_sign";
	
	public final static String FOLLOW_SIGN = "my_follow";
	
	public final static String MY_FANS_SIGN = "my_fans";
	
	public final static String Reply_SIGN = "reply_sign";
	
	public final static String FEEDBACK_SIGN = "feedback";
	
	public final static String MY_ANSWER_SIGN = "my_answer";
	
	public final static String VERSION = "version";
	
	public static final String VERSION_GRADE = "versjion_grade";
	
	public static final String STAGE_SUBJECT = "stage_subject";
	
	public final static String HOME_TOPIC_LIST = "home_topic_list";
	
	public final static String SEND_TOPIC_LIST_SIGN = "send_topic_list_sign";
	
	public static final String PRIVATR_MSG_LIST = "privateMsgList";
	
	public static final String MESSAGE_NOTIFY = "message_notify";
	
	public static final String MESSAGE_DELETE = "message_delete";
	
	public static final String MESSAGE_REPLY = "message_reply";
	
	public static final String MESSAGE_DETAIL = "message_detail";
	
	public static final String MESSAGE_SEND = "message_send";
	
	public static final String MESSAGR_NOTIFY_DELETE = "message_notify_delete";
	
	public final static String USER_INFO = "userinfo";
	
	public static final String AREA_INFO = "area_info";
	
	public static final String PROVINCE_INFO = "province_info";
	
	public static final String CITY_INFO = "city_info";
	
	public final static String LOGIN_SIGN = "userlogin";
	
	/**
	 * GO_SELECT_FRIENDS (110) and GO_SELECT_TAGS (119) hold different values, so code switching on
	 * a single int can tell them apart.
	 */
	public static final int GO_SELECT_FRIENDS = 110;
	
	public static final String USER_SEARCH_FRIENDS = "user_search_friends";
	
	public static final String SEND_TOPIC = "send_topic";
	
	public static final String USER_HEAD_UPLOAD = "user_head_uplaod";
	
	public static final String CONCERNED_TOPIC_SIGN = "concerned_topic_sign";
		
	public static final String KEY_SECRET = "YOUR_KEY_SECRET";
	
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	
	public static final String WEIBO_REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";
	
	public static final String ADD_FOLLOW = "user_follow";
	
	public static final String CANCEL_FOLLOW_SIGN = "cancel_follow_sign";
	
	public static final String CANCEL_FOLLOW_USER = "cancel_follow_user";
	
	public static final String USER_UPDATE_INFO = "user_update_info";
	
	public static final String TOPIC_REPLY_SIGN = "topic_reply_sign";
	
	public static final String TOPIC_REPLY_LIST_SIGN = "topic_reply_list_sign";
	
	public static final String USER_TAGS = "user_tags";
	
	public static final String CHECK_FOLLOW_TOPIC = "check_follow_topic";
	
	public static final int GO_SELECT_TAGS = 119;
	
	public static final String SEND_PHONE_CODE = "send_phone_code";
	
	public static final String REGISTER = "register";
	
	public static final String FIND_PASSWORD = "find_password";
	
	public static final String IS_FOLLOW_USER = "is_follow_user";
	
	/**
	 * Pairs with AppConstants.SAVE_TAGS_BY_LOGIN, whose name is spelled differently, so a search
	 * for one name will miss the other.
	 */
	public static final String SAVA_TAGS_BY_LOGIN = "save_tags_by_login";
	
	public static final String REPLY_TO_REPLY = "reply_to_reply";
	
	public static final String REPLY_TO_REPLY_SEND = "reply_to_reply_send";
	
	public static final String REPLY_TO_REPLY_CHECK_ZAN = "reply_to_reply_check_zan";
	
	public static final String REPLY_TO_REPLY_ADD_ZAN = "reply_to_reply_add_zan";
	
	public static final String GET_TOPIC_DETAIL_BY_ID = "get_topic_detail_by_id";
	
	public static final String SEND_INVITE_ANSWER = "send_invite_answer";
	
	public static final String REPLY_TOPIC = "reply_topic";
	
	public static final String VERSION_UPDATE = "version_update";
	
	/** 默认存在网络 */
	public static final int DEFAULT_NET = 1;
	/** 省流量模式 */
	public static final int DEFAULT_SAVE_NET = 2;

	/**
	 * Four font sizes rising in steps of 4, from 14 to 26; their units depend on where they are
	 * applied.
	 */
	public static final int FONT_SMALL = 14;
	public static final int FONT_MIDDLE = 18;
	public static final int FONT_LARGE = 22;
	public static final int FONT_LARGE_SUPER = 26;

	/**
	 * Shared mutable paging state: currentPage starts at 1, not 0. A change made through one
	 * reference is seen by all others until something sets it again.
	 */
	public static int pageSize = 20;
	public static int currentPage = 1;

	/**
	 * USER_ID through KEY_ANNEX are non-final key strings, so reassigning one at runtime changes
	 * the key for every later reader.
	 */
	public static String USER_ID = "uid";

	public static String TOPIC_ID = "topic_id";

	public static String TOPIC_TITLE = "topic_title";

	public static String TOPIC_DETAIL_BEAN = "topic_detail_bean";

	public static String KEY_ANNEX = "key_annex";

	/** 话题详情来源标定------表示来源于bean **/
	public static int TOPIC_DATA_FROM_BEAN = 0;

	/** 话题详情来源标定------表示来源于网络 **/
	public static int TOPIC_DATA_FROM_INTENET = 1;
	
	/** 选中的各种标签 封装关键字为  choose_tag_by_login**/
	public static String CHOOSE_TAG_BY_LOGIN = "choose_tag_by_login";
	
	/**
	 * Non-final like the keys above, so its value can be replaced at runtime.
	 */
	public static String TOPIC_DETAIL_ADD_REPLY ="topic_detail_add_reply";

}
