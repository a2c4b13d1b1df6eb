/*
 * Shows a paged, pull-to-refresh list of the topics followed by the user whose id arrives in the
 * intent. The title reads as the viewer's own list when that id matches the stored login id.
 * onCreate reads the id, binds views, sets the title, then requests page 1. Each response is
 * parsed with Gson and appended to the shared data list, which the adapter reads, and the
 * empty-state tip is then updated. Pulling down clears data and reloads page 1, pulling up or
 * reaching the last row requests the next page until a short page marks the end, and tapping a row
 * opens that topic's detail screen.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.mainbo.bean.TopicBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题--我关注的话题/他关注的话题
 * 
 */
public class ConcernedTopicActivity extends BaseActivity implements
		View.OnClickListener {

	protected List<TopicBean> datas = new ArrayList<TopicBean>();
	private PullToRefreshListView mPullRefreshListView;
	private ConcernedTopicAdapter adapter;
	private String TAG = ConcernedTopicActivity.class.getSimpleName();
	/**
	 * Rows shown by the adapter: this same list instance is handed to ConcernedTopicAdapter, so
	 * pages are appended here in place and the adapter is only notified, never rebuilt.
	 */
	private List<list> data = new LinkedList<list>();
	private HttpHelper http;
	private ListView listview;
	/**
	 * Last page requested by the scroll-to-end path; it is advanced before each next-page request
	 * and reset to 1 on pull-down refresh.
	 */
	private Integer currentPage = 1;
	/**
	 * Set when the latest page returned fewer rows than Constants.pageSize; while it is true,
	 * further scroll-to-end triggers only show a toast.
	 */
	private boolean hasLoadAll = false;
	private TextView title_txt;
	private TextView right_topbar_tv;
	private ImageView right_btn_img;
	/**
	 * Whose followed topics are listed; it is -1 when the intent carries no "uid" extra.
	 */
	private int receiveUid;
	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;

	private String tipNoData = "您还没在i子曰关注过话题哦。";
	// 是否我的关注话题 默认为否
	private boolean isMyTopicPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concerned_topic);
		receiveData();
		initView();
		initTitle();
		loadData(receiveUid, 1);
	}
	
	/**
	 * Both ids default to -1, so when neither the login id nor the intent extra is present the
	 * page is treated as the viewer's own.
	 */
	private void receiveData() {
		int loginUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		receiveUid = getIntent().getIntExtra("uid", -1);
		
		if(loginUid == receiveUid){
			isMyTopicPage = true;
		}else{
			isMyTopicPage = false;
		}
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_concerned_topic);
		right_btn_img = (ImageView) findViewById(R.id.right_btn_img);
		title_txt = (TextView) findViewById(R.id.left_title_txt);
		title_txt.setVisibility(View.VISIBLE);
		right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) findViewById(R.id.tv_showtip);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		// PullToRefresh的Listview
		listview = mPullRefreshListView.getRefreshableView();
		// 刷新
		mPullRefreshListView.setOnRefreshListener(refreshListener);
		// 加载
		mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		// 支持刷新和加载两个模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// item点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list places its header row at position 0, so position 1 maps
				// to index 0 of data.
				list listBean = data.get(position - 1);
				IntentUtils.gotoTopicDetail(ConcernedTopicActivity.this,
						listBean);
			}
		});
	}

	private void initTitle() {
		right_btn_img.setVisibility(View.GONE);
		right_topbar_tv.setVisibility(View.GONE);
		if(isMyTopicPage){
			title_txt.setText("我关注的话题");
		}else{
			title_txt.setText("他关注的话题");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The currentPage parameter shadows the field, so clamping a non-positive value to 1 affects
	 * only this request and not the stored counter.
	 */
	private void loadData(int uid, int currentPage) {

		if (currentPage <= 0) {
			currentPage = 1;
		}
		http = new HttpHelper();
		String sign = "concerned_topic_sign";
		String url = "http://203.0.113.10/android/topic_myFollowTopic.do";
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", uid + "");
		param.put("sign", sign + "");
		param.put("currentPage", currentPage + "");
		param.put("pageSize", Constants.pageSize + "");
		http.httpPostRequest(this, url, sign, param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				myParseResponse(response);
				// The adapter is created only after the first response has filled data, and is
				// reused and notified for every later page.
				if (adapter == null) {
					adapter = new ConcernedTopicAdapter(ConcernedTopicActivity.this, data);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				tipNoData();
			}
		});
	}

	/**
	 * On status 200, getString throws JSONException if "list" is absent; otherwise the array is
	 * parsed into beans and appended. With pageSize 10, a page of 10 rows leaves hasLoadAll false,
	 * while a page of 7 sets it true. Any other status shows the server's info text and leaves
	 * both data and hasLoadAll unchanged.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
			Log.v(TAG, response + "");
			int status = response.optInt("status");
			String message = response.optString("info");
			Log.v(TAG, "status: " + status + "     message" + message);
			if (status == 200) {
				String list = response.getString("list");

				Gson gson = new Gson();
				List<list> dataTmp = gson.fromJson(list,
						new TypeToken<List<list>>() {
						}.getType());

				data.addAll(dataTmp);
				if (Constants.pageSize != dataTmp.size()) {
					// 页面全部加载完成
					hasLoadAll = true;
				} else {
					hasLoadAll = false;
				}
			} else {
				ToastUtil.ShowNormalToast(getApplicationContext(), message);
			}

	}
	// 下拉刷新，上拉加载下一页
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉：加载下一页
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				// Mode is BOTH, so a pull from the end also arrives in onRefresh and is routed to
				// the next-page path instead of a full reload.
				lastItemListener.onLastItemVisible();
				refreshComplete();
				return;
			}
			// 更新刷新时间
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 清除所有数据,从第一页开始加载
			data.clear();
			// data is cleared before the reload, and an existing adapter is notified so the old
			// rows disappear at once rather than when page 1 returns.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Resets the shared counter so that later scroll-to-end requests continue from page 2.
			currentPage = 1;
			loadData(receiveUid, 1);
			refreshComplete();
		}
	};
	// 上拉加载
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// The page counter is advanced before the request is sent.
			if (!hasLoadAll) {
				currentPage += 1;
				loadData(receiveUid, currentPage);
			} else {
				Toast.makeText(ConcernedTopicActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void refreshComplete() {
		// A Handler created here binds to the calling thread's looper, so posting a message defers
		// onRefreshComplete to a later turn of the queue, after the current refresh callback has
		// returned; it does not wait for the network response.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mPullRefreshListView.onRefreshComplete();
			}
		}.sendEmptyMessage(1);
	}
	
	/**
	 * 没有数据时候提示
	 */
	private void tipNoData() {
		// Called after every response, so the empty-state layout appears whenever the accumulated
		// list is still empty, including after a failed first page.
		if(data == null || data.size() == 0){
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}else{
			rl_list_empty.setVisibility(View.GONE);
		}
	}

}
