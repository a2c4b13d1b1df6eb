/*
 * Home feed of topics in a pull-to-refresh list that pages through the server's topic list.
 * onActivityCreated resets the shared page counter to 1 and loads page 1. Pulling reloads page 1,
 * and reaching the last row requests the next page. Each Volley response is parsed with Gson into
 * datas, which backs the single adapter. mIsShowProgress decides whether the blocking progress
 * dialog appears: loads started from onActivityCreated show it, and pull or scroll loads rely on
 * the list's own indicator. Header buttons toggle the sliding menu or open the new-topic screen
 * after a login check.
 */
package com.android.mainbo.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.HomePageAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.IntentUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView homepage_listview;
	private ListView actualListView;
	private HomePageAdapter adapter;
	private LinearLayout left_back_lay;
	private LinearLayout ll_title_right;
	private List<list> datas = new ArrayList<list>();;
	/**
	 * 0 means the next request shows the progress dialog; pull and scroll loads set it to 1.
	 */
	private int mIsShowProgress = 0;
	/**
	 * Item count reported by the last successful response. The scroll handler compares it with 20
	 * to decide whether to ask for another page.
	 */
	private int totalCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupViews();
		setClickLister();
		// Without a connection no request is made, and the list stays without an adapter.
		if (Utils.hasInternet(getActivity())) {
			Constants.currentPage = 1;
			mIsShowProgress = 0;
			getTopicListHttp(0);
		} else {
			ToastUtil.showToast(getActivity(), R.string.network_not_connected);
		}
	}

	private void setupViews() {
		// Views are looked up through the activity rather than the inflated view, so each id must
		// be reachable in the activity's view tree at this point.
		left_back_lay = ((LinearLayout) getActivity().findViewById(
				R.id.left_back_lay));
		homepage_listview = (PullToRefreshListView) getActivity()
				.findViewById(R.id.homepage_listview);
		ll_title_right = (LinearLayout) getActivity().findViewById(
				R.id.ll_title_right);
		actualListView = homepage_listview.getRefreshableView();
		// BOTH lets the list be pulled from the top and from the bottom. Loading more pages is
		// driven by the last-item listener below.
		homepage_listview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void setClickLister() {
		left_back_lay.setOnClickListener(this);
		ll_title_right.setOnClickListener(this);
		homepage_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						mIsShowProgress = 1;
						// A refresh starts again from page 1.
						Constants.currentPage = 1;
						getTopicListHttp(0);
					}
				});
		homepage_listview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Example: a totalCount of 12 only shows the finished message. A
						// totalCount of 35 advances currentPage from 1 to 2 and appends that page.
						if (totalCount < 20) {
							ToastUtil.showToast(getActivity(),
									R.string.load_finish);
						} else {
							Constants.currentPage++;
							mIsShowProgress = 1;
							getTopicListHttp(1);
						}
					}
				});
		homepage_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the list's header row, so row N maps to adapter item N-1.
						list listBean = adapter.getItem(position - 1);
						IntentUtils.gotoTopicDetail(getActivity(), listBean);
					}
				});
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:// 打开和关闭侧边栏
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;
		case R.id.ll_title_right:// 广场提问
			if(IntentUtils.isLogin()){
				// 打开之前判断用户是否登录 传入空值可以发布全新的广场帖子
				IntentUtils.gotoGSendTopic(getActivity(), null);
			}else{
				IntentUtils.showLoginDialog(getActivity());
			}
			break;
		}
	}

	/**
	 * Method desc : get the topic list
	 **/
	private void getTopicListHttp(final int loadType) {
		// Only loads made while mIsShowProgress is 0 show the dialog, but dismissProgress is still
		// called on every outcome.
		if (mIsShowProgress == 0) {
			showProgress();
		}
		String url = "http://203.0.113.10/android/topic_list.do?";
		// Without a stored USERID the default 0 comes back, and uid is left out of the query
		// instead of being sent as 0.
		int userid = SharedPreferencesUtils.getInstance().getInt("USERID", 0);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// key is Utils.getMD5 of the same text that is sent as sign.
		builder.appendQueryParameter("key", Utils.getMD5("home_topic_list"));
		builder.appendQueryParameter("sign", "home_topic_list");
		builder.appendQueryParameter("currentPage",
				Constants.currentPage + "");
		builder.appendQueryParameter("pageSize", Constants.pageSize + "");
		if (userid != 0) {
			builder.appendQueryParameter("uid", String.valueOf(userid));
		}

		// All parameters travel in the URL query; the POST carries no JSON body.
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Any exception from parsing is printed and swallowed, and the dialog
							// is still dismissed below.
							parseResponse(response, loadType);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the pull indicator is stopped so the list can be pulled
						// again; datas keeps its earlier rows.
						homepage_listview.onRefreshComplete();
						dismissProgress();
					}
				});
		MainApplication.getInstance().addToRequestQueue(
				jsonObjRequest);
	}

	/**
	 * Method desc : Http request callback
	 * 
	 * @param response
	 * @param loadType
	 * @throws JSONException
	 */
	private void parseResponse(JSONObject response, final int loadType)
			throws JSONException {
		// A response without status changes nothing here.
		boolean has = response.has("status");
		String topicList;
		try {
			if (has) {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					totalCount = response.optInt("totalCount");
					topicList = response.optString("list");
					Gson gson = new Gson();
					// loadType 0 refills datas (the adapter's own list) with the parsed page; 1
					// appends it.
					if (loadType == 0) {
						datas.clear();
						datas.addAll(gson.<List<list>>fromJson(topicList,
								new TypeToken<List<list>>() {
								}.getType()));
					} else {
						List<list> tempList = new ArrayList<list>();
						tempList = gson.fromJson(topicList,
								new TypeToken<List<list>>() {
								}.getType());
						datas.addAll(tempList);
					}
					// The adapter is created once, on the first successful response, over datas
					// itself, so later pages only need a change notification.
					if (adapter == null) {
						adapter = new HomePageAdapter(getActivity(), datas);
						actualListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					homepage_listview.onRefreshComplete();
					dismissProgress();
				} else {
					// A non-200 status keeps the current rows and shows the server's info text.
					homepage_listview.onRefreshComplete();
					ToastUtil.ShowNormalToast(getActivity(), message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
