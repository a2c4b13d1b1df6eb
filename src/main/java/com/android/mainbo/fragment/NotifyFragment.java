/*
 * Lists the user's notifications and lets a long press delete one. When the view is created it
 * binds the views, then queues a Volley POST to the notification list endpoint. The reply's list
 * field is parsed with Gson into mList, which feeds a NotifyAdapter created on the first reply,
 * and an empty-state panel is shown or hidden. A long press opens a confirm dialog; its positive
 * button takes the adapter item and posts a delete request, and on status 200 that item is removed
 * from mList and the adapter refreshed. Each request shows BaseFragment's progress indicator,
 * which is dismissed on both success and error.
 */
package com.android.mainbo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.adapter.NotifyAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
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

/**
 * 消息通知控制器
 */
public class NotifyFragment extends BaseFragment implements
		AdapterView.OnItemLongClickListener {

	private View view;
	private ListView notify_listview;
	/**
	 * Starts empty and is reassigned to the parsed list on a 200 reply, so the adapter built after
	 * that wraps the parsed list, and deletions remove from it.
	 */
	private List<list> mList = new ArrayList<list>();
	private NotifyAdapter mNotifyAdapter;

	private SharedPreferencesUtils mShareP;

	private RelativeLayout rl_list_empty;
	private TextView tv_showtip;
	private AlertDialog.Builder conflictBuilder;
	private String tipNoData = "您在i子曰还没有通知哦。";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_notify, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mShareP must be set before getNotifyHttp, which reads USERID from it.
		mShareP = SharedPreferencesUtils.getInstance();
		initView();
		getNotifyHttp();
	}

	private void initView() {
		notify_listview = (ListView) view.findViewById(R.id.notify_listview);
		rl_list_empty = (RelativeLayout) view.findViewById(R.id.rl_list_empty);
		tv_showtip = (TextView) view.findViewById(R.id.tv_showtip);
		notify_listview.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		if (parent instanceof ListView) {
			// The builder is created once and reused; its title, message and buttons are set again
			// on every long press, so the listeners capture the current parent and position.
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
							// Subtracting the header count maps the list position to an adapter
							// index; for example, with one header, position 3 gives item 2.
							final list itemContact = mNotifyAdapter.getItem(position - sl.getHeaderViewsCount());
							motifyDelete(itemContact);
						}
					});
			conflictBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Back presses and outside taps cannot dismiss the dialog, so one of the two buttons
			// must be pressed.
			conflictBuilder.setCancelable(false);
			conflictBuilder.create().show();
		}
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * 获取通知信息
	 */
	private void getNotifyHttp() {
		showProgress();
		String url = "http://203.0.113.10/android/remind_list.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// Every parameter travels in the query string; the request body is null.
		builder.appendQueryParameter("key", Utils.getMD5("message_notify"));
		builder.appendQueryParameter("sign", "message_notify");
		builder.appendQueryParameter("currentPage",
				String.valueOf(Constants.currentPage));
		builder.appendQueryParameter("pageSize",
				String.valueOf(Constants.pageSize));
		// 0 is sent as uid when no USERID is stored.
		builder.appendQueryParameter("uid", mShareP.getInt("USERID", 0) + "");
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Parse errors are caught here so the adapter, empty-state tip and
							// progress indicator are still handled.
							parseResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter is created on the first reply, around the list as it stands
						// after parsing.
						if (mNotifyAdapter == null) {
							mNotifyAdapter = new NotifyAdapter(getActivity(),
									mList);
							notify_listview.setAdapter(mNotifyAdapter);
						} else {
							mNotifyAdapter.notifyDataSetChanged();
						}
						// 无数据时提示
						tipNoData();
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

	private void parseResponse(JSONObject response) throws JSONException {
		// A reply without status is ignored and leaves mList unchanged; optInt and optString
		// default to 0 and an empty string.
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					String jsonStr = response.optString("list");
					Gson gson = new Gson();
					// The result replaces mList outright; tipNoData also treats null as no data.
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
	 * 删除通知消息
	 */
	private void motifyDelete(final list itemContact) {
		showProgress();
		String url = "http://203.0.113.10/android/remind_delete.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("key",
				Utils.getMD5("message_notify_delete"));
		builder.appendQueryParameter("sign", "message_notify_delete");
		// The id sent is the item's getUid value, and uid is the current user's stored id.
		builder.appendQueryParameter("id", itemContact.getUid() + "");
		builder.appendQueryParameter("uid", mShareP.getInt("USERID", 0) + "");
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								String message = response.optString("info");
								if (status == 200) {
									// remove(Object) matches by equals, here against the same
									// instance the adapter returned.
									mList.remove(itemContact);
									mNotifyAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.ShowNormalToast(getActivity(),
											message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Progress is dismissed whether or not the status was 200.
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

	private void tipNoData() {
		// Shows the tip text and empty panel when the list is null or empty, and hides the panel
		// otherwise.
		if (mList == null || mList.size() == 0) {
			tv_showtip.setText(tipNoData);
			rl_list_empty.setVisibility(View.VISIBLE);
		} else {
			rl_list_empty.setVisibility(View.GONE);
		}
	}

}
