/*
 * Shows one discussion topic with its title, text, tags, images, attachment, follow state and
 * paged replies, and lets the user follow, reply, invite friends and share. onCreate reads the
 * intent: a serialized bean is rendered at once by setData, while a bare topic id makes
 * getTopicInfoById fetch the topic and call setData when the server answers. The follow state and
 * the first reply page are requested right after. Every request goes through one lazily created
 * HttpHelper and reports back in callbacks that update shared fields such as mIsFollowed,
 * replyList, currentPage and hasLoadAll. A MsgCenter listener registered in initView appends
 * replies posted elsewhere, and onDestroy removes it.
 */
package com.android.mainbo.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.TopicDetailReplyAdapter;
import com.android.mainbo.bean.ShareContent;
import com.android.mainbo.bean.TopicReplyList;
import com.android.mainbo.bean.list;
import com.android.mainbo.bean.topic;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.interfacers.IShareContentProvider;
import com.android.mainbo.interfacers.PickerMethod;
import com.android.mainbo.msg.MsgCenter;
import com.android.mainbo.msg.MsgListener;
import com.android.mainbo.share.ShareByTencentQQ;
import com.android.mainbo.share.ShareByTencentQQZone;
import com.android.mainbo.share.ShareByWeibo;
import com.android.mainbo.share.ShareByWeixin;
import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.TopicUtils;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.view.FlowTagLayout;
import com.android.mainbo.view.ShareMenuDialog;
import com.android.mainbo.view.ToastView;
import com.android.mainbo.view.XListView;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 * 
 */
public class TopicDetailActivity extends BaseActivity implements OnClickListener, PickerMethod, IShareContentProvider {

	public static int KEY_CHOOSE_PERSON = 100;

	/**
	 * Shares the value 0 with FOLLOWED_NO, so until the server reports a state, a tap on follow is
	 * handled as "not followed" and sends an add-follow request.
	 */
	public static int FOLLOWED_NO_INFO = 0; // 服务器没有返回关注状态
	public static int FOLLOWED_NO = 0; // 未关注
	public static int FOLLOWED_HAS = 1; // 已关注

	private String TAG = TopicDetailActivity.class.getSimpleName();

	private String MAIN_ACTIVITY = "com.android.mainbo.activity.HomeActivity";

	/**
	 * Set by receiveData; onCreate uses it to choose between rendering the bean from the intent
	 * and fetching the topic by id.
	 */
	public int TOPIC_DATA_STRANSMIT_TYPE = Constants.TOPIC_DATA_FROM_BEAN; 
	
	private XListView mListView;

	private PullToRefreshScrollView mPullToRefreshScrollView;

	private ScrollView mScrollView;

	private TextView tv_title;

	private TextView tv_content;

	private TextView tv_pay_attention;

	private TextView tv_invite_reply;

	private FlowTagLayout fl_friend;

	private TextView tv_accessory;

	private LinearLayout ll_annex;

	private ImageView iv_accessory;

	private LinearLayout ll_topic_picture;

	private Button btn_reply;

	private TextView mTitle;

	private LinearLayout mTitleShare;

	private ImageView iv_pay_attention;

	private TopicDetailReplyAdapter mAdapter;

	private list mBean;

	private topic mTopicBean;

	/**
	 * -1 means no logged-in user: onCreate then skips the follow-state request, and the follow
	 * click shows the login dialog.
	 */
	private int mUserId;

	private ImageLoader mImageLoader;

	private DisplayImageOptions options;

	private ShareMenuDialog mShareMenuDialog;

	private list list;

	/**
	 * Rebuilt on every loadShareData call from the current topic and image.
	 */
	public ShareContent content;
	
	/**
	 * Backing list handed to the adapter by reference, so appending and calling
	 * notifyDataSetChanged is enough. Both loadReplyList and the add-reply listener append to it,
	 * and a pull from the top clears it.
	 */
	private List<TopicReplyList> replyList = new ArrayList<TopicReplyList>();

	private int totalCount; // 回复的总数量

	/**
	 * Stays -1 until receiveData finds a bean or an id in the intent.
	 */
	private int mTopicId = -1;

