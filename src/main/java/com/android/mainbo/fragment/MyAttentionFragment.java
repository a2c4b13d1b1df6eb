/*
 * Lists the users the current user follows and opens a user's detail page on tap. loadData posts
 * the stored user id through HttpHelper. Its callback parses the JSON reply into MyFollow objects
 * in listMyFollow and then notifies MyFollowAdapter, which is backed by that same list. The item
 * click listener also indexes that list directly. The host must be a BaseActivity for the request
 * and a HomeActivity for the back toggle.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MyFollowAdapter;
import com.android.mainbo.bean.MyFollow;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private List<MyFollow> listMyFollow = new LinkedList<MyFollow>();
	private ListView listview;
	private MyFollowAdapter followAdapter = null;
	private HttpHelper http;
	private SharedPreferencesUtils mSharedPreferencesUtils;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// The position indexes listMyFollow directly, which matches the adapter's rows because
			// no header views are added to this ListView.
			Integer uid = listMyFollow.get(position).getUserId();
			IntentUtils.gotoUserDetail(getActivity(), uid);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_follow, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		loadData();
		// The callback calls followAdapter.notifyDataSetChanged(), so the adapter must exist
		// before the response is parsed.
		listMyFollow.clear();
		followAdapter = new MyFollowAdapter(getActivity(), listMyFollow);
		listview.setAdapter(followAdapter);
		listview.setOnItemClickListener(itemClickListener);
	}

	private void initView() {
		TextView leftTitle = (TextView) view.findViewById(R.id.left_title_txt);
		leftTitle.setText("我关注的人");
		leftTitle.setVisibility(View.VISIBLE);
		
		listview = (ListView) view.findViewById(R.id.myFollowListV);
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
	}

	private void loadData(){
		http = new HttpHelper();
		// Falls back to -1 when no USERID is stored, and that value is still sent, as the string
		// "-1".
		Integer uid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", "" + uid);
		http.httpPostRequest((BaseActivity)getActivity(),
						"http://203.0.113.10/android/user_myFollow.do", "my_follow", param, new ParseResonseCallBack() {

							@Override
							public void parseResponse(JSONObject response) throws JSONException {
								myParseResponse(response);
								followAdapter.notifyDataSetChanged();
							}
						});
	}

	/**
	 * Only status 200 is parsed; any other status shows the reply's info text as a toast. The list
	 * field is read as a string and then parsed again as a JSONArray.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		MyFollow f = null;
		System.out.println(response);
		int status = response.optInt("status");
		String message = response.optString("info");

		if (status == 200) {//获取成功

			String list = response.getString("list");
			JSONArray jsonList = new JSONArray(list);// jsonList有多个
			if (jsonList != null && jsonList.length() > 0) {
				for (int i = 0; i < jsonList.length(); i++) {
					f = new MyFollow();
					JSONObject jbFollow = (JSONObject) jsonList.get(i);
					// Name, picture and id come from the nested user object, while phase, subject
					// and version come from the follow entry itself; a missing user object makes
					// getJSONObject throw JSONException.
					JSONObject jbUser = jbFollow.getJSONObject("user");
					f.setHeadImgUrl(Utils.getStrFromJson(jbUser, "faceBig"));
					f.setNickName(Utils.getStrFromJson(jbUser, "nickName"));
					f.setPhase(Utils.getStrFromJson(jbFollow, "states"));
					f.setSubject(Utils.getStrFromJson(jbFollow, "subjects"));
					f.setVersion(Utils.getStrFromJson(jbFollow, "versions"));
					// Passes 0 as the default id for Utils.getIntFromJson.
					f.setUserId(Utils.getIntFromJson(jbUser, "id", 0));
					// Inserting each entry at index 0 reverses the reply order: entries A, B and C
					// end up as C, B and A.
					listMyFollow.add(0, f);
				}
			}
		} else {
			ToastUtil.ShowNormalToast(view.getContext().getApplicationContext(), message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;

		default:
			break;
		}

	}

}
