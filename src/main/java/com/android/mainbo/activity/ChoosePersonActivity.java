/*
 * Shows the people the given user follows so that up to ten can be picked, and hands the picked
 * ids back to the caller. onCreate reads the user id, wires the views and requests the follow
 * list, whose reply fills datas and the list adapter. Typing in the search box runs
 * LoadContactsTask, which sends a search request; its reply replaces the adapter with one over
 * searchDatas. Picks live in friendid and checkNum and stay across list swaps, while the checkbox
 * state sits in ChoosePersonAdapter's static map keyed by list position. Confirm returns the ids
 * joined with commas, plus their count.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.ChoosePersonAdapter;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.view.DeletableEditText;
import com.android.mainbo.view.ToastView;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePersonActivity extends BaseActivity implements View.OnClickListener {
	public ChoosePersonAdapter adapter = null;
	private ListView lv_concerned_topic;
	private LinearLayout left_back_lay;
	protected List<list> datas = new ArrayList<list>();
	private LoadContactsTask loadContactsTask;
	  protected List<list> searchDatas = new ArrayList<list>();
	private DeletableEditText search_friend_de;
	private ImageView right_btn_img;
	private TextView title_txt,left_title_txt;
	private LinearLayout right_topbar_layout;
	private TextView right_topbar_tv;
	/**
	 * Number of picked ids. The item click handler changes it only together with friendid, so it
	 * matches friendid.size().
	 */
	private int checkNum = 0;
	private HttpHelper http;
	/**
	 * User whose follow list is loaded; -1 when the intent has no "userid" extra.
	 */
	private int userid;
	/**
	 * Picked user ids as decimal strings. They are kept across searches so a search result can
	 * show earlier picks as checked.
	 */
	private List<String> friendid = new ArrayList<String>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_person);
		userid =getIntent().getIntExtra("userid", -1);
		initView();
		setClickListener();
		getPersonListHttp();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		lv_concerned_topic = (ListView) findView(R.id.lv_concerned_topic);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		/* 右上角确定按钮 */
		right_topbar_layout = (LinearLayout) findViewById(R.id.right_topbar_layout);
		right_topbar_layout.setVisibility(View.VISIBLE);
		
		left_title_txt=(TextView) findViewById(R.id.left_title_txt);
		left_title_txt.setText(R.string.select_friends);
		right_btn_img = (ImageView) findView(R.id.right_btn_img);
		title_txt = (TextView) findView(R.id.title_txt);
		right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setVisibility(View.VISIBLE);
		right_topbar_tv.setText(R.string.confirm);
		search_friend_de = (DeletableEditText) findViewById(R.id.search_friend_de);

	}

	private void setClickListener() {

		/* 右上角确定按钮 */
		right_topbar_layout.setOnClickListener(this);
		lv_concerned_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				list itemContact = adapter.getItem(position);
				ChoosePersonAdapter.ViewHolder holder = (ChoosePersonAdapter.ViewHolder) view.getTag();

				// Rows whose user id is not positive can't be picked, but their checkbox state is
				// still written into the selection map below.
				if (itemContact.getUser().getId() > 0) {
					String userid=Long.toString(itemContact.getUser().getId());
					if (isChoocedItemInFriends(userid)) {
						checkNum--;
						deleteItemInFriends(userid);
						// 此处取反显示
						holder.cb_choose.toggle();
					} else {
						// The limit is checked before adding. With ten already picked, an eleventh
						// tap shows the toast and returns, so neither the checkbox nor the map
						// changes.
						if (checkNum >= 10) {
							ToastView.makeText(ChoosePersonActivity.this, "最多只允许选10个好友", Toast.LENGTH_SHORT);
							ToastView.show();
							return;
						}
						checkNum++;
						addItemToFriends(userid);
						// 此处取反显示
						holder.cb_choose.toggle();
					}

				}
				// The map is keyed by row position in the adapter now shown, so after a search
				// swaps the list it is re-seeded by updateSearchView.
				ChoosePersonAdapter.getIsSelected().put(position,holder.cb_choose.isChecked());
			}
		});

		search_friend_de.addTextChangedListener(new TextWatcher() {
			String before = null; // 保存搜索框改变时的内容

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String after = s.toString(); // 当前搜索框的最新内容

				// before holds the text from just before the edit, so a change event that leaves
				// the text the same starts no search.
				if (before == null || !before.equals(after)) {

					// Emptying the box starts no request, so the last list stays on screen.
					if (!TextUtils.isEmpty(after)) {
						// 根据内容搜索好友
						loadContactsTask = new LoadContactsTask(after);
						loadContactsTask.execute();
					}
				}
			}
		});

	}
	/**
	 * Linear scan comparing strings, so "7" matches only "7".
	 */
	public boolean isChoocedItemInFriends(String userid) {
		boolean result = false;
		for (int i = 0; i < friendid.size(); i++) {
			if (userid.equals(friendid.get(i))) {
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Removes only the first matching entry; an id that isn't there leaves the list unchanged.
	 */
	public void deleteItemInFriends(String userid) {
		int index = -1;// 默认不属于friendList
		for (int i = 0; i < friendid.size(); i++) {
			if (userid.equals(friendid.get(i))) {
				index = i;
				break;
			}

		}

		if (index != -1) {
			friendid.remove(index);
		}
	}
	/**
	 * Appends without checking for duplicates; the click handler calls isChoocedItemInFriends
	 * first.
	 */
	public void addItemToFriends(String userid) {
		friendid.add(userid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			ChoosePersonActivity.this.finish();
			break;
		case R.id.right_topbar_layout:// 点击确定按钮，返回选中的好友
			// Result extras: with picks "3" and "7", friendList is built by Utils.listToString
			// with a "," separator, and friendSize is the string "2".
			if (checkNum > 10) {
				ToastView.makeText(this, "最多只允许选10个好友", Toast.LENGTH_SHORT);
				ToastView.show();
				return;
			}
			android.content.Intent mIntent = new android.content.Intent();
			mIntent.putExtra("friendList", Utils.listToString(friendid, ","));
			mIntent.putExtra("friendSize", "" + friendid.size());

			ChoosePersonActivity.this.setResult(RESULT_OK, mIntent);
			ChoosePersonActivity.this.finish();
			break;
		}
	}

    /**
     * Posts uid and the shared page number. The reply handler parses into datas, then makes the
     * adapter on the first reply or only refreshes it after that.
     */
    private void getPersonListHttp(){
       http = new HttpHelper();
       Map<String,String> param = new HashMap<String,String>();
       param.put("uid", userid+"");
       param.put("currentPage",Constants.currentPage+"");
	   http.httpPostRequest(this, "http://203.0.113.1/android/user_myFollow.do", "my_follow", param, new ParseResonseCallBack() {
		
		@Override
		public void parseResponse(JSONObject response) throws JSONException {
		   myParseResponse(response);
		   if(adapter==null){
			   adapter = new ChoosePersonAdapter(ChoosePersonActivity.this, datas);
			   lv_concerned_topic.setAdapter(adapter);
		   }else{
			   adapter.notifyDataSetChanged();
		   }
		   
		}
	});
  }

  /**
   * On status 200, the "list" field is read as a JSON string and Gson builds a new list object
   * that replaces datas. On any other status, the server's "info" text is shown and datas keeps
   * its old contents.
   */
  private void myParseResponse(JSONObject response)throws JSONException{
		int status = response.optInt("status");
		String message = response.optString("info");
		if(status == 200){
			    String jsonStr = response.optString("list");
				Gson gson = new Gson();
			    datas =  gson.fromJson(jsonStr, new TypeToken<List<list>>(){}.getType());
		    
		}else{
			ToastView.makeText(ChoosePersonActivity.this,message,Toast.LENGTH_SHORT);
			ToastView.show();
		}
		
	}
  
  	/**
  	 * Posts the key with the shared page number and page size. A reply with listSize 0 only shows
  	 * a no-match toast and leaves the shown list as it is.
  	 */
  	private void searchFriendListHttp(String searchKey){
       http = new HttpHelper();
       Map<String,String> param = new HashMap<String,String>();
       param.put("searchKey", searchKey);
       param.put("currentPage",Constants.currentPage+"");
       param.put("pageSize",Constants.pageSize+"");
	   http.httpPostRequest(this, "http://203.0.113.1/android/user_searchFriend.do?", "user_search_friends", param, new ParseResonseCallBack() {
		@Override
		public void parseResponse(JSONObject response) throws JSONException {
			int status = response.optInt("status");
			String message = response.optString("info");
			if(status == 200){
				int listSize = response.optInt("listSize");
				if(listSize == 0){
					ToastView.makeText(ChoosePersonActivity.this, R.string.no_match_data,Toast.LENGTH_SHORT);
					ToastView.show();
				}else{
					  String jsonStr = response.optString("list");
					  Gson gson = new Gson();
					  searchDatas =  gson.fromJson(jsonStr, new TypeToken<List<list>>(){}.getType());
					  updateSearchView();
				 }
			}else{
				ToastView.makeText(ChoosePersonActivity.this,message,Toast.LENGTH_SHORT);
				ToastView.show();
			}
		}
	});
  }

    /**
     * Builds a fresh adapter for each result set and seeds the selection map per position from
     * friendid. For example, if id 7 sits at position 2 and was picked earlier, entry 2 becomes
     * true.
     */
    private void updateSearchView(){
    	adapter = new ChoosePersonAdapter(this,searchDatas);
    	// 已选中的好友在搜索结果中保持选中
    	for (int i = 0; i < searchDatas.size(); i++) {
    		ChoosePersonAdapter.getIsSelected().put(i, isChoocedItemInFriends(Long.toString(searchDatas.get(i).getUser().getId())));
    	}
    	lv_concerned_topic.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    };
	  /**
	   * 搜索人物
	   */
	  public class LoadContactsTask extends AsyncTask<Void, Void, Void> {
	    private String content;

	    public LoadContactsTask(String content) {
	        this.content = content;
	    }

	    @Override
	    protected void onPreExecute() {
	    	 showProgress(getResources().getString(R.string.searching));
	         super.onPreExecute();
	    }

	  @Override
	  protected Void doInBackground(Void... params) {
	   return null;
	  }

	  @Override
	  protected void onPostExecute(Void result) {
	         // Empties the old search results and refreshes the list before the new request. This
	         // runs only once an adapter and both lists exist.
	         if (searchDatas != null && datas != null && adapter != null) {
	          searchDatas.clear();
	          adapter.notifyDataSetChanged();
	         }
	     dismissProgress();
	   // The search request is sent only for a non-empty key, after the progress indicator has
	   // been dismissed.
	   if (content != null) {
	    if (!TextUtils.isEmpty(content)) {
	     searchFriendListHttp(content);
	    }
	   }
	  }

	 }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any toast still shown through ToastView so it doesn't outlive this screen.
		ToastView.hide();
	}
}