	private int mIsFollowed = FOLLOWED_NO_INFO;

	private HttpHelper http;

	/**
	 * URL of the topic's first image; getShareContent attaches a bitmap only when this is
	 * non-empty.
	 */
	private String imageUrl = null;

	/**
	 * 1-based reply page; a pull from the bottom increments it before loading, and a failed load
	 * steps it back.
	 */
	private int currentPage = 1;

	/**
	 * Set once a page returns fewer than pageSize replies; a pull from the bottom then stops
	 * without a request.
	 */
	private boolean hasLoadAll = false;

	/**
	 * Last pull direction reported by onPullEvent; onRefresh reads it to tell a reload from a
	 * next-page load.
	 */
	private Mode mRefreshMode = Mode.DISABLED;

	/**
	 * Set only by the Weibo share path; onActivityResult forwards activity results to it.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Decoded share image, kept so the disk file is decoded only once.
	 */
	private Bitmap imageBitmap;

	private MsgListener mAddReplyListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		// Views must exist before receiveData and the loaders touch them; the reply listener is
		// registered here even when receiveData fails, and onDestroy removes it either way.
		initView();
		boolean flag = receiveData();
		if (flag) {
			mUserId = IntentUtils.getUserId();
			mImageLoader = ImageLoader.getInstance();
			// Built once here, although setTopicImages calls displayImage without passing these
			// options.
			options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.default_head_icon).showImageOnLoading(R.drawable.default_head_icon)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(0)).build();
			if (TOPIC_DATA_STRANSMIT_TYPE == Constants.TOPIC_DATA_FROM_BEAN) {
				setData();
			} else {
				getTopicInfoById(mTopicId);
			}
			// A logged-out user gets the unfollowed look with no request sent.
			if(this.mUserId != -1) {
				getFollowState();
			} else {
				setPayAttention(false);
			}
			loadReplyList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so a font size changed on another screen applies on return;
		// -1 means nothing has been saved, which falls back to the middle size.
		int textSize = SharedPreferencesUtils.getInstance().getInt("fontSize", -1);
		if(textSize == -1) {
			tv_content.setTextSize(Constants.FONT_MIDDLE);
		} else {
			tv_content.setTextSize(textSize);
		}
	}

	private boolean receiveData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A bean in the extras takes precedence over a topic id.
		if (bundle.containsKey(Constants.TOPIC_DETAIL_BEAN)) {
			TOPIC_DATA_STRANSMIT_TYPE = Constants.TOPIC_DATA_FROM_BEAN; 
			mBean = (list) intent.getSerializableExtra(Constants.TOPIC_DETAIL_BEAN);
			// A missing bean shows a toast and returns false, so onCreate loads nothing.
			if (mBean != null) {
				mTopicBean = mBean.topic;
				this.mTopicId = mTopicBean.id;
				return true;
			} else {
				ToastView.makeText(TopicDetailActivity.this, "获取话题详细信息出错，请重新尝试！", Toast.LENGTH_SHORT);
				ToastView.show();
				return false;
			}
		} else if (bundle.containsKey(Constants.TOPIC_ID)) {
			// -1 is the default when the id extra holds no int; that case returns false.
			int topicID = bundle.getInt(Constants.TOPIC_ID, -1);
			TOPIC_DATA_STRANSMIT_TYPE = Constants.TOPIC_DATA_FROM_INTENET; 
			if(topicID != -1) {
				mTopicId = topicID;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	

	private void initView() {
		findViewById(R.id.left_back_lay).setOnClickListener(this); 
		mListView = (XListView) findView(R.id.lv_reply);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findView(R.id.scroll_view);
		tv_title = (TextView) findView(R.id.tv_title);
		tv_content = (TextView) findView(R.id.tv_content);
		fl_friend = (FlowTagLayout) findView(R.id.fl_friend);
		tv_accessory = (TextView) findView(R.id.tv_accessory);
		iv_accessory = (ImageView) findView(R.id.iv_accessory);
		btn_reply = (Button) findView(R.id.btn_reply);
		tv_pay_attention = (TextView) findView(R.id.tv_pay_attention);
		tv_invite_reply = (TextView) findView(R.id.tv_invite_reply);
		ll_topic_picture = (LinearLayout) findView(R.id.ll_topic_picture);
		mTitleShare = (LinearLayout) findView(R.id.ll_title_right);
		iv_pay_attention = (ImageView) this.findView(R.id.iv_pay_attention);
		ll_annex = (LinearLayout) findView(R.id.ll_annex);
		

		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		// With the reply list unfocusable and the scroll view holding focus, the page stays at the
		// topic header and does not jump down to the embedded list.
		mListView.setFocusable(false);
		mScrollView.setFocusable(true);
		mScrollView.setFocusableInTouchMode(true);
		mScrollView.requestFocus();
		mTitle = (TextView) findView(R.id.left_title_txt);
		mTitle.setText("话题详情");
		mTitle.setVisibility(View.VISIBLE);
		mTitleShare.setVisibility(View.VISIBLE);
		setClickListener();
		
		// Registered before any data loads, so a reply posted from the reply screen reaches this
		// page even while the first page is still loading.
		rigisterAddReplyMsg();
	}

	private void rigisterAddReplyMsg() {
		mAddReplyListener = new MsgListener() {

			@Override
			public void onMsg(Object sender, String msg, Object... args) {
				// 只显示本话题的回复
				if ((Integer) args[1] != mTopicId) {
					return;
				}
				String content = (String) args[0];
				TopicReplyList reply = TopicUtils.createReplyBean(content);
				replyList.add(reply);
				// 还没有回复时列表尚未绑定适配器
				if (mAdapter == null) {
					mAdapter = new TopicDetailReplyAdapter(TopicDetailActivity.this, replyList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		MsgCenter.addListener(mAddReplyListener, Constants.TOPIC_DETAIL_ADD_REPLY);
	}

	/**
	 * 设置点击监听
	 */
	private void setClickListener() {
		btn_reply.setOnClickListener(this);
		tv_pay_attention.setOnClickListener(this);
		tv_invite_reply.setOnClickListener(this);
		mTitleShare.setOnClickListener(this);
		ll_annex.setOnClickListener(this);
		this.findView(R.id.ll_pay_attention).setOnClickListener(this);
		this.findView(R.id.ll_invite_reply).setOnClickListener(this);
		this.findView(R.id.tv_pay_attention).setOnClickListener(this);
		this.findView(R.id.tv_invite_reply).setOnClickListener(this);

		// 设置下拉刷新，底部加载事件
		mPullToRefreshScrollView.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, State state, Mode direction) {
				// Recorded on every pull event because onRefresh itself does not say which end was
				// pulled.
				mRefreshMode = direction;
			}
		});

		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mRefreshMode == Mode.PULL_FROM_START) {
					String label = DateUtils.formatDateTime(TopicDetailActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Clearing and notifying before the reload keeps old rows from mixing with the
					// fresh page 1.
					replyList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					currentPage = 1;
					loadReplyList();
				} else if (mRefreshMode == Mode.PULL_FROM_END) {
					// Once everything is loaded, onRefreshComplete is called at once to stop the
					// spinner without sending a request.
					if (!hasLoadAll) {
						currentPage++;
						loadReplyList();
					} else {
						ToastView.makeText(TopicDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT);
						ToastView.show();
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			finish();
			break;
		case R.id.ll_annex:
			Intent intent = new Intent(this, AnnexActivity.class);
			// Needs mTopicBean, which is set either from the intent bean or by getTopicInfoById.
			intent.putExtra(Constants.KEY_ANNEX, mTopicBean.getAnnex());
			startActivity(intent);
			break;
		case R.id.ll_title_right:
			showShareDialog();
			break;
		case R.id.tv_pay_attention:
			// Read again here because the user may have logged in after onCreate stored the id.
			mUserId = IntentUtils.getUserId();
			if(this.mUserId == -1) {
				IntentUtils.showLoginDialog(this);
				return ;
			}
			if (!IntentUtils.isLogin()) {
				IntentUtils.showLoginDialog(TopicDetailActivity.this);
			} else {
				// A state of neither 0 nor 1 sends no request.
				if (mIsFollowed == TopicDetailActivity.FOLLOWED_NO) {
					addFollow(mTopicId);
				} else if (mIsFollowed == TopicDetailActivity.FOLLOWED_HAS) {
					cancelFollow(mTopicId);
				}
			}
			break;
		case R.id.btn_reply:
			if (!IntentUtils.isLogin()) {
				IntentUtils.showLoginDialog(this);
			} else {
				intent = new Intent(this, TopicDetailReplyActivity.class);
				intent.putExtra(Constants.TOPIC_ID, mTopicBean.getId());
				intent.putExtra(Constants.TOPIC_TITLE, mTopicBean.getTitle());
				startActivity(intent);
			}
			break;
		case R.id.tv_invite_reply:
			if (!IntentUtils.isLogin()) {
				IntentUtils.showLoginDialog(this);
			} else {
				intent = new Intent(this, ChoosePersonActivity.class);
				intent.putExtra("userid", mUserId);
				// The chosen friends come back through onActivityResult under GO_SELECT_FRIENDS.
				startActivityForResult(intent, Constants.GO_SELECT_FRIENDS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded for every request code before the switch, so the Weibo login result reaches
		// its handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.GO_SELECT_FRIENDS:
				// The comma-joined friend list from ChoosePersonActivity is passed unchanged to
				// inviteAnswer as the uids parameter.
				String persons = data.getExtras().getString("friendList");
				inviteAnswer(persons);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		// Created once and reused; this activity is passed as the content provider, so a pick in
		// the dialog comes back through loadShareData.
		if(mShareMenuDialog == null) {
			mShareMenuDialog = new ShareMenuDialog(this, this);
		}
		mShareMenuDialog.showBottonDialog();
	}
	

	/**
	 * 分享到各个平台
	 */

	@Override
	public void loadShareData(int which) {
		// Built before the network check, so content is refreshed even when sharing is refused.
		content = getShareContent(); // 获取分享的内容
		if (mTopicBean != null && mTopicBean.imgList != null && mTopicBean.imgList.size() > 0) {
			imageUrl = getShareImageUrl(mTopicBean.getImgList());
		}
		
		if (!Utils.hasInternet(this)) {
			ToastView.makeText(this, R.string.no_network, Toast.LENGTH_SHORT);
			ToastView.show();
		} else {
			switch (which) {
			case ShareMenuDialog.SHARE_TO_FRIENDS:
				ShareByWeixin.getInstance().share(content, true);
				break;
			case ShareMenuDialog.SHARE_TO_WEIX:
				ShareByWeixin.getInstance().share(content, false);
				break;
			case ShareMenuDialog.SHARE_TO_QQFRIEND:
				ShareByTencentQQ.getInstance().share(this, content);
				break;
			case ShareMenuDialog.SHARE_TO_QQZONE:
				ShareByTencentQQZone.getInstance().share(this, content);
				break;
			case ShareMenuDialog.SHARE_TO_SINA:
 				// The returned handler is kept so onActivityResult can complete the Weibo
 				// authorization.
 				mSsoHandler = ShareByWeibo.getInstance().share(this, content);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		tv_title.setText(getContent(mTopicBean.getTitle()));
		setTag();
		tv_content.setText(getContent(mTopicBean.getContentText()));

		if(mTopicBean.imgList != null && mTopicBean.imgList.size() > 0) {
			imageUrl = getShareImageUrl(mTopicBean.getImgList());
			// Only reached with a non-empty list; each image is appended below the topic text.
			setTopicImages(mTopicBean.imgList);
		}
		
		if (mTopicBean.isAnnex > 0) {
			String annex = mTopicBean.getAnnex();
			tv_accessory.setVisibility(View.VISIBLE);
			iv_accessory.setVisibility(View.VISIBLE);
			ll_annex.setVisibility(View.VISIBLE);
			// A comma marks several attachments; only the first name parsed by
			// AnnexActivity.createAnnexBean is shown, and the annex screen lists all of them.
			if(annex.indexOf(",") != -1) {
				List<HashMap<String, String>> annexList = AnnexActivity.createAnnexBean(annex);
				if(annexList != null && annexList.size() > 0) {
					tv_accessory.setText(annexList.get(0).get("annex"));
				}
			} else {
				tv_accessory.setText(annex);
			}
		} else {
			// Also reached when the topic has no attachment flag, so stale attachment views are
			// hidden.
			hideAnnex();
		}
	}

	private void setPayAttention(boolean pay) {
		if(pay) {
			addPayAttention();
		} else {
			cancelPayAttention();
		}
	}
	
	private void addPayAttention() {
		tv_pay_attention.setText("已关注");
		iv_pay_attention.setVisibility(View.GONE);
	}
	
	private void cancelPayAttention() {
		tv_pay_attention.setText("关注");
		iv_pay_attention.setVisibility(View.VISIBLE);
	}
	
	public void setTag() {
		String tag = mTopicBean.tag;
		if (!TextUtils.isEmpty(tag)) {
			// Tags render only when the string contains a comma; for example "a,b" gives two gray,
			// non-clickable tags, and a single tag without a comma shows nothing.
			if(tag.indexOf(",") != -1) {
				String[] arrTag = tag.split(",");
				fl_friend.setTextViewGrayBG();
				fl_friend.setAllowedClick(false);
				fl_friend.setData(arrTag);
				fl_friend.addAllTextView();
			}
		}
	}

	public void hideAnnex() {
		tv_accessory.setVisibility(View.GONE);
		iv_accessory.setVisibility(View.GONE);
		ll_annex.setVisibility(View.GONE);
	}

	public void setTopicImages(List<String> images) {
		if(images != null && images.size() > 0) {
			int size = images.size(); 
			int left = DisplayUtil.dip2px(15, SystemParamsUtil.scale);
			int top = DisplayUtil.dip2px(5, SystemParamsUtil.scale);
			// Screen width minus the side margin on both sides; if dip2px gives 30 px for 15 dp, a
			// 1080 px screen yields images 1020 px wide.
			int width = SystemParamsUtil.screenWidth - left * 2;
			// One LayoutParams object is shared by every image view, so all of them get the same
			// width and margins.
			LayoutParams param = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			ImageView[] arrImage = new ImageView[size];
			for (int i = 0; i < arrImage.length; i++) {
				arrImage[i] = new ImageView(this);
				param.setMargins(left, top, left, 0);
				arrImage[i].setLayoutParams(param);
				arrImage[i].setScaleType(ScaleType.CENTER_CROP);
				ll_topic_picture.addView(arrImage[i]);
			}
			// Loading starts only after every view has been added to the container.
			for (int i = 0; i < arrImage.length; i++) {
				mImageLoader.displayImage(images.get(i), arrImage[i]);
			}
		}
	}

	/**
	 * 邀请回答
	 * 
	 */
	public void inviteAnswer(String persons) {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		// The toast shows the server's info message whatever the status.
		param.put("uid", mUserId + "");
		param.put("id", mTopicId + "");
		param.put("uids", persons + "");
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_sendInviteAnswer.do", "send_invite_answer", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				int status = response.optInt("status");
				String message = response.optString("info");
				Log.v(TAG, "status: " + status + "     message" + message);
				ToastView.makeText(TopicDetailActivity.this, message, Toast.LENGTH_SHORT);
				ToastView.show();
			}
		});
	}

	/**
	 * 获取某用户对某话题是否关注
	 */
	public void getFollowState() {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", mUserId + "");
		param.put("id", mTopicId + "");
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_checkFollowTopic.do", "check_follow_topic", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				int status = response.optInt("status");
				String message = response.optString("info");
				boolean isFollowed = response.optBoolean("isFollow");
				Log.v(TAG, "status: " + status + "     message" + message);
				// Only status 200 changes mIsFollowed; on failure the previous state and label
				// stay.
				if(status == 200) {
					if (isFollowed) {
						mIsFollowed = TopicDetailActivity.FOLLOWED_HAS;
						setPayAttention(true);
					} else {
						mIsFollowed = TopicDetailActivity.FOLLOWED_NO;
						setPayAttention(false);
					}
				} else {
					ToastView.makeText(TopicDetailActivity.this, "获取关注状态失败！", Toast.LENGTH_SHORT);
					ToastView.show();
				}
			}
		});
	}

	/**
	 * 加载回复列表
	 */
	public void loadReplyList() {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("topicId", mTopicId + "");
		param.put("currentPage", currentPage + "");
		param.put("pageSize", Constants.pageSize + "");
		Log.v(TAG, "请求参数: " + param.toString());
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_replyList.do", "topic_reply_list_sign", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				// Stored from every response, including failed ones.
				totalCount = response.optInt("totalCount");
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					String replys = response.optString("list");
					Gson gson = new Gson();
					// The "list" field is a JSON string parsed with Gson; a missing or empty list
					// leads to the empty-page branch.
					List<TopicReplyList> replyListTmp = gson.fromJson(replys, new TypeToken<List<TopicReplyList>>() {
					}.getType());
					if (replyListTmp != null && replyListTmp.size() > 0) {
						replyList.addAll(replyListTmp);
						if (mAdapter == null) {
							mAdapter = new TopicDetailReplyAdapter(TopicDetailActivity.this, replyList);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mPullToRefreshScrollView.onRefreshComplete();
						// A short page marks the end; with pageSize 10, a page of 7 sets
						// hasLoadAll, while a page of exactly 10 allows one more pull, which then
						// returns empty.
						if (replyListTmp.size() < Constants.pageSize) {
							hasLoadAll = true;
						} else {
							hasLoadAll = false;
						}
					} else {
						mPullToRefreshScrollView.onRefreshComplete();
						// An empty first page is silent; an empty later page shows "no more data"
						// and stops further loads.
						if (currentPage > 1) {
							ToastView.makeText(TopicDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT);
							ToastView.show();
							hasLoadAll = true;
							mPullToRefreshScrollView.onRefreshComplete();
						}
					}
				} else {
					mPullToRefreshScrollView.onRefreshComplete();
					if (currentPage > 1) {
						// Stepping back means the next pull from the bottom asks for the failed
						// page again; page 1 is never decremented.
						currentPage--;
					}
					ToastView.makeText(TopicDetailActivity.this, message, Toast.LENGTH_SHORT);
					ToastView.show();
				}
			}
		});
	}

	/**
	 * 关注话题
	 */
	private void addFollow(int topicid) {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", mUserId + "");
		param.put("id", topicid + "");
		Log.v(TAG, "请求参数: " + param.toString());
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_addFollow.do", "add_follow_sign", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				int status = response.optInt("status");
				String message = response.optString("info");
				Log.v(TAG, "status: " + status + "     message" + message);
				if (status == 200) {
					// The label changes only after the server confirms with status 200; otherwise
					// its message is shown.
					mIsFollowed = TopicDetailActivity.FOLLOWED_HAS;
					setPayAttention(true);
				} else {
					ToastView.makeText(TopicDetailActivity.this, message, Toast.LENGTH_SHORT);
					ToastView.show();
				}
			}
		});
	}

	/**
	 * 取消关注话题
	 */
	private void cancelFollow(int topicid) {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", mUserId + "");
		param.put("id", topicid + "");
		Log.v(TAG, "请求参数: " + param.toString());
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_cancelFollow.do", "cancel_follow_sign", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				int status = response.optInt("status");
				String message = response.optString("info");
				Log.v(TAG, "status: " + status + "     message" + message);
				if (status == 200) {
					// Mirrors addFollow: the state returns to FOLLOWED_NO only on status 200.
					mIsFollowed = TopicDetailActivity.FOLLOWED_NO;
					setPayAttention(false);
				} else {
					ToastView.makeText(TopicDetailActivity.this, message, Toast.LENGTH_SHORT);
					ToastView.show();
				}
			}
		});
	}

	/**
	 * 获取话题的详细信息
	 */
	private void getTopicInfoById(int topicid) {
		if (http == null) {
			http = new HttpHelper();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", topicid + "");
		Log.v(TAG, "请求参数: " + param.toString());
		http.httpPostRequest(this, "http://203.0.113.1/android/topic_getTopicInfo.do", "get_topic_detail_by_id", param, new ParseResonseCallBack() {

			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				Gson gson = new Gson();
				int status = response.optInt("status");
				String message = response.optString("info");
				response.optBoolean("isFollow");
				String topicInfo = response.optString("topic");
				// mTopicBean is replaced before the status is checked, but setData runs only on
				// status 200.
				mTopicBean = gson.fromJson(topicInfo, topic.class);
				Log.v(TAG, "status: " + status + "     message" + message);
				if (status == 200) {
					setData();
				} else {
					ToastView.makeText(TopicDetailActivity.this, message, Toast.LENGTH_SHORT);
					ToastView.show();
					// On failure the page closes when the home screen is in a running task, and
					// otherwise the home screen is opened.
					startHomeActOrFinish();
				}
			}
		});
	}

	/**
	 * 数据容错
	 */
	public String getContent(String value) {
		// Turns null or empty text into "" so views and share text never receive null.
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

	/**
	 * 数据容错
	 */
	public String getContent(int value) {
		// Concatenating with "" gives the decimal text of the number, for example 42 becomes "42".
		return value + "";
	}
	
	/**
	 * 生成分享的内容
	 */
	@Override
	public ShareContent getShareContent() {
		// 获取图片
		if(!TextUtils.isEmpty(imageUrl)) {
			// Decoded from the image loader's disk cache once, then reused; this depends on the
			// image having been cached under imageUrl.
			if(imageBitmap == null) {
				imageBitmap = BitmapFactory.decodeFile(mImageLoader.getDiscCache().get(imageUrl).getAbsolutePath());
			}
		} else {
			// Without an image URL, any earlier bitmap is dropped so no image is attached.
			imageBitmap = null;
		}
		String url = "http://share.example/topic/" + mTopicBean.id + ".htm";
		// The same shareTitle text, built from title and content, is used as both the title and
		// the description.
		ShareContent result = new ShareContent(StringUtils.shareTitle(getContent(mTopicBean.title), getContent(mTopicBean.contentText)), 
				url, imageBitmap, StringUtils.shareTitle(getContent(mTopicBean.title), getContent(mTopicBean.contentText)),
				imageUrl);
		result.setKeyword(getContent(mTopicBean.contentText));
		return result;
	}

	private String getShareImageUrl(List<String> imgs) {
		// Returns "" rather than null, so the isEmpty check in getShareContent treats a topic
		// without images as having no picture.
		return imgs != null && imgs.size() > 0 ? imgs.get(0) : "";
	}
	
	private void startHomeActOrFinish() {
		// A running home activity means this page sits on top of an existing app stack, so
		// finishing is enough.
		boolean flag = isAppRunning();
		if(flag) {
			finish();
		} else {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 判断IZIYUE应用是否已经在运行
	 * @return
	 */
	private boolean isAppRunning() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
        // Looks at up to 100 running tasks and counts a match when HomeActivity is either the top
        // or the base activity of a task.
        List<RunningTaskInfo> list = mActivityManager.getRunningTasks(100);  
        boolean isAppRunning = false;  
        Log.v(TAG, "一共有" + list.size() + "种类型");
        for(RunningTaskInfo info : list) {  
        	Log.i(TAG, "一共有: " + info.numActivities +"   " + info.topActivity.getClassName() + "  " + info.baseActivity.getClassName());
            if(info.topActivity.getClassName().equals(MAIN_ACTIVITY) || info.baseActivity.getClassName().equals(MAIN_ACTIVITY)) {
            	isAppRunning = true;
            	break;
            	
            }  
        }  
        if(isAppRunning){  
            Log.i(TAG, "IZIYUE应用已经启动");  
        }  
        else{  
            Log.i(TAG, "IZIYUE应用未启动");  
        }
        return isAppRunning;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in initView so the destroyed activity no longer receives
		// reply messages.
		MsgCenter.removeListener(mAddReplyListener, Constants.TOPIC_DETAIL_ADD_REPLY);
		// Hides any toast still showing from this page.
		ToastView.hide();
	}
}
