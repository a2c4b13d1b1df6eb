/*
 * Shows one topic reply passed in through the intent (author, time, text, images, attachment and
 * like count) and lets the user read and post replies to it. onCreate checks the intent extra with
 * receiveData, binds views in initView, fills the header with setData, and fetches replies with
 * loadReplyData; getZanInfo and submitZan handle the like state. Every network call goes through
 * one lazily created HttpHelper. The callbacks update shared fields (replyList, currentPage,
 * hasLoadAll, mHasZan, mZanCount) and then refresh the adapter or the like views. Pulling from the
 * start reloads page 1, and pulling from the end moves to the next page until a short page marks
 * the list as fully loaded.
 */
package com.android.mainbo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.ReplyToReplyAdapter;
import com.android.mainbo.bean.TopicReplyList;
import com.android.mainbo.bean.replyToReply;
import com.android.mainbo.bean.replyToReplyMsg;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.db.helper.UserDbHelper;
import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.TopicUtils;
import com.android.mainbo.view.ContainsEmojiEditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyToReplyActivity extends BaseActivity implements OnClickListener {
	private String TAG = ReplyToReplyActivity.class.getSimpleName();

	/**
	 * Logged-in user id read from preferences, or -1 when nobody is logged in; isUserValid reads
	 * it again before each request that needs a user.
	 */
	private int mUserId;
	
	/**
	 * Reply bean taken from the "replyBean" extra; it is non-null once receiveData returns true,
	 * and the code after that point relies on it.
	 */
	private TopicReplyList mBean;

	private XListView listview;
	private ReplyToReplyAdapter adapter;

	/**
	 * Backing list shared with the adapter; loaded pages and newly posted replies are appended to
	 * it, and it is cleared on a pull-from-start refresh.
	 */
	private List<replyToReply> replyList = new ArrayList<replyToReply>();

	private LinearLayout ll_send;
	private ContainsEmojiEditText mEditReply;

	private HttpHelper http;

	/**
	 * Id of the reply on screen, sent as "id" or "replyId" in every request.
	 */
	private int mReplyId;
	private String mContent;

	private UserDbHelper mUserDbHelper;

	private View view;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private TextView mTitle;

	private ImageView mHeadPic;
	private TextView mUserName;
	private TextView mTime;
	private TextView mTopicContent;
	private ImageView mTopicPicture;
	private TextView mAccessory;


	private TextView mZan;
	private ImageView mImageZan;
	private LinearLayout mReplyPicture;

	private LinearLayout ll_annex;

	private ImageView maccessoryPic;
	/**
	 * Whether the current user has liked this reply; it stays false until the check or like
	 * request returns.
	 */
	private boolean mHasZan = false;

	/**
	 * True when the logged-in id equals the reply author's id; liking is then refused and a fixed
	 * icon is shown instead of the like state.
	 */
	private boolean isMyReply = false;

	/**
	 * Like count kept as text; it starts from replyExpand.zan or "0" and is later replaced by the
	 * "zans" value from the like response.
	 */
	private String mZanCount;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * One-based page index sent with the list request; it is stepped back by one when a later page
	 * returns a non-200 status.
	 */
	private int currentPage = 1;
	/**
	 * Set when a page comes back shorter than Constants.pageSize, or empty past page 1, and blocks
	 * further pull-from-end loads.
	 */
	private boolean hasLoadAll = false;
	/**
	 * Direction of the last pull event, recorded so that onRefresh can choose between reloading
	 * and paging.
	 */
	private Mode mRefreshMode = Mode.DISABLED;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_to_reply);
		// When the extra is missing or invalid, nothing below runs, so no views are bound and no
		// request is sent.
		if(receiveData()) {
			initView();
			
			mReplyId = mBean.getReply().getId();
			mUserId = SharedPreferencesUtils.getInstance().getInt(
					"USERID", -1);
			
			// Compares the int id with the author's Long value. A user who is not logged in (-1)
			// gets no like check, and the author gets none because liking is refused for them
			// anyway.
			if(mUserId==mBean.getUser().getId().longValue()) {
				isMyReply = true;
			}else if(mUserId!=-1){
				getZanInfo();
			}
			
			// replyExpand may be null; a missing or zero count is shown as "0".
			if(mBean.replyExpand!=null && mBean.replyExpand.zan > 0) {
				mZanCount = String.valueOf(mBean.replyExpand.zan);
			}else {
				mZanCount = "0";
			}

			mImageLoader = ImageLoader.getInstance();
			// These options (memory and disc cache, default head icon while loading or for an
			// empty URI, corners rounded with radius 10) are used only for the head picture; topic
			// images load with the loader's defaults.
			options = new DisplayImageOptions.Builder() // 图片配置
					.cacheOnDisc(true).cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.default_head_icon)
					.showImageOnLoading(R.drawable.default_head_icon)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new RoundedBitmapDisplayer(10)).build();
			
			// setData needs the loader and options set just above, plus the views from initView;
			// loadReplyData then fetches page 1.
			setData();
			loadReplyData();
		}
		
	}
	
	/**
	 * Returns false and shows a toast when the extra is absent or the reply id is not positive, so
	 * an id of 0 also counts as invalid.
	 */
	private boolean receiveData() {
		boolean valid = true;
		Intent intent = getIntent();
		mBean = (TopicReplyList) intent.getSerializableExtra("replyBean");
		if(mBean==null) {
			valid = false;
			ToastUtil.showToast(this, "获取话题回复列表错误，请重新尝试！");
		}else {
			if(mBean.getReply().getId()<=0) {
				valid = false;
				ToastUtil.showToast(this, "获取话题回复id错误，请重新尝试！");
			}
		}
		
		return valid;
	}

	private void initView() {
		listview = (XListView) findView(R.id.lv_reply);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findView(R.id.scroll_view);

		mEditReply = (ContainsEmojiEditText) findViewById(R.id.et_reply);
		ll_send = (LinearLayout) findView(R.id.ll_send);
		
		mHeadPic = (ImageView) findView(R.id.head_imag);
		mUserName = (TextView) findView(R.id.tv_username);
		mTime = (TextView) findView(R.id.tv_time);
		mTopicContent = (TextView) findView(R.id.tv_content);
		mTopicPicture = (ImageView) findView(R.id.iv_content);
		mAccessory = (TextView) findView(R.id.tv_accessory);
		maccessoryPic = (ImageView) findView(R.id.iv_accessory);
		mZan = (TextView)findView(R.id.tv_zan);
		mImageZan = (ImageView) findView(R.id.iv_zan);
		mReplyPicture = (LinearLayout) findView(R.id.ll_reply_picture);

		ll_annex = (LinearLayout) findView(R.id.ll_annex);

		mTitle = (TextView)findView(R.id.left_title_txt);
		mTitle.setText("话题回复");
		mTitle.setVisibility(View.VISIBLE);

		mZan.setOnClickListener(this);
		ll_send.setOnClickListener(this);
		ll_annex.setOnClickListener(this);
		findView(R.id.ll_zan).setOnClickListener(this);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 点击某条回复时，在输入框中 @ 该回复的作者
				replyToReply bean = replyList.get(position);
				
				// A nickname of "Tom" gives the hint "@Tom: ", and the cursor is placed at index
				// 6, right after it.
				String hint = "@"+bean.getUser().getNickName()+": ";
				if(!TextUtils.isEmpty(mEditReply.getText().toString())) {
					mEditReply.setText("");
				}
				
				mEditReply.setText(hint);
				mEditReply.setSelection(hint.length());
			}
		});

		mHeadPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.gotoUserDetail(ReplyToReplyActivity.this, mBean.user.getId().intValue());
			}
		});
		// onRefresh is not given the pull direction, so this listener stores it in mRefreshMode
		// beforehand.
		mPullToRefreshScrollView
		.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(
					PullToRefreshBase<ScrollView> refreshView, State state, Mode direction) {
				// 记录拖动方向
				mRefreshMode = direction;
			}
		});
		mPullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Stamps the last-updated label, clears the list and notifies the adapter
						// so old rows vanish before page 1 is requested again.
						if (mRefreshMode == Mode.PULL_FROM_START) {
							String label = DateUtils.formatDateTime(
									ReplyToReplyActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							replyList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// 最新的一页
							currentPage = 1;
							loadReplyData();
						} else if (mRefreshMode == Mode.PULL_FROM_END) {
							// Once everything is loaded, the refresh is completed at once so the
							// indicator does not keep spinning.
							if (!hasLoadAll) {
								currentPage++;
								loadReplyData();
							} else {
								Toast.makeText(ReplyToReplyActivity.this, "没有更多数据",
										Toast.LENGTH_SHORT).show();
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}

					}
				});
	}

	private void setData() {
		mImageLoader.displayImage(mBean.user.getFaceMiddle(), mHeadPic, options);
		
		mUserName.setText(mBean.user.getNickName());
		mTime.setText(getContent(mBean.getReply().getCreateTime()));
		mTopicContent.setText(getContent(mBean.getReply().getContentText()));
		// Image views are added only for a non-empty image list.
		if(mBean.reply.imgList!=null && mBean.reply.imgList.size()>0) {
			setTopicImages(mBean.reply.imgList);
		}
		
		// Any positive isAnnex shows the attachment row; otherwise the row is hidden.
		if(mBean.reply.isAnnex>0) {
			setAnnex(mBean.reply.annex);
		}else {
			hideAnnex();
		}
		
		setZan(mHasZan, mZanCount);
	}

	/**
	 * A URL containing a comma is treated as a list parsed by AnnexActivity.createAnnexBean, and
	 * the "annex" entry of its first item is shown; a single URL is shown as is. An empty URL
	 * leaves the views unchanged.
	 */
	public void setAnnex(String url) {
		if(!TextUtils.isEmpty(url)) {
			mAccessory.setVisibility(View.VISIBLE);
			maccessoryPic.setVisibility(View.VISIBLE);
			ll_annex.setVisibility(View.VISIBLE);
			
			if(url.indexOf(",")!=-1) {
				List<HashMap<String, String>> annexList = AnnexActivity.createAnnexBean(url);
				if(annexList!=null && annexList.size()>0) {
					String name = annexList.get(0).get("annex");
					
					mAccessory.setText(name);
				}
			}else {
				mAccessory.setText(url);
			}
			
			
		}

	}

	public void hideAnnex() {
		mAccessory.setVisibility(View.GONE);
		maccessoryPic.setVisibility(View.GONE);
		ll_annex.setVisibility(View.GONE);

	}

	/**
	 * Creates one ImageView per URL, adds them all to mReplyPicture, and then starts each load. If
	 * dip2px turns 15dp into 45px on a 1080px-wide screen, each image is 1080 - 90 = 990px wide
	 * with 45px side margins.
	 */
	public void setTopicImages(List<String> images) {
		if (images != null && images.size() > 0) {
			int size = images.size();
			int leftMargin = DisplayUtil.dip2px(15, SystemParamsUtil.scale);
			int topMargin = DisplayUtil.dip2px(5, SystemParamsUtil.scale);
			int width = SystemParamsUtil.screenWidth - leftMargin * 2;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

			ImageView[] arrImage = new ImageView[size];
			for (int i = 0; i < size; i++) {
				arrImage[i] = new ImageView(this);
				lParams.setMargins(leftMargin, topMargin, leftMargin, 0);
				arrImage[i].setLayoutParams(lParams);
				arrImage[i].setScaleType(ScaleType.CENTER_CROP);
				mReplyPicture.addView(arrImage[i]);
			}

			for (int i = 0; i < size; i++) {
				mImageLoader.displayImage(images.get(i), arrImage[i]);
			}

		}

	}
	
	/**
	 * For the author the count is still updated, but the icon is always collect_icon whatever
	 * hasZan says.
	 */
	public void setZan(boolean hasZan,String zanCount) {
		setZanCount(zanCount);
		if(isMyReply) {
			mImageZan.setImageResource(R.drawable.collect_icon);
		}else {
			setZanIcon(hasZan);
		}
		
	}
	
	private void setZanCount(String zanCount) {
		mZan.setText(String.valueOf(zanCount));
	}

	@SuppressLint("NewApi")
	private void setZanIcon(boolean hasZan) {
		if(hasZan) {
			mImageZan.setImageResource(R.drawable.icon_zan_has);
		}else {
			mImageZan.setImageResource(R.drawable.icon_zan);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			finish();
			break;
		case R.id.ll_send:
			reply();
			break;

		case R.id.ll_annex:
			
			// The attachment opens only when isAnnex is exactly 1 and the annex string is
			// non-empty; the raw string is passed under Constants.KEY_ANNEX.
			if(mBean.getReply().getIsAnnex()==1 && !TextUtils.isEmpty(mBean.getReply().getAnnex())) {
				Intent intent =new Intent(this, AnnexActivity.class);
				intent.putExtra(Constants.KEY_ANNEX, mBean.getReply().getAnnex());
				startActivity(intent);
			}
			
			break;
		case R.id.ll_zan:
		case R.id.tv_zan:
			// Both the like container and the count text lead here.
			if(isMyReply) {
				ToastUtil.showToast(this, "不能给自己点赞");
			}else {
				submitZan();
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the trimmed input, so empty or whitespace-only text posts nothing. On status 200 it
	 * clears the input and appends a locally built bean to the end of replyList without reloading
	 * from the server.
	 */
	private void reply() {

		mContent = mEditReply.getText().toString().trim();
		if (!TextUtils.isEmpty(mContent)) {
			if (http == null) {
				http = new HttpHelper();

			}

			// isUserValid also refreshes mUserId before it goes into the request, and opens the
			// login screen when no user is stored.
			if(isUserValid()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", String.valueOf(mUserId));
				map.put("id", String.valueOf(mReplyId));
				map.put("content", mContent);
				map.put("pageSize", String.valueOf(Constants.pageSize));

				Log.v(TAG, "请求参数: " + map.toString());
				http.httpPostRequest(ReplyToReplyActivity.this,
						"http://203.0.113.10/android/topic_replyMessage.do",
						"reply_to_reply_send", map,
						new ParseResonseCallBack() {

							@Override
							public void parseResponse(JSONObject result)
									throws JSONException {
								int status = result.optInt("status");
								String message = result.optString("info");

								Log.v(TAG, "status: " + status + "     message"
										+ message);
								if (status == 200) {
									mEditReply.setText("");
									SharedPreferencesUtils.getInstance()
											.getString("NICKNAME", "");
									new replyToReplyMsg();
									
									// Built from the text that was sent, so the new row appears at
									// once.
									replyToReply reply = TopicUtils.createReplyToReplyBean(mContent);

									replyList.add(reply);

									// The adapter is created on first data, either here or in
									// loadReplyData, and later changes only notify it.
									if (adapter == null) {
										adapter = new ReplyToReplyAdapter(
												ReplyToReplyActivity.this,
												replyList);
										listview.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}

								} else {
									ToastUtil.ShowNormalToast(getApplicationContext(), message);
								}
							}
						});
			}
		}
	}
	
	/**
	 * On status 200 the reply is marked as liked and the count returned in "zans" is displayed.
	 */
	private void submitZan() {
		if(isMyReply) {
			return;
		}
		
		if(isUserValid()) {
			if (http == null) {
				http = new HttpHelper();
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", String.valueOf(mUserId));
			map.put("id", String.valueOf(mReplyId));

			Log.v(TAG, "请求参数: " + map.toString());
			http.httpPostRequest(ReplyToReplyActivity.this,
					"http://203.0.113.10/android/topic_addReplyZan.do",
					"reply_to_reply_add_zan", map,
					new ParseResonseCallBack() {

				@Override
				public void parseResponse(JSONObject result)
						throws JSONException {
					int status = result.optInt("status");
					String message = result.optString("info");
					
					mZanCount = result.optString("zans");
					
					Log.v(TAG, "status: " + status + "     message"
							+ message);
					if (status == 200) {
						
						mHasZan = true;
						setZan(mHasZan,mZanCount);

					} else {
						ToastUtil.ShowNormalToast(getApplicationContext(), message);
					}
				}
			});
		}
		
	}
	
	/**
	 * Asks the server whether the current user has liked this reply; the "check" flag is stored
	 * and, on status 200, the icon is redrawn with the current count.
	 */
	private void getZanInfo() {
		if (http == null) {
			http = new HttpHelper();
		}
		
		if(isUserValid()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", String.valueOf(mUserId));
			map.put("id", String.valueOf(mReplyId));

			Log.v(TAG, "请求参数: " + map.toString());
			http.httpPostRequest(ReplyToReplyActivity.this,
					"http://203.0.113.10/android/topic_checkReplyZan.do",
					"reply_to_reply_check_zan", map,
					new ParseResonseCallBack() {

				@Override
				public void parseResponse(JSONObject result)
						throws JSONException {
					int status = result.optInt("status");
					
					String message = result.optString("info");
					
					mHasZan = result.optBoolean("check");
					
					
					if (status == 200) {
						
						setZan(mHasZan,mZanCount);

					} else {
						ToastUtil.ShowNormalToast(getApplicationContext(), message);
					}
				}
			});
		}
		
	}

	/**
	 * Posts replyId, currentPage and pageSize, then parses the "list" JSON string with Gson into
	 * replyToReply beans and appends them to replyList.
	 */
	private void loadReplyData() {
		if (http == null) {
			http = new HttpHelper();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("replyId", String.valueOf(mReplyId));
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(Constants.pageSize));

		http.httpPostRequest(this, "http://203.0.113.10/android/topic_replyMessageList.do",
				"reply_to_reply", map,
				new ParseResonseCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void parseResponse(JSONObject result)
							throws JSONException {
						int status = result.optInt("status");
						String message = result.optString("info");

						Log.v(TAG, "status: " + status + "     message"
								+ message);
						if (status == 200) {

							result.optString("totalCount");
							// 回复列表
							String replys = result.optString("list");
							Gson gson = new Gson();

							List<replyToReply> replyListTmp = 
									gson.fromJson(replys,new TypeToken<List<replyToReply>>(){}.getType());

							if (replyListTmp != null && replyListTmp.size() > 0) {
								
								replyList.addAll(replyListTmp);

								if (adapter == null) {
									adapter = new ReplyToReplyAdapter(
											ReplyToReplyActivity.this,
											replyList);
									listview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

								mPullToRefreshScrollView.onRefreshComplete();

								// With a pageSize of 10, a page of 7 sets hasLoadAll, while a full
								// page of 10 clears it so the next pull-from-end asks for page
								// currentPage + 1.
								if (replyListTmp.size() < Constants.pageSize) {
									hasLoadAll = true;
								} else {
									hasLoadAll = false;
								}
							}else {
								mPullToRefreshScrollView.onRefreshComplete();
								// An empty first page shows no toast and leaves hasLoadAll
								// unchanged.
								if(currentPage > 1) {
									ToastUtil.ShowNormalToast(ReplyToReplyActivity.this, "没有更多数据");
									hasLoadAll = true;
									mPullToRefreshScrollView
											.onRefreshComplete();
								}
							}

						} else {
							mPullToRefreshScrollView.onRefreshComplete();
							// Stepping back lets the next pull-from-end request the same page
							// again.
							if (currentPage > 1) {
								currentPage--;
							}
							ToastUtil.ShowNormalToast(getApplicationContext(), message);
						}
					}
				});

	}
	
	/**
	 * Has a side effect: it reloads mUserId from preferences, and on -1 it shows a toast and
	 * starts LoginActivity.
	 */
	private boolean isUserValid() {
		boolean isValid = true;
		mUserId = SharedPreferencesUtils.getInstance().getInt(
				"USERID", -1);
		if(mUserId==-1) {
			isValid = false;
			ToastUtil.showToast(this, "请登录");
			Intent loginIntent = new Intent(ReplyToReplyActivity.this,LoginActivity.class);
			startActivity(loginIntent);
		}
		
		return isValid;
	}
	
	/**
	 * Turns null or empty text into "" so that setText never gets null.
	 */
	public String getContent(String value) {
		if(TextUtils.isEmpty(value)) {
			value = "";
		}
		
		return value;
	}
	
	/**
	 * The int overload simply turns the number into text.
	 */
	public String getContent(int value) {
		
		return String.valueOf(value);
	}
	
}
