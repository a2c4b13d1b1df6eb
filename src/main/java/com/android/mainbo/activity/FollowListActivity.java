/*
 * Shows a paged, pull-to-refresh list of the users that a given user follows, fetched from the
 * server one page at a time. onCreate reads the target uid, binds the views, requests page 1 and
 * then attaches the adapter and listeners. Each response is parsed into listMyFollow, the adapter
 * is notified and the empty-state panel is toggled. Pull-down resets to page 1 and sets isRefresh
 * so that the next successful response replaces the rows. Reaching the last row requests the next
 * page until hasLoadAll reports that a short or empty page arrived, and tapping a row opens that
 * user's detail screen.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.MyFollowAdapter;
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

/**
 * 用户关注的人列表
 */
public class FollowListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the user whose follow list is shown, taken from the uid intent extra (-1 when absent)
     * and sent as the uid request parameter.
     */
    private int receiveUid;
    /**
     * True when receiveUid equals the stored login id; it picks the title and the no-data tip.
     */
    private boolean isMyFollow;
    private String tipNoData;
    private TextView tv_showtip;

    private PullToRefreshListView mPullRefreshListView;

    private List<MyFollow> listMyFollow = null;
    private MyFollowAdapter followAdapter = null;

    private HttpHelper http;
    /**
     * Page most recently requested. Pull-down resets it to 1 and each last-row event increments it
     * before loading, so it can run ahead of the data actually received.
     */
    private Integer currentPage = 1;
    /**
     * Set once a page returns fewer rows than Constants.pageSize, or none, which stops further
     * paging; a later full page clears it.
     */
    private boolean hasLoadAll = false;
    /**
     * Tells the next successful response to replace the rows rather than append. It is cleared
     * only when such a response is parsed, so after a failed refresh the old rows stay and the
     * flag stays set.
     */
    private boolean isRefresh = false;

    private TextView leftTitle;
    private RelativeLayout rl_list_empty;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The refreshable ListView counts its header row, so positions are offset by one:
            // position 1 is listMyFollow index 0.
            MyFollow myFollow = listMyFollow.get(position - 1);
            IntentUtils.gotoUserDetail(FollowListActivity.this, myFollow.getUserId());// 跳转到个人中心
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isRefresh = true;
            currentPage = 1;
            loadFollowData(1);
            // Dismisses the refresh indicator right away through a posted message, without waiting
            // for the request to answer.
            refreshComplete();

        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Each event while more data may exist advances to the next page, and repeated events
            // before a reply each advance the counter again.
            if (hasLoadAll == false) {
                currentPage++;
                loadFollowData(currentPage);
            } else {
                Toast.makeText(FollowListActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // The list must exist before initListener hands it to the adapter and before any response
        // appends to it.
        listMyFollow = new ArrayList<MyFollow>();
        // receiveData must run before initView, which picks the title from isMyFollow.
        receiveData();
        initView();
        loadFollowData(1);
        // initListener creates followAdapter, which each response callback notifies.
        initListener();
    }

    private void initListener() {

        followAdapter = new MyFollowAdapter(FollowListActivity.this, listMyFollow);

        mPullRefreshListView.setOnRefreshListener(refreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
        // The adapter is given listMyFollow; responses change that list and then call
        // notifyDataSetChanged.
        mPullRefreshListView.getRefreshableView().setAdapter(followAdapter);
        mPullRefreshListView.setOnItemClickListener(itemClickListener);
    }

    private void receiveData() {
        // Both ids default to -1. When neither the stored id nor the uid extra exists, they match
        // and the screen is treated as the user's own list.
        int loginUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
        receiveUid = getIntent().getIntExtra("uid", -1);
        if (loginUid == receiveUid) {
            isMyFollow = true;
            tipNoData = "您还没有在I子曰上关注过其他用户哦";
        } else {
            isMyFollow = false;
            tipNoData = "他还没有在I子曰上关注过其他用户哦";
        }
    }

    private void initView() {
        leftTitle = (TextView) findViewById(R.id.left_title_txt);
        // Placeholder text, replaced below once isMyFollow is known.
        leftTitle.setText("我关注的人");
        leftTitle.setVisibility(View.VISIBLE);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myFollowListV);
        rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
        tv_showtip = (TextView) findViewById(R.id.tv_showtip);

        if (isMyFollow) {
            leftTitle.setText(getResources().getText(R.string.i_attention_user));
        } else {
            leftTitle.setText(getResources().getText(R.string.other_attention_user));
        }
        findViewById(R.id.left_back_lay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_lay:
            finish();
            break;
        }
    }

    /**
     * The parameter shadows the currentPage field; null or non-positive values become 1, so a page
     * number below 1 is never sent.
     */
    private void loadFollowData(Integer currentPage) {
        if (currentPage == null || currentPage <= 0) {
            currentPage = 1;
        }

        http = new HttpHelper();
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", receiveUid + "");
        param.put("currentPage", currentPage + "");
        param.put("pageSize", Constants.pageSize + "");
        // The callback parses into the list, refreshes the adapter and then updates the empty
        // panel, in that order so the panel reflects the parsed rows.
        http.httpPostRequest(this, "http://203.0.113.10/android/user_myFollow.do", "my_follow", param, new ParseResonseCallBack() {
            @Override
            public void parseResponse(JSONObject response) throws JSONException {
                myParseResponse(response);
                followAdapter.notifyDataSetChanged();
                tipNoData();
            }
        });
    }

    private void myParseResponse(JSONObject response) throws JSONException {
        // optInt yields 0 for a missing status, which falls to the error branch and shows the info
        // message.
        int status = response.optInt("status");
        String message = response.optString("info");

        if (status == 200) {
            // list is read as a string and parsed again as an array; getString throws
            // JSONException if the key is missing.
            String list = response.getString("list");

            JSONArray jsonList = new JSONArray(list);

            // Clearing happens only after a successful status, so on refresh the old rows stay
            // visible until new data arrives; an empty first page then leaves the list empty.
            if (isRefresh) {
                isRefresh = false;
                listMyFollow.clear();
            }

            if (jsonList == null || jsonList.length() <= 0) {
                hasLoadAll = true; // 没有新的数据也不需要进行加载了
                return;
            }

            for (int i = 0; i < jsonList.length(); i++) {
                MyFollow follow = new MyFollow();
                JSONObject jbFollow = (JSONObject) jsonList.get(i);
                // Name, avatar and id come from the nested user object, while stage, subject and
                // version come from the follow entry itself. A missing id becomes 0.
                JSONObject jbUser = jbFollow.getJSONObject("user");

                follow.setHeadImgUrl(Utils.getStrFromJson(jbUser, "faceBig"));
                follow.setNickName(Utils.getStrFromJson(jbUser, "nickName"));
                follow.setPhase(Utils.getStrFromJson(jbFollow, "states"));
                follow.setSubject(Utils.getStrFromJson(jbFollow, "subjects"));
                follow.setVersion(Utils.getStrFromJson(jbFollow, "versions"));
                follow.setUserId(Utils.getIntFromJson(jbUser, "id", 0));
                listMyFollow.add(follow);
            }

            // A full page means more rows may exist. With a page size of 10, a page of 10 rows
            // keeps paging open and a page of 7 sets hasLoadAll.
            if (Constants.pageSize != jsonList.length()) {
                hasLoadAll = true;
            } else {
                hasLoadAll = false;
            }
        } else {
            ToastUtil.ShowNormalToast(this, message);
        }
    }

    private void refreshComplete() {
        // The Handler is created on the UI thread, so onRefreshComplete runs on a later pass of
        // its message queue, after the refresh callback has returned.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mPullRefreshListView.onRefreshComplete();
            }
        }.sendEmptyMessage(1);
    }

    private void tipNoData() {
        // Shows the empty panel with the tip chosen in receiveData when no rows are held, and
        // hides it otherwise.
        if (listMyFollow == null || listMyFollow.size() == 0) {
            tv_showtip.setText(tipNoData);
            rl_list_empty.setVisibility(View.VISIBLE);
        } else {
            rl_list_empty.setVisibility(View.GONE);
        }
    }

}
