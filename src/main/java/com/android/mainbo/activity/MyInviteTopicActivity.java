/*
 * Lists the topics a given user has invited, in pages fetched by POST from the server. Pulling
 * down reloads the list, while pulling up or scrolling to the end loads the next page. The user id
 * comes from the launching intent; compared with the logged-in id in preferences, it picks first-
 * or third-person wording. Responses are parsed into the shared data list that the adapter
 * displays. isRefresh makes the next response replace the list, hasLoadAll stops paging once a
 * short page arrives, and currentPage tracks the last page requested.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.adapter.MyInviteTopicAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.view.ToastView;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteTopicActivity extends BaseActivity implements View.OnClickListener {
	private int	mUserID;
	private boolean isMyInvite;
	private MyInviteTopicAdapter adapter;
	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;

	private String TAG = MyInviteTopicActivity.class.getSimpleName();
	private HttpHelper http;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The adapter holds this same list, so rows added or cleared here appear after
	 * notifyDataSetChanged.
	 */
	private List<list> data = new LinkedList<list>();
	private Integer currentPage = 1;
	private boolean hasLoadAll = false;
	private String tipNoData = "";
	/**
	 * Set just before a page 1 reload; the next parsed response clears data first and resets this
	 * flag.
	 */
	private boolean isRefresh = false;
	private LinearLayout left_back_lay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_invite_topic);
		if(receiveData()){
			initView();
			loadData(1);
		}
	}

	/**
	 * -1 is the default when the intent has no USER_ID extra. In that case a toast is shown and
	 * false is returned, so onCreate skips building the list and loading.
	 */
	private boolean receiveData() {
		boolean recieveSuccess = false;
		Intent intent = getIntent();
		mUserID = intent.getIntExtra(Constants.USER_ID,-1);
		if(mUserID == -1){
			ToastView.makeText(this, "获取用户ID出错，请重新尝试！", ToastView.LENGTH_SHORT);
			ToastView.show();
		}else{
			int loginUid = SharedPreferencesUtils.getInstance().getInt("USERID",-1);
			if(loginUid == mUserID){
				isMyInvite = true;
			    tipNoData = "您没有邀请过话题";
			}else{
				isMyInvite = false;
				tipNoData = "他没有邀请过话题";
			}
			recieveSuccess = true;
		}
		return recieveSuccess;
	}

	private void initView() {
		TextView leftTitle = (TextView) findView(R.id.left_title_txt);
		if(isMyInvite){
			leftTitle.setText("我邀请的话题");
		}else{
			leftTitle.setText("他邀请的话题");
		}
		leftTitle.setVisibility(View.VISIBLE);
		findView(R.id.left_back_lay).setOnClickListener(this);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) findViewById(R.id.tv_showtip);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_my_inviting_question);
		adapter = new MyInviteTopicAdapter(this, data, SystemParamsUtil.fontScale);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(refreshListener);
		mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One is subtracted from the clicked position before indexing data, so list
				// position 1 opens data index 0.
				IntentUtils.gotoTopicDetail(MyInviteTopicActivity.this, data.get(position-1));
			}
		});
	}

	/**
	 * The parameter shadows the field of the same name, so falling back to 1 for null or
	 * nonpositive values affects only this request. Each call builds a new HttpHelper and sends
	 * uid, sign, the page and Constants.pageSize. The callback parses the page into data, then
	 * refreshes the adapter and the empty view, in that order.
	 */
	private void loadData(Integer currentPage) {
		if(currentPage == null || currentPage <= 0){
			currentPage = 1;
		}
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", mUserID+"");
		param.put("sign", "reply_sign");
		param.put("currentPage", currentPage+"");
		param.put("pageSize", Constants.pageSize+"");
		Log.v(TAG, "请求参数: " + param.toString());
		String url = "http://203.0.113.10/android/topic_myInviteTopic.do";
		Log.v(TAG, "请求url: " + url);
		http.httpPostRequest(this, url, "reply_sign", param,
				new ParseResonseCallBack() {

					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {
						myParseResponse(response);
						adapter.notifyDataSetChanged();
						tipNoData();
					}
				});
	}

	/**
	 * The list is cleared here, when the response arrives and whatever its status, not when the
	 * refresh begins, so old rows stay visible until the reload answers. optInt gives 0 for a
	 * missing status, which takes the error branch and shows the info text.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		Log.v(TAG, response + "");
		int status = response.optInt("status");
		String message = response.optString("info");
		Log.v(TAG, "status: " + status + "     message" + message);
		if(isRefresh){
			isRefresh = false;
			data.clear();
		}
		if (status == 200) {
			// getString throws JSONException when list is absent, even with status 200.
			String list = response.getString("list");
			Gson gson = new Gson();
			List<list> dataTmp = gson.fromJson(list,new TypeToken<List<list>>() {}.getType());
			// For example, with a page size of 10, a response of 7 rows sets hasLoadAll to true
			// and one of 10 leaves it false. A final page of exactly 10 rows therefore needs one
			// more request before paging stops.
			data.addAll(dataTmp);
			// 不足一页说明已经加载全部
			hasLoadAll = Constants.pageSize != dataTmp.size();
		} else {
			ToastView.makeText(this, message, ToastView.LENGTH_SHORT);
			ToastView.show();
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉：加载下一页
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				// Pulling up reuses the last-item path, so both ways of paging share hasLoadAll
				// and the page counter.
				lastItemListener.onLastItemVisible();
				refreshComplete();
				return;
			}
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Set before the request so the answer replaces data instead of being appended to it.
			isRefresh = true;
			// 刷新，重新加载第一页
			currentPage = 1;
			loadData(1);
			// Called right away, not when the response arrives, so the pull indicator closes
			// independently of the network.
			refreshComplete();
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// 加载下一页
			if (!hasLoadAll) {
				// The counter advances before the request, so after pages 1 and 2 the next call
				// asks for page 3.
				currentPage++;
				loadData(currentPage);
			} else {
				ToastView.makeText(MyInviteTopicActivity.this, "已经加载全部", ToastView.LENGTH_SHORT);
				ToastView.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			finish();
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides any toast still showing so it does not outlive the activity.
		ToastView.hide();
	}

	private void refreshComplete() {
		// The completion is posted as a message to this thread's looper, so onRefreshComplete runs
		// after the current onRefresh call returns, not inside it.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mPullRefreshListView.onRefreshComplete();
			}
		};
		handler.sendEmptyMessage(1);
	}

	/**
	 * Shows the tip chosen in receiveData when data is empty after a response, and hides the empty
	 * view otherwise.
	 */
	private void tipNoData(){
		if(data == null || data.size() == 0){
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}else{
			rl_list_empty.setVisibility(View.GONE);
		}
	}
}
