/*
 * Shows the topics other users invited the signed-in user to answer, loaded one page at a time
 * from the server and shown in a pull-to-refresh list. loadData posts the page request, and its
 * callback runs myParseResponse, which appends the parsed items to data. That list is shared with
 * the adapter, so redrawing only needs notifyDataSetChanged. Pulling down sets isRefresh and
 * reloads page 1, so the next parse clears the old rows before adding new ones. Reaching the end
 * or pulling up moves currentPage forward until hasLoadAll becomes true.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.InvitingMeToAnswersAdapter;
import com.android.mainbo.bean.MyReply;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请我回答
 */
public class InvitingMeToAnswerFragment extends Fragment implements
		View.OnClickListener {
	private LinearLayout left_back_lay;
	private View view;
	/**
	 * Filled in reverse order by myParseResponse with one title/nickname entry per returned item.
	 */
	private List<MyReply> myReply = new LinkedList<MyReply>();
	private InvitingMeToAnswersAdapter adapter;
	private PullToRefreshListView listview;
	private List<list> data = new LinkedList<list>();
	private HttpHelper http;
	private String TAG = InvitingMeToAnswerFragment.class.getSimpleName();
	/**
	 * Next page to request. It is reset to 1 by pull-down and incremented by lastItemListener.
	 */
	private Integer currentPage = 1;
	/**
	 * True once a response returned fewer than a full page of items, which stops further page
	 * requests.
	 */
	private boolean hasLoadAll = false;
	private RelativeLayout rl_list_empty;// 没有数据时提示
	private TextView tv_showtip;
	private String tipNoData = "您还没在i子曰被好友邀请哦。";
	/**
	 * Set by pull-down and cleared by the parse that follows it, so old rows are only dropped once
	 * new ones arrive.
	 */
	private boolean isRefresh = false;
 
 
 	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_answers_for_invitingme, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		loadData(1);
	}
	
	private void initView() {
		listview = (PullToRefreshListView) view.findViewById(R.id.lv_answers_for_invitingme);
		TextView left_title =  (TextView) view.findViewById(R.id.left_title_txt);
		left_title.setText("邀请我回答");
		left_title.setVisibility(View.VISIBLE);
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
		rl_list_empty = (RelativeLayout) view.findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) view.findViewById(R.id.tv_showtip);
		//设置刷新和加载更多的监听监听
		listview.setOnRefreshListener(refreshListener);
		listview.setOnLastItemVisibleListener(lastItemListener);
		//设置支持刷新和加载更多
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its own header row at position 0, so row position
				// 1 maps to data index 0.
				IntentUtils.gotoTopicDetail((HomeActivity)getActivity(), data.get(position-1));
			}
		});
	 
	}
 
	/**
	 * The parameter hides the field of the same name. Null or non-positive values fall back to
	 * page 1, so loadData(0) requests currentPage=1.
	 */
	private void loadData(final Integer currentPage) {
			Integer pg = currentPage;
			if(null == currentPage || currentPage <=0 ) {
				pg=1;
			}
			http = new HttpHelper();
			// Sent as uid=-1 when no user id has been stored.
			Integer uid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", ""+uid);
			param.put("sign", "reply_sign");
			param.put("currentPage",""+ pg);
			param.put("pageSize", Constants.pageSize+"");
			http.httpPostRequest((BaseActivity)getActivity(), "http://203.0.113.10/android/topic_inviteMeTopic.do",
					"reply_sign", param,
					new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response)
						throws JSONException {
					// data is changed in place, so the adapter built on the first response keeps
					// seeing later pages without being rebuilt.
					myParseResponse(response);
					if (adapter == null) {
						adapter = new InvitingMeToAnswersAdapter(getActivity(), data);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					tipNoData();
				}

			});
	}
	
	/**
	 * 下拉刷新，上拉加载下一页
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉：加载下一页
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				// Pull-up goes through the same path as reaching the last item, so both advance
				// the page the same way. The spinner is dismissed without waiting for the
				// response.
				lastItemListener.onLastItemVisible();
				refreshComplete();
				return;
			}
			String label = DateUtils.formatDateTime(
					(HomeActivity)getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 更新下拉界面显示的刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			//刷新必须清空数据
			isRefresh=true;
			// The field is reset so that later pull-ups continue from page 2.
			currentPage = 1;
			loadData(1);
			refreshComplete();
		}
	};

	/**
	 * 上拉加载更多
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			//如果已经加载全部了，就提示用户
			if(!hasLoadAll) {
				// The counter advances before the request is sent. For example, after page 1
				// loads, the next call requests page 2.
				currentPage ++;
				loadData(currentPage);
			} else {
				Toast.makeText((HomeActivity)getActivity(),
						"已经加载全部", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void myParseResponse(JSONObject response)
			throws JSONException {
		Log.v(TAG, "请求结果: " + response);
		// If "status" is missing, optInt gives 0 and the else branch shows the server's "info"
		// text.
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String listStr = response.getString("list");
			Gson gson = new Gson();
			if(isRefresh) {
				isRefresh=false;
				data.clear();
			}
			List<list> listTemp = gson.fromJson(listStr,
					new TypeToken<List<list>>() {
					}.getType());
			data.addAll(listTemp);
			// 不足一页说明已经加载全部
			hasLoadAll = Constants.pageSize != listTemp.size();
			// The same list is read a second time as raw JSON. A missing "topic" or "user" object
			// throws a JSONException, which propagates out of parseResponse.
			JSONArray jsonList = new JSONArray(listStr);
			for (int i = 0; i < jsonList.length(); i++) {
				MyReply reply = new MyReply();
				JSONObject inviteMeReply = (JSONObject) jsonList.get(i);
				JSONObject topic = inviteMeReply.getJSONObject("topic");
				JSONObject user = inviteMeReply
						.getJSONObject("user");
				reply.setTitle(topic.getString("title"));
				Log.v(TAG, "标题: " + topic.getString("title"));
				reply.setUsername(user.getString("nickName"));
				Log.v(TAG, "作者: " + user.getString("nickName"));
				myReply.add(0, reply); // 每次刷新都重0开始添加，保证新添加的节点会在数组的最前面！
			}
		} else {
			ToastUtil.ShowNormalToast(view.getContext().getApplicationContext(), message);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		//左上角返回
		case R.id.left_back_lay:
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 完成下拉刷新
	 */
	private void refreshComplete() {
		// The Handler is bound to the calling thread's looper, so onRefreshComplete runs after the
		// current refresh callback has returned.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listview.onRefreshComplete();
			}
		};
		handler.sendEmptyMessage(1);
	}
	
	private void tipNoData() {
		// The empty-state panel is shown only when no rows have been loaded.
		if(null != data && data.size() != 0) {
			rl_list_empty.setVisibility(View.GONE);
		} else {
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}
	}
 

}
