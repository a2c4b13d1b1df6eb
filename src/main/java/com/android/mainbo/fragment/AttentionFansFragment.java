/*
 * Shows the current user's fans in a pull-to-refresh list. onActivityCreated finds the views,
 * wires clicks, posts the user id read from shared preferences to the fans endpoint, and then
 * attaches an adapter over userList. The response callback parses each entry into a MyFollow, adds
 * it to userList and notifies the adapter. Tapping a row opens that user's detail page, and the
 * back area toggles the home screen's sliding menu.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MyFansAdapter;
import com.android.mainbo.bean.MyFollow;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFansFragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private TextView right_topbar_tv;
	private TextView title_txt;
	private LinearLayout left_back_lay;
	private ListView mListView;

	private ImageView return_btn;
	private ImageView right_btn_img;
	private HttpHelper http;
	private List<MyFollow> userList = new ArrayList<MyFollow>();
	private MyFansAdapter mMyFansAdapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is kept because initViews and the error toast in myParseResponse read it later.
		view = inflater.inflate(R.layout.activity_myfans, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		// Must run after initViews, which assigns left_back_lay.
		setClickLister();
		// The callback notifies mMyFansAdapter, which is assigned only on the next line, so it
		// relies on the response arriving after this method returns.
		loadData();
		mMyFansAdapter = new MyFansAdapter(getActivity(),userList);
		mListView.setAdapter(mMyFansAdapter);
	}

	private void initViews() {
		title_txt = (TextView) view.findViewById(R.id.left_title_txt);
		title_txt.setText(getActivity().getResources().getText(R.string.my_fans));
		right_topbar_tv = (TextView) view.findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setVisibility(View.GONE);
		mListView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view.findViewById(R.id.myfans_listview)).getRefreshableView();
		view.findViewById(R.id.right_btn_img).setVisibility(View.GONE);
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
		
		left_back_lay = (LinearLayout) view.findViewById(R.id.left_back_lay);
		mListView.setOnItemClickListener(itemClickListener);
	}
	/**
	 * The refreshable ListView counts a header row at position 0, so row N maps to userList[N-1];
	 * the adapter shows the list in the same order.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// An entry whose user object has no id was parsed as 0, and that value is passed on
			// unchanged.
			Integer uid= userList.get(position - 1).getUserId();
			IntentUtils.gotoUserDetail(getActivity(), uid);
		}
	};

	private void setClickLister() {
		left_back_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// The cast requires the fragment to be hosted by HomeActivity.
		case R.id.left_back_lay:
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void loadData(){
		http = new HttpHelper();
		// When no USERID is stored, the default -1 is sent as the uid.
		Integer uid=SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		Map<String,String> param=new HashMap<String, String>();
		param.put("uid", uid+"");
		// The host must be a BaseActivity for this cast; my_fans is passed to the helper along
		// with the form parameters.
		http.httpPostRequest((BaseActivity)getActivity(), "http://203.0.113.10/android/user_myFans.do","my_fans", param, new ParseResonseCallBack(){

			@Override
			public void parseResponse(JSONObject response)
					throws JSONException {
				myParseResponse(response);
				mMyFansAdapter.notifyDataSetChanged();
			}
		
		});
	}
	
	private void myParseResponse(JSONObject response) throws JSONException {
		System.out.println(response);
		int status = response.optInt("status");
		String message = response.optString("info");
		if(status == 200){
			// list is read as a string and reparsed as an array. A missing list key throws
			// JSONException out to the callback.
			String list = response.getString("list");
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				for (int i = 0; i < jsonList.length(); i++) {
					MyFollow follow = new MyFollow();
					JSONObject jbFollow = (JSONObject) jsonList.get(i);
					JSONObject jbUser = jbFollow.getJSONObject("user");
					follow.setHeadImgUrl(Utils.getStrFromJson(jbUser, "faceBig"));
					follow.setNickName(Utils.getStrFromJson(jbUser, "nickName"));
					follow.setPhase(Utils.getStrFromJson(jbFollow, "states"));
					follow.setSubject(Utils.getStrFromJson(jbFollow, "subjects"));
					follow.setVersion(Utils.getStrFromJson(jbFollow, "versions"));
					follow.setUserId(Utils.getIntFromJson(jbUser, "id", 0));
					// Inserting at index 0 reverses the server order: entries A, B, C end up as C,
					// B, A, ahead of anything already in userList.
					userList.add(0, follow);
				}
			}

		}else{
			// A non-200 status shows the server's info text and leaves userList unchanged.
			ToastUtil.ShowNormalToast(view.getContext().getApplicationContext(), message);
		}
		
	}
}
