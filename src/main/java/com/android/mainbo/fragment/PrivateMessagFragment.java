/*
 * Shows the signed-in user's private message threads and lets them open or delete one.
 * onActivityCreated reads the stored user id, binds views and listeners, resets the shared page
 * counter and then calls getPrivateMsgHttp. That method posts a Volley request, parses the reply
 * into mList with Gson and binds or refreshes MsgListAdapter before updating the empty-list tip. A
 * tap opens the chat for the item's message id; a long press asks for confirmation and then calls
 * messageDelete, which removes the item locally only when the server answers status 200.
 */
package com.android.mainbo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MsgListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessagFragment extends BaseFragment implements OnClickListener,
		OnItemLongClickListener {

	private LinearLayout left_back_lay;
	private TextView left_title_txt;
	private ListView mListView;
	private AlertDialog.Builder conflictBuilder;
	private List<list> mList = new ArrayList<list>();
	private SharedPreferencesUtils mShareP;
	private MsgListAdapter mMsgListAdapter = null;
	/**
	 * Id read from the "USERID" preference (0 when absent); it is passed to the adapter and to the
	 * chat screen.
	 */
	public int myid = 0;		
	
	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;
	/**
	 * Text put into tv_showtip whenever tipNoData finds no messages.
	 */
	private String tipNoData = "您在i子曰还没有私信哦。";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_message, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mShareP must be set before myid is read and before getPrivateMsgHttp builds its "uid"
		// parameter.
		mShareP = SharedPreferencesUtils.getInstance();
		myid = mShareP.getInt("USERID", 0);
		initViews();
		setClickLister();
		// Constants.currentPage is static and shared, so it is reset here to ask the server for
		// the first page.
		Constants.currentPage=1;
		getPrivateMsgHttp();
	}

	private void initViews() {
		// Lookups go through the activity, which finds these ids only once the fragment's view is
		// attached, so initViews has to run here and not in onCreateView.
		left_title_txt = (TextView) getActivity().findViewById(R.id.left_title_txt);
		left_title_txt.setText(getActivity().getResources().getString(R.string.message));
		mListView = (ListView) getActivity().findViewById(R.id.chatlist_listview);
		left_back_lay = (LinearLayout) getActivity().findViewById(R.id.left_back_lay);
		rl_list_empty=(RelativeLayout) getActivity().findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView)getActivity().findViewById(R.id.tv_showtip);
	}
	
	private void setClickLister() {
		left_back_lay.setOnClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The message id comes from the adapter item's nested message, not from the row
				// id.
				int message_id = mMsgListAdapter.getItem(position).getMessage()
						.getId();
				IntentUtils.gotoChat(getActivity(), myid, message_id);
			}
		});
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning true below consumes the long press, so the item click listener does not also
		// fire.
		if (parent instanceof ListView) {
			// The builder is reused across long presses, but its buttons are reset each time so
			// the confirm listener captures the current position.
			if (conflictBuilder == null)
				conflictBuilder = new AlertDialog.Builder(getActivity());
			conflictBuilder.setTitle("提示");
			conflictBuilder.setMessage("确认删除？");
			conflictBuilder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ListView sl = (ListView) parent;
							// Subtracts header views to turn a list position into an adapter
							// index, e.g. one header and position 3 give item 2.
							list itemContact = mMsgListAdapter
									.getItem(position
											- sl.getHeaderViewsCount());
							messageDelete(itemContact);
						}
					});
			conflictBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Not cancelable, so only the two buttons close the dialog.
			conflictBuilder.setCancelable(false);
			conflictBuilder.create().show();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_back_lay:
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Query parameters carry the data and the POST has no body; "key" is the MD5 of the same text
	 * sent as "sign", and the page values come from Constants.
	 */
	public void getPrivateMsgHttp() {
		showProgress();
		String url = "http://203.0.113.10/android/letter_list.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("key", Utils.getMD5("privateMsgList"));
		builder.appendQueryParameter("sign", "privateMsgList");
		builder.appendQueryParameter("currentPage", Constants.currentPage+"");
		builder.appendQueryParameter("pageSize", Constants.pageSize+"");
		builder.appendQueryParameter("uid", String.valueOf(mShareP.getInt("USERID", 0)));
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
				builder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Parse errors are caught here so the adapter, tip and progress
							// indicator are still handled.
							parseResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter is created on the first response with the current mList;
						// later responses only notify it.
						if (mMsgListAdapter == null) {
							mMsgListAdapter = new MsgListAdapter(getActivity(),
									mList, myid);
							mListView.setAdapter(mMsgListAdapter);
						} else {
							mMsgListAdapter.notifyDataSetChanged();
						}
						tipNoData();
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the progress indicator is hidden; the list and
						// the tip stay as they were.
						dismissProgress();
					}
				});
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
	/**
	 * Does nothing unless the reply has a "status" key; on 200 the "list" string is parsed into a
	 * new list that replaces mList, and otherwise the server's "info" text is toasted.
	 */
	private void parseResponse(JSONObject response) throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					String jsonStr = response.optString("list");
					Gson gson = new Gson();
					mList = gson.fromJson(jsonStr,
							new TypeToken<List<list>>() {
							}.getType());
				} else {
					ToastUtil.ShowNormalToast(getActivity(), message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sends the item's id and the stored user id; the item is passed in so the success handler can
	 * remove that same object.
	 */
	private void messageDelete(final list itemContact) {
		showProgress();
		String url = "http://203.0.113.10/android/letter_delete.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("key", Utils.getMD5("message_delete"));
		builder.appendQueryParameter("sign", "message_delete");
		builder.appendQueryParameter("id", String.valueOf(itemContact.getId()));
		builder.appendQueryParameter("uid", String.valueOf(mShareP.getInt("USERID", 0)));
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
				builder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								String message = response.optString("info");
								if (status == 200) {
									// Removal is by object, so it relies on itemContact still
									// being in mList.
									mList.remove(itemContact);
									mMsgListAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.ShowNormalToast(getActivity(), message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs whether or not the reply had a status, so the progress indicator is
						// always closed.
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
	//添加没有数据提示
		private void tipNoData() {
			//无数据
			if (mList == null || mList.size() == 0) {
				tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
			} else {
				rl_list_empty.setVisibility(View.GONE);
			}
		}


}
