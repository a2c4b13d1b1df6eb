/*
 * Shows the signed-in user's list of invited topics. Once the host activity exists, it binds the
 * views and posts the stored user id to the server. On reply it parses the JSON list field with
 * Gson into data, then attaches or refreshes the adapter and shows or hides an empty-state panel.
 * The back control toggles the HomeActivity sliding menu. initView must run before loadData
 * because the response callback uses listview, rl_list_empty and tv_showtip.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MyInviteTopicAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我邀请的话题列表Fragment
 */
public class MyInviteTopicFragment extends BaseFragment implements View.OnClickListener {
	
	private String TAG = MyInviteTopicFragment.class.getSimpleName();
	
	private ListView listview;
	private MyInviteTopicAdapter adapter;
	private LinearLayout left_back_lay;
	private View view;
	/**
	 * Replaced whole by the parsed list on a 200 reply; the adapter is built from it on the first
	 * reply, and tipNoData inspects it.
	 */
	private List<list> data = new LinkedList<list>();	
	private HttpHelper http;
	
	private RelativeLayout rl_list_empty;
	
	private TextView tv_showtip;
	private String tipNoData = "您还没在i子曰邀请过好友哦。";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in view because initView and the error toast both look up through it
		// later.
		view = inflater.inflate(R.layout.fragment_my_invite_topic, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound before the request goes out so the callback finds them already set.
		initView();
		loadData();
	}

	private void initView() {
		TextView leftTitle = (TextView) view.findViewById(R.id.left_title_txt);
		leftTitle.setText("我邀请的话题");
		leftTitle.setVisibility(View.VISIBLE);
		// The layout holds a PullToRefreshListView; only the ListView it wraps is kept, and no
		// refresh listener is set here.
		listview = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view.findViewById(R.id.lv_my_inviting_question)).getRefreshableView();
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
		rl_list_empty = (RelativeLayout) view.findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) view.findViewById(R.id.tv_showtip);
	}
	
	private void loadData() {
		http = new HttpHelper();
		// -1 is sent when no USERID is stored, giving param {uid=-1, sign=reply_sign}.
		Integer uid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", "" + uid);
		param.put("sign", "reply_sign");
		Log.v(TAG, "请求参数: " + param.toString());
		Log.v(TAG, "请求url: http://203.0.113.10/android/topic_myInviteTopic.do");
		http.httpPostRequest((BaseActivity)getActivity(), "http://203.0.113.10/android/topic_myInviteTopic.do", "reply_sign", param, new ParseResonseCallBack() {
			
			@Override
			public void parseResponse(JSONObject response) throws JSONException {
				myParseResponse(response);
				// The adapter is created only on the first reply; later replies only signal a data
				// change.
				if(adapter == null){
					adapter = new MyInviteTopicAdapter(getActivity(), data,SystemParamsUtil.fontScale);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				
				//无数据时提示
				tipNoData();
			}
		});
	}
	
	private void myParseResponse(JSONObject response) throws JSONException {
		Log.v(TAG, "" + response);
		int status  = response.optInt("status");
		String message = response.optString("info");
		Log.v(TAG, "status: " + status + "     message" + message);
		// Only status 200 reads list, and getString throws JSONException out of parseResponse if
		// that key is absent. Any other status, including 0 when status is missing since optInt
		// defaults to 0, shows info as a toast and leaves data unchanged.
		if (status == 200) {
			String list = response.getString("list");
			Gson gson = new Gson();
			data = gson.fromJson(list, new TypeToken<List<list>>() {}.getType());			
		}else{
			ToastUtil.ShowNormalToast(view.getContext().getApplicationContext(), message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requires the host activity to be a HomeActivity, or the cast throws.
		case R.id.left_back_lay: {
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
		}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void tipNoData(){
		// The null check covers a list field that parses to nothing, as well as an empty list.
		if(data==null || data.size()==0){
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		}else{
			rl_list_empty.setVisibility(View.GONE);
		}
	}

}
