/*
 * Shows one private-message conversation and sends replies to it. The message_id intent extra
 * chooses the mode: -1 means a new conversation with receiverid, and any other value loads that
 * letter's details with Volley and parses them with Gson. A list header shows the letter text and
 * the other party's avatar, and the adapter lists the replies. Sending posts to a send or reply
 * URL, depending on message_id. On success it stores the new letter id and reloads the details
 * with type 1, which appends the replies to the adapter.
 */
package com.android.mainbo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.adapter.ChatAdapter;
import com.android.mainbo.bean.creator;
import com.android.mainbo.bean.letter;
import com.android.mainbo.bean.receiver;
import com.android.mainbo.bean.replyList;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout left_back_lay;
	private TextView title_txt;
	private TextView right_topbar_tv;
	private ImageView return_btn;
	private ImageView right_btn_img;
	private ListView mListView;
	private TextView tvUsername;
	private TextView tvContent;
	private EditText text_editor;
	private ImageView send_image;
	/**图像*/
	private RoundCornerImage headImg;
	/** ImageLoader对象 */
	private ImageLoader mImageLoader;
	/**
	 * A stub, empty and failure image share the default head icon, and images are cached in memory
	 * and on disc with rounded corners.
	 */
	private DisplayImageOptions options;
	private creator mCreator;
	private receiver mReceiver;
	private letter mLetter;
	private List<replyList> mList=new ArrayList<replyList>();
	private ChatAdapter mChatAdapter=null;
	/**
	 * -1 marks a conversation not yet created. It is replaced by the server's letterId after the
	 * first successful send.
	 */
	private int message_id=0;//站内信ID
	private int receiverid=0;
	private int myId=0;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_chat);
		mShareP=SharedPreferencesUtils.getInstance();
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnFail(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// The current user's id, which is 0 when no "USERID" is stored. It decides which side of
		// the letter is "me".
		myId=mShareP.getInt("USERID", 0);
		message_id=getIntent().getIntExtra("message_id", 0);
		receiverid=getIntent().getIntExtra("receiverid", 0);
		initView();
		// A new conversation has nothing to load yet.
		if(message_id!=-1){//如果不是最新建立，则查询详情
			getChatDetailHttp(0);//查询详情
		}
	}
	private void initView() {
		title_txt=(TextView)findViewById(R.id.left_title_txt);
		title_txt.setText(getResources().getText(R.string.private_message));
		right_topbar_tv=(TextView)findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setVisibility(View.GONE);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		text_editor=(EditText)findViewById(R.id.text_editor);
		mListView = (ListView) findViewById(R.id.chat_lv);
		// Inflated against the ListView without attaching, so it gets list layout params. It is
		// added as a header before any adapter is set in parseResponse.
		View headerView=LayoutInflater.from(this).inflate(R.layout.im_item_msg_left,mListView,false);
		initListViewHeader(headerView);
		mListView.addHeaderView(headerView);//加入头部
		findViewById(R.id.right_btn_img).setVisibility(View.GONE);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		send_image=(ImageView)findViewById(R.id.send_image);
		setClickListener();
	}
	/**
	 * 给相应控件注册点击监听
	 */
	private void setClickListener() {
		right_topbar_tv.setOnClickListener(this);
		send_image.setOnClickListener(this);
	}
	private void initListViewHeader(View headerView) {
		tvContent=(TextView) headerView.findViewById(R.id.tv_chatcontent);
		tvUsername=(TextView) headerView.findViewById(R.id.tv_username);
		headImg=(RoundCornerImage)headerView.findViewById(R.id.iv_userhead);
	}
	/**
	 * The avatar shown is the other party's: the receiver's when the current user created the
	 * letter, otherwise the creator's. It changes only when the reply list is non-empty.
	 */
	private void updateUI(letter mLetter, List<replyList> mList, creator mCreator,receiver mReceiver) {
		if(mLetter!=null)
			tvContent.setText(mLetter.getContent());
		if(mList.size()>0){
			if (myId==mCreator.getId()) {
				mImageLoader.displayImage(mReceiver.getFaceBig(), headImg, options);// 头像
			}else {
				mImageLoader.displayImage(mCreator.getFaceBig(), headImg, options);// 头像
			}
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_image:
			// replyMessage reads mLetter's ids for an existing conversation, so sending is ignored
			// until the details have loaded.
			if(message_id!=-1&&mLetter==null){//详情还没返回，不能回复
				break;
			}
			String content=text_editor.getText().toString().trim();
			replyMessage(content);
			// The input box is cleared as soon as the request is queued, whatever the result.
			text_editor.setText("");
			break;

		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 消息详情
	 */
	private void getChatDetailHttp(final int type) {
		String url="http://203.0.113.10/android/letter_view.do?";
		Uri.Builder builder=Uri.parse(url).buildUpon();
		// key is Utils.getMD5 of the same sign string that is sent beside it.
		builder.appendQueryParameter("key", Utils.getMD5("message_detail"));
		builder.appendQueryParameter("sign", "message_detail");
		builder.appendQueryParameter("id", message_id+"");
		builder.appendQueryParameter("currentPage", Constants.currentPage+"");
		builder.appendQueryParameter("pageSize", Constants.pageSize+"");
		builder.appendQueryParameter("uid", mShareP.getInt("USERID", 0)+"");
		
		// POST with a null body, so all parameters travel in the query string.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Parse failures are only printed, and the progress dialog is
							// dismissed either way.
							parseResponse(response,type);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
					}
				});
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
	/**
	 * 解析数据
	 * @param response--请求返回数据
	 * @param type
	 * @throws JSONException
	 */
	private void parseResponse(JSONObject response,int type) throws JSONException {
		int status;
		String message;
		if(response.has("status")){
			try {
				// optInt returns 0 for a missing status, which counts as a failure and shows the
				// info text.
				status=response.optInt("status");
				message=response.optString("info");
			
			if (status==200) {
				String replyListJson=response.optString("replyList");
				String letterData=response.optString("letter");
				String creatorData=response.optString("creator");
				String receiverData=response.optString("receiver");
				Gson gson=new Gson();
				// mList is replaced by the newly parsed page. On the first load the adapter is
				// built on this list.
				mList=gson.fromJson(replyListJson, new TypeToken<List<replyList>>(){ }.getType());
				mLetter= gson.fromJson(letterData, letter.class);
				mCreator=gson.fromJson(creatorData, creator.class);
				mReceiver=gson.fromJson(receiverData, receiver.class);
			    // When type is 1 the new replies are appended with addMoreData. The
			    // notifyDataSetChanged call below then refreshes the list.
			    if(type==1&&mChatAdapter!=null&&mList!=null&&mList.size()>0){
			    	mChatAdapter.addMoreData(mList);
			    }
				if (mChatAdapter==null) {
					mChatAdapter=new ChatAdapter(ChatActivity.this,mList,myId);
					mListView.setAdapter(mChatAdapter);
				}else {
					mChatAdapter.notifyDataSetChanged();
				}
				// Scrolls to the last row, header included, so the newest reply is visible.
				mListView.setSelection(mListView.getCount()-1);//指定初始化加载显示的位置
				updateUI(mLetter,mList,mCreator,mReceiver);
				dismissProgress();
			}else {
				ToastUtil.ShowNormalToast(ChatActivity.this,	message);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A shared preferences helper assigned in onCreate. It is read for "USERID" here and when
	 * building requests.
	 */
	private SharedPreferencesUtils mShareP;
	/**
	 * 回复消息
	 * @param content
	 */
	private void replyMessage(String content) {
		String url="";
		String sign="";
		// A new conversation goes to the send endpoint. An existing one goes to the reply endpoint
		// with the letter id as pid.
		if(message_id==-1){
			url="http://203.0.113.10/android/letter_send.do?";
			sign="message_send";
		}else{
			url="http://203.0.113.10/android/letter_reply.do?";
			sign="message_reply";
		}
		Uri.Builder builder=Uri.parse(url).buildUpon();
		builder.appendQueryParameter("key", Utils.getMD5(sign));
		builder.appendQueryParameter("sign", sign);
		builder.appendQueryParameter("creatorId", mShareP.getInt("USERID", 0)+"");
		builder.appendQueryParameter("content", content);
		if(message_id==-1){
			builder.appendQueryParameter("receiverId", receiverid+"");
		}else{
			builder.appendQueryParameter("pid", mLetter.getId()+"");
			// If the current user created the letter, the reply goes to the letter's receiver,
			// otherwise to its creator.
			builder.appendQueryParameter("receiverId", (myId==mLetter.getCreatorId()?mReceiver.getId():mLetter.getCreatorId())+"");
		}
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(response.has("status")){
							int status;
							String message;
							try {
								status=response.optInt("status");
								message=response.optString("info");
								if (status==200) {
									ToastUtil.ShowNormalToast(ChatActivity.this,	message);
									if(message_id==-1){
										// Storing letterId switches later sends to the reply path,
										// and the detail fetch that follows loads this letter.
										message_id=response.optInt("letterId");
									}
									getChatDetailHttp(1);//查询详情
								}else {
									ToastUtil.ShowNormalToast(ChatActivity.this,	message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The progress dialog is dismissed for every response, including one
						// without a status field.
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
					}
				});
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
}
