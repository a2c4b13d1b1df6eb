/*
 * Shows a paged list of the topics posted by the user whose id arrives in the "uid" intent extra,
 * fetched by POST through HttpHelper. onCreate reads the id, wires the views and loads page 1.
 * Pull-to-refresh resets to page 1 and raises isRefresh so the next response clears the list
 * before appending. Reaching the last row requests the next page unless hasLoadAll is set. Each
 * response is parsed into the shared data list behind ConcernedTopicAdapter, then the adapter is
 * notified and the empty-state panel is toggled; tapping a row opens that topic's detail.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.ConcernedTopicAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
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

public class SendTopicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = SendTopicListActivity.class.getSimpleName();
	private ImageView right_btn_img;
	private TextView title_txt, right_topbar_tv;
	private HttpHelper http;
	/**
	 * Backing list handed to ConcernedTopicAdapter in initView; responses mutate this same
	 * instance and then call notifyDataSetChanged, so it must never be reassigned.
	 */
	private List<list> data = new LinkedList<list>();
	private ConcernedTopicAdapter adapter;
	private String tipNoData;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Number of the last requested page, starting at 1; the last-item listener increments it and
	 * pull-to-refresh resets it to 1.
	 */
	private Integer currentPage = 1;
	/**
	 * Set once a response brings fewer than Constants.pageSize items or none; while true,
	 * scrolling to the bottom shows a toast instead of requesting another page.
	 */
	private boolean hasLoadAll = false;
	/**
	 * Raised by pull-to-refresh and consumed by the next parsed response, which clears data before
	 * appending page 1 so rows are not duplicated.
	 */
	private boolean isRefresh = false;
	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;
	/**
	 * True when the requested uid equals the stored USERID. Both default to -1 when absent, so a
	 * missing extra with no stored id also counts as a match.
	 */
	private boolean isMyTopic;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concerned_topic);
		// Must run before loadData below, because it sets userId.
		receiveData();
		initView();
		// Depends on initView having assigned title_txt and the right-hand top-bar views.
		initTitle();
		loadData(userId, 1);
	}

	private void initView() {
		tipNoData = "您还没有发表过话题哦。";
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		right_btn_img = (ImageView) findView(R.id.right_btn_img);
		title_txt = (TextView) findView(R.id.left_title_txt);
		title_txt.setVisibility(View.VISIBLE);
		right_topbar_tv = (TextView) findView(R.id.right_topbar_tv);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) findViewById(R.id.tv_showtip);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_concerned_topic);
		adapter = new ConcernedTopicAdapter(SendTopicListActivity.this, data);
		mPullRefreshListView.setOnRefreshListener(refreshListener);
		mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	private void receiveData() {
		int currentUserId = SharedPreferencesUtils.getInstance().getInt(
				"USERID", -1);
		userId = getIntent().getIntExtra("uid", -1);
		if (currentUserId == userId) {
			isMyTopic = true;
		} else {
			isMyTopic = false;
		}
	}

	private void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			title_txt.setText(title);
		} else {
			title_txt.setText("");
		}
	}

	private void initTitle() {
		setTitle("发表的话题");
		right_btn_img.setVisibility(View.GONE);
		right_topbar_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_back_lay:
			finish();
			break;
		}
	}

	/**
	 * Creates a fresh HttpHelper per request and registers a callback that parses, then notifies
	 * the adapter, then updates the empty panel; that order lets tipNoData see the updated list.
	 */
	private void loadData(int id, Integer currentPage) {
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", id + "");
		param.put("sign", "send_topic_list_sign");
		param.put("currentPage", currentPage + "");
		// Sending pageSize keeps the server's page length equal to the threshold that
		// myParseResponse uses to decide hasLoadAll.
		param.put("pageSize", Constants.pageSize + "");
		Log.v(TAG, "请求参数: " + param.toString());
		Log.v(TAG, "请求url: http://203.0.113.10/android/topic_myTopic.do");
		http.httpPostRequest(this, "http://203.0.113.10/android/topic_myTopic.do",
				"send_topic_list_sign", param,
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

	private void myParseResponse(JSONObject response) throws JSONException {
		Log.v(TAG, response + "");
		int status = response.optInt("status");
		String message = response.optString("info");
		Log.v(TAG, "status: " + status + "     message" + message);
		// The clear happens before the status check, so a refresh whose reply is not 200 still
		// leaves the list empty.
		if (isRefresh) {
			isRefresh = false;
			data.clear();
		}
		if (status == 200) {
			// getString throws JSONException when "list" is absent; the exception propagates out
			// of parseResponse.
			String list = response.getString("list");
			Gson gson = new Gson();
			List<list> dataTmp = gson.fromJson(list,
					new TypeToken<List<list>>() {
					}.getType());
			if (null != dataTmp) {
				data.addAll(dataTmp);
			}
			// Example with pageSize 10: a page of 10 items leaves hasLoadAll false so scrolling
			// fetches the next page, while a page of 7 sets it true.
			if (null == dataTmp || Constants.pageSize != dataTmp.size()) {
				hasLoadAll = true;
			} else {
				hasLoadAll = false;
			}
			// An empty page also marks the end; this matters only when pageSize is 0, where the
			// size comparison above would report more pages.
			if (null == dataTmp || dataTmp.size() == 0) {
				hasLoadAll = true;
			}
		} else {
			// On a non-200 status the server's info text is shown, and the list keeps whatever it
			// held after the optional clear.
			ToastUtil
					.ShowNormalToast(getApplicationContext(), message);
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Abbreviated date and time of this pull, shown as the last-updated label.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isRefresh = true;
			currentPage = 1;
			loadData(userId, currentPage);
			// Ends the refresh animation through a posted message rather than waiting for the
			// request's callback.
			refreshComplete();
		}

	};
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			if (!hasLoadAll) {
				currentPage++;
				loadData(userId, currentPage);
			} else {
				Toast.makeText(SendTopicListActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list view's first position is the pull-to-refresh header
		IntentUtils.gotoTopicDetail(this, data.get(position - 1));
	}
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so onRefreshComplete runs on a
	 * later pass of that message loop rather than inside the current onRefresh call.
	 */
	private void refreshComplete() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mPullRefreshListView.onRefreshComplete();
			}
		}.sendEmptyMessage(1);
	}
	private void tipNoData() {
		// Shows the "no topics posted" tip when the list is empty, and hides the panel otherwise.
		if (data != null && data.size() != 0) {
			rl_list_empty.setVisibility(View.GONE);
		} else {
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}
	}
}
