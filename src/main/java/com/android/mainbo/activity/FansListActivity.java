/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose id comes in the intent. The
 * title and empty-state text depend on whether that id equals the stored login id. onCreate reads
 * the id, binds the adapter to userList, registers listeners and requests page 1. Each response is
 * parsed by hand into MyFollow beans appended to userList, and a pull-down sets isRefresh so the
 * old rows are cleared only when the next successful page arrives. Scrolling to the last row
 * fetches further pages until a short or empty page sets hasLoadAll, and tapping a fan opens that
 * user's profile.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.MyFansAdapter;
import com.android.mainbo.bean.MyFollow;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout left_back_lay;
	private TextView title_txt;
	private HttpHelper http;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list shared with MyFansAdapter; rows are appended or cleared in place, and the
	 * adapter is then notified.
	 */
	private List<MyFollow> userList = new ArrayList<MyFollow>();
	private MyFansAdapter mMyFansAdapter = null;
	private Integer currentPage = 1;//当前请求页数
	private int receiveUid;//当前页面用户id
	private boolean hasLoadAll = false;//是否已加载全部
	/**
	 * Set by pull-down and consumed by the next status-200 response, which clears userList before
	 * adding rows. If that response fails, the flag stays set for the following successful one.
	 */
	private boolean isRefresh = false;//是否刷新操作
	private boolean isMyFans;//是否我的粉丝，默认不是
	private RelativeLayout rl_list_empty;//列表没数据提示布局
	private TextView tv_showtip;//列表没数据提示
	private String tipNoData;//没有粉丝提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfans);
		receiveData();
		initView();
		initListener();
		loadFansData(1);
	}

	private void receiveData() {
		int myUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		// Both ids default to -1, so a missing extra together with a missing stored login id
		// counts as the viewer's own fans page.
		receiveUid = getIntent().getIntExtra("uid", -1);
		if(myUid == receiveUid){//当前用户是登录用户
			isMyFans = true;
			tipNoData = "您还没有任何粉丝";
		}else{//其他人
			isMyFans = false;
			tipNoData = "他还没有任何粉丝";
		}
	}
	private void initView() {
		title_txt = (TextView) findViewById(R.id.left_title_txt);
		findViewById(R.id.right_btn_img).setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myfans_listview);
		mMyFansAdapter = new MyFansAdapter(this, userList);
		mPullRefreshListView.setAdapter(mMyFansAdapter);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) findViewById(R.id.tv_showtip);
		if(isMyFans){
			title_txt.setText(getResources().getText(R.string.my_fans));
		}else{
			title_txt.setText(getResources().getText(R.string.other_fans_title));
		}
	}
	private void initListener() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(refreshListener);
		// 加载
		mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		mPullRefreshListView.getRefreshableView()
				.setAdapter(mMyFansAdapter);
		// Item clicks are registered on the pull-to-refresh wrapper, so the reported positions
		// include its header row.
		mPullRefreshListView.setOnItemClickListener(itemClickListener);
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
	 * 加载粉丝列表数据
	 * 
	 */
	private void loadFansData(Integer currentPage) {
		// A null or non-positive page becomes 1. After each response is parsed, the adapter is
		// notified and the empty tip is updated.
		if (currentPage == null || currentPage <= 0) {
			currentPage = 1;
		}
		http = new HttpHelper();
		String sign = "my_fans";
		String url = "http://203.0.113.10/android/user_myFans.do";
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", receiveUid + "");
		param.put("currentPage", currentPage + "");
		param.put("pageSize", Constants.pageSize + "");
		http.httpPostRequest(this, url, sign, param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				myParseResponse(response);
				mMyFansAdapter.notifyDataSetChanged();
				tipNoData();
			}
		});
	}

	/**
	 * Avatar, nickname and user id are read from the nested "user" object, while stage, subject
	 * and version are read from the outer entry. The id falls back to the default 0 passed to
	 * getIntFromJson.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			JSONArray jsonList = new JSONArray(list);
			if(isRefresh){//下拉刷新
				isRefresh = false;
				userList.clear();
			}
			if (null != jsonList && jsonList.length() > 0) {
				for (int i = 0; i < jsonList.length(); i++) {
					MyFollow follow = new MyFollow();
					JSONObject jbFollow = (JSONObject) jsonList.get(i);	
					JSONObject jbUser = Utils.getJSObjectFromJson(jbFollow, "user");
					follow.setHeadImgUrl(Utils.getStrFromJson(jbUser, "faceBig"));//头像
					follow.setNickName(Utils.getStrFromJson(jbUser, "nickName"));//昵称
					follow.setPhase(Utils.getStrFromJson(jbFollow, "states"));//学段
					follow.setSubject(Utils.getStrFromJson(jbFollow, "subjects"));//学科
					follow.setVersion(Utils.getStrFromJson(jbFollow, "versions"));//版本
					follow.setUserId(Utils.getIntFromJson(jbUser, "id", 0));
					userList.add(follow);
				}
				// With pageSize 10, a page of 10 entries keeps paging open and a page of 4 marks
				// the end. An empty array also marks the end, through the else branch below.
				if (Constants.pageSize != jsonList.length()) {
					// 页面全部加载完成
					hasLoadAll = true;
				} else {
					hasLoadAll = false;
				}
			}else{
				hasLoadAll = true;
			}
		} else {
			// On a non-200 status only a toast is shown; userList and the paging flags are left
			// unchanged.
			ToastUtil.ShowNormalToast(this, message);
		}

	}
	
	// 下拉刷新
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 更新刷新时间
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 清除所有数据,从第一页开始加载
			isRefresh = true;
			// Because clearing is deferred to myParseResponse through isRefresh, existing rows
			// stay visible until page 1 comes back.
			currentPage = 1;
			loadFansData(1);
			refreshComplete();
		}
	};
	// 上拉加载
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if (!hasLoadAll) {
				// The page counter is advanced before the request is sent.
				currentPage += 1;
				loadFansData(currentPage);
			} else {
				Toast.makeText(FansListActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One is subtracted because the pull-to-refresh header occupies position 0.
			MyFollow user = userList.get(position - 1);
			IntentUtils.gotoUserDetail(FansListActivity.this, user.getUserId());
		}
	};
	private void refreshComplete() {
		// Posting through a Handler on the current looper runs onRefreshComplete after this
		// refresh callback returns, without waiting for the request to finish.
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
		// Called after every response, so the tip chosen in receiveData shows whenever no fans
		// have been accumulated.
		if(userList == null || userList.size() == 0){
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}else{
			rl_list_empty.setVisibility(View.GONE);
		}
	}
}
