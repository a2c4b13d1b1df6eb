/*
 * Loads the signed-in user's profile and shows the username and avatar. onActivityCreated binds
 * views through the activity, sets the back listener and posts a Volley request using the stored
 * "USERID". A 200 reply has its "user" field parsed by Gson into a User, which updateUI displays;
 * any other status toasts the server's "info" text.
 */
package com.android.mainbo.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.bean.User;
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class UserInfoFragment extends BaseFragment implements OnClickListener{


	private LinearLayout left_back_lay;
	private RoundCornerImage mUserHead;
	/**
	 * Holds the most recently parsed profile; it stays null until a 200 reply arrives.
	 */
	private User userBean;
	private ImageLoader mImageLoader;
	private SharedPreferencesUtils mShareP;
	
	private TextView tv_username,user_fight_tv;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_user_info, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mShareP = SharedPreferencesUtils.getInstance();
		// Uses the shared ImageLoader instance, which is expected to be configured elsewhere
		// before use.
		mImageLoader = ImageLoader.getInstance();
		initViews();
		setClickLister();
		getUserDetailHttp();
	}

	private void initViews() {
		left_back_lay = (LinearLayout) getActivity().findViewById(R.id.left_back_lay);
		tv_username = (TextView)getActivity().findViewById(R.id.iv_userinfo_head);
		user_fight_tv = (TextView)getActivity().findViewById(R.id.user_fight_tv);
		mUserHead = (RoundCornerImage) getActivity().findViewById(R.id.user_head_img);
	}
	private void setClickLister() {
		left_back_lay.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_back_lay:
			
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void getUserDetailHttp() {
		String url = "http://203.0.113.10/android/user_getUserInfo.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// "key" is the MD5 of the same text sent as "sign", and the user id falls back to 0 when
		// none is stored.
		builder.appendQueryParameter("key", Utils.getMD5("userinfo"));
		builder.appendQueryParameter("sign", "userinfo");
		builder.appendQueryParameter("uid", String.valueOf(mShareP.getInt("USERID", 0)));
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
				builder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Exceptions are caught so dismissProgress still runs after a bad
							// reply.
							parseResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
					}
				});
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
	/**
	 * Ignores replies without a "status" key; parse failures inside are caught and only logged.
	 */
	private void parseResponse(JSONObject response) throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					String user = response.optString("user");
					Gson gson = new Gson();
					userBean = gson.fromJson(user, User.class);
					updateUI(userBean);
				} else {
					ToastUtil.ShowNormalToast(getActivity(), message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void updateUI(User user){
		// Guards against Gson yielding no User, for example when the "user" field is absent.
		if (user != null){
			tv_username.setText(user.getUsername());
			// The image is loaded asynchronously from the middle-size face URL into the rounded
			// image view.
			mImageLoader.displayImage(user.getFaceMiddle(), mUserHead);
		}
	}

}
