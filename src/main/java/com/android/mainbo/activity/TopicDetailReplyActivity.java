/*
 * Screen for writing a reply to one topic: the topic id and title come from the launching Intent
 * and the user id from shared preferences, and any saved draft for that user is put back into the
 * content editor. Sending reads both fields and rejects an empty title or content. It then posts
 * uid, topic id and content, and on status 200 broadcasts the reply text through MsgCenter before
 * closing. Leaving through the back key or the back layout stores the current content as that
 * user's draft.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.bean.TopicDraft;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.db.helper.TopicDraftDaoHelper;
import com.android.mainbo.msg.MsgCenter;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.view.ContainsEmojiEditText;
import com.android.mainbo.view.ToastView;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailReplyActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout left_back_lay, right_topbar_layout;
	private TextView left_title_txt, right_topbar_tv;
	private ContainsEmojiEditText et_content;
	private TextView et_title;
	private HttpHelper http;
	private SharedPreferencesUtils mShareP;
	private int myid;
	private String mTopicTitle;
	private String mTopicContext;
	private int mTopicId;
	private TopicDraft mTopicDraft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_reply);
		mShareP = SharedPreferencesUtils.getInstance();
		// Defaults to 0 when no USERID is stored; the same value keys the draft and is sent as the
		// uid post parameter.
		myid = mShareP.getInt("USERID", 0);
		mTopicId = getIntent().getIntExtra(Constants.TOPIC_ID, -1);
		mTopicTitle = getIntent().getStringExtra(Constants.TOPIC_TITLE);
		// A missing id is only reported by a toast; the screen stays open, so a later send posts
		// id "-1".
		if (mTopicId == -1) {
			ToastView.makeText(this, "获取话题id出错", ToastView.LENGTH_SHORT);
			ToastView.show();
		}
		initView();
		setClickLister();
	}

	private void initView() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
		left_title_txt = (TextView) findViewById(R.id.left_title_txt);
		left_title_txt.setText(R.string.topic_reply);
		et_title = (TextView) findViewById(R.id.et_title);
		et_content = (ContainsEmojiEditText) findViewById(R.id.et_content);
		right_topbar_layout = (LinearLayout) findViewById(R.id.right_topbar_layout);
		right_topbar_layout.setVisibility(View.VISIBLE);
		et_title.setText(mTopicTitle);
		// restore the saved draft of this user, if any
		mTopicDraft=TopicDraftDaoHelper.getInstance(this).find(myid);
		if (mTopicDraft!=null) {
			et_content.setText(mTopicDraft.getContentText());
		}
	}

	private void setClickLister() {
		left_title_txt.setOnClickListener(this);
		right_topbar_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			// The screen is finished here and savaDraftEvent finishes it once more after storing
			// the draft.
			this.finish();
			savaDraftEvent();
			break;
		case R.id.right_topbar_layout:
			sendTopicHttp();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; savaDraftEvent does the finish, so back always stores the draft
		// before leaving.
		savaDraftEvent();
	}

	/**
	 * A new TopicDraft is built from the current editor text on each call rather than reusing the
	 * restored one, and it is handed to saveByUid under myid.
	 */
	private void savaDraftEvent() {
		getTopicContent();
		mTopicDraft=new TopicDraft();
		mTopicDraft.setUid(myid);
		mTopicDraft.setContentText(mTopicContext);
		TopicDraftDaoHelper.getInstance(this).saveByUid(mTopicDraft);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			data.getStringExtra("friendList");
		}
		switch (requestCode) {
		default:
			break;
		}

	}

	/**
	 * Both send and draft saving rely on this running first, since they read mTopicTitle and
	 * mTopicContext rather than the views.
	 */
	private void getTopicContent() {
		mTopicTitle = et_title.getText().toString();
		mTopicContext = et_content.getText().toString();
	}

	private void sendTopicHttp() {
		getTopicContent();
		// The title view is filled only from the TOPIC_TITLE extra, so a launch without that extra
		// blocks every send here.
		if (TextUtils.isEmpty(mTopicTitle)) {
			ToastView.makeText(this, R.string.title_not_null, ToastView.LENGTH_SHORT);
			ToastView.show();
			return;
		}
		if (TextUtils.isEmpty(mTopicContext)) {
			ToastView.makeText(this, R.string.topic_not_null, ToastView.LENGTH_SHORT);
			ToastView.show();
			return;
		}

		Map<String, String> mPostParams = new HashMap<String, String>();

		// Numbers become strings by concatenation, e.g. myid 42 is posted as "42".
		mPostParams.put("uid", myid + "");
		mPostParams.put("id", mTopicId + "");
		mPostParams.put("content", mTopicContext + "");
		if (http == null) {
			http = new HttpHelper();
		}
		http.httpPostRequest(this, "http://203.0.113.10/android/topic_reply.do", "reply_topic",
				mPostParams, new ParseResonseCallBack() {

					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {
						try {

							// optInt gives 0 when status is absent, so such a response falls into
							// the else branch and toasts info, which optString gives as "" when
							// missing.
							int status = response.optInt("status");

							String info = response.optString("info");
							if (status == 200) {
								response.optString("topicId");
								ToastView.makeText(
										TopicDetailReplyActivity.this, info, 0);
								ToastView.show();
								// The text is read from the editor before it is cleared below, so
								// the broadcast carries the sent reply.
								MsgCenter.fireNull(
										Constants.TOPIC_DETAIL_ADD_REPLY, et_content
												.getText().toString(), mTopicId);
								et_content.setText(""); // 已发出的回复不再留作草稿
								// With the editor emptied first, the stored draft holds an empty
								// content; savaDraftEvent also finishes the screen.
								savaDraftEvent();
								TopicDetailReplyActivity.this.finish();
							} else {
								ToastView.makeText(
										TopicDetailReplyActivity.this, info, 0);
								ToastView.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Acts only when the response has a status key; on 200 it empties both title and content
	 * fields, otherwise it shows the server's info text.
	 */
	private void parseResponse(JSONObject response) throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String info = response.optString("info");
				if (status == 200) {
					response.optString("topicId");
					clearTopicInfo();
					ToastView.makeText(this, info, ToastView.LENGTH_SHORT);
					ToastView.show();

				} else {
					ToastView.makeText(this, info, ToastView.LENGTH_SHORT);
					ToastView.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void clearTopicInfo() {
		et_title.setText("");
		et_content.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any ToastView still showing when this screen is destroyed.
		ToastView.hide();
	}

}
