/*
 * Lists the answers posted by the user whose id arrives in the uid intent extra, loading them page
 * by page from the server into a pull-to-refresh list. Pulling down sets isRefresh and requests
 * page 1, so the next successful reply replaces the list; reaching the last row requests the next
 * page and appends it. Each successful reply also updates hasLoadAll, which stops further paging
 * once a page comes back shorter than Constants.pageSize. Comparing the extra with the stored
 * login id chooses the title and the empty-list tip, and tapping a row opens that answer's topic.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.MyAnswerAdapter;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;
	private HttpHelper http;
	private List<list> listMyAnswer = new ArrayList<list>();
	private MyAnswerAdapter answerAdapter = null;
	private String tipNoData;
	private boolean isMyAnswer;
	private int receiveUid;
	/**
	 * The last page requested by paging; the refresh listener resets it to 1.
	 */
	private Integer currentPage = 1;// 当前的页码
	private boolean hasLoadAll = false;
	/**
	 * Set by a pull-down refresh and cleared by the next status-200 reply, which empties the list
	 * before adding its items; a failed reply leaves it set.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myanswer);
		receiveData();//获取是否是我的回答界面
		// receiveData must come first because initView reads isMyAnswer, and initView must come
		// before initListener because it creates the list view and the adapter.
		initView();
		initListener();
		loadMyAnswerData(1);// 获取第一页的数据
	}

	private void initListener() {
		findViewById(R.id.left_back_lay).setOnClickListener(listener);
		mPullRefreshListView
				.setOnRefreshListener(refreshListener);
		mPullRefreshListView
				.setOnLastItemVisibleListener(lastItemListener);
		mPullRefreshListView.getRefreshableView().setAdapter(
				answerAdapter);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	// 返回事件
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_back_lay:
				finish();
				break;
			}
		}

	};

	private void receiveData() {
		int loginUid = SharedPreferencesUtils.getInstance().getInt(
				"USERID", -1);
		// When the extra is absent and no login id is stored, both sides are -1 and compare equal,
		// so the screen is treated as the user's own.
		receiveUid = getIntent().getIntExtra("uid", -1);
		// 是否是我的回答
		if (loginUid == receiveUid) {
			isMyAnswer = true;
			tipNoData = "您还没有在I子曰上回答过任何问题哦";
		} else {
			isMyAnswer = false;
			tipNoData = "他还没有在I子曰上回答过任何问题哦";
		}

	}

	private void initView() {
		TextView leftTitle = (TextView) findViewById(R.id.left_title_txt);
		if (isMyAnswer) {
			leftTitle.setText("我的回答");
		} else {
			leftTitle.setText("他的回答");
		}
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) findViewById(R.id.tv_showtip);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myAnswerListV);
		answerAdapter = new MyAnswerAdapter(this, listMyAnswer);
		mPullRefreshListView.setAdapter(answerAdapter);
	}

	private void loadMyAnswerData(Integer currentPage) {
		// The parameter shadows the field; null or non-positive pages become 1, so 0 or -3
		// requests page 1 and 4 stays 4.
		currentPage = currentPage == null || currentPage <= 0 ? 1 : currentPage;
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", receiveUid + "");
		param.put("currentPage", currentPage + "");
		param.put("pageSize", Constants.pageSize + "");

		http.httpPostRequest(this, "http://203.0.113.1/android/topic_myReplyTopic.do",
				"my_answer", param, new ParseResonseCallBack() {

					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {

						// Parsing runs before notifyDataSetChanged and tipNoData so that both see
						// the updated list.
						myParseResponse(response);
						answerAdapter.notifyDataSetChanged();
						tipNoData();
					}
				});
	}

	private void myParseResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			if (isRefresh) {
				isRefresh = false;
				listMyAnswer.clear();
			}

			String list = response.optString("list");
			Gson gson = new Gson();
			List<list> listMyAnswerTmp = gson.fromJson(list,
					new TypeToken<List<list>>() {
					}.getType());
			// With a page size of 10, a reply of 10 items keeps paging open, while 7 items or none
			// set hasLoadAll; a final page of exactly 10 is only detected when the following
			// request returns nothing.
			if (listMyAnswerTmp != null) {
				listMyAnswer.addAll(listMyAnswerTmp);
			}
			// 这里表明 这次获取的条数小于每页显示的条数，底下不在显示加载更多
			if (listMyAnswerTmp == null || listMyAnswerTmp.size() == 0) {
				hasLoadAll = true;
			} else if (Constants.pageSize != listMyAnswerTmp.size()) {
				hasLoadAll = true;
			} else {
				hasLoadAll = false;
			}
		} else {
			// Any non-200 status shows the info text and leaves the list and the paging flags
			// unchanged.
			ToastUtil.ShowNormalToast(this, message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the reported position, so position 1 opens element 0 of listMyAnswer.
		IntentUtils.gotoTopicDetail(this, listMyAnswer.get(position - 1));
	}

	// 通过Handler调用onRefreshComplete()
	private void refreshComplete() {
		// The empty message makes onRefreshComplete run on a later turn of the main looper instead
		// of inside onRefresh; it does not wait for the page request.
		new Handler() {
			public void handleMessage(Message msg) {
				mPullRefreshListView.onRefreshComplete();
			};
		}.sendEmptyMessage(1);
	}

	

	// 根据列表是否为空显示或隐藏提示
	private void tipNoData() {
		if (listMyAnswer != null && listMyAnswer.size() != 0) {
			rl_list_empty.setVisibility(View.GONE);
		} else {
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			isRefresh = true;
			currentPage = 1;
			loadMyAnswerData(1);
			refreshComplete();

		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Each time the last row shows and hasLoadAll is false, the page number is raised
			// before the request; once hasLoadAll is set, a toast is shown instead.
			if (!hasLoadAll) {
				currentPage += 1;
				loadMyAnswerData(currentPage);
			} else {
				Toast.makeText(MyAnswerActivity.this, "已经加载全部", Toast.LENGTH_SHORT)
						.show();

			}
		}
	};

}
