/*
 * Shows a paged list of topics that a user was invited to answer, fetched from the server and
 * bound through InvitingMeToAnswersAdapter. onCreate loads nothing unless receiveData finds a user
 * id in the intent; otherwise initView wires the list for both pull directions and page 1 is
 * requested. Responses are decoded with Gson into the shared data list, the adapter is notified
 * and the empty panel is toggled. Pull-down reloads page 1 and replaces the rows. Pull-up or
 * reaching the last row appends the next page until a short page sets hasLoadAll.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mainbo.adapter.InvitingMeToAnswersAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称：ZiyueMobile
 * 类名称：InvitingMeToAnswerActivity
 * 类描述：　　邀请我回答列表
 *
 */
public class InvitingMeToAnswerActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;

    private LinearLayout left_back_lay;
    private TextView title_txt;
    private TextView right_topbar_tv;
    /**
     * Rows shown by the adapter; responses append to or replace this same list, and row clicks
     * index into it.
     */
    private List<list> data = new LinkedList<list>();
    private String TAG = InvitingMeToAnswerActivity.class.getSimpleName();
    private HttpHelper http;
    private InvitingMeToAnswersAdapter adapter;

    /**
     * Last page requested; it is advanced before each next-page load and reset to 1 on pull-down.
     */
    private Integer currentPage = 1;
    private boolean hasLoadAll = false;
    private RelativeLayout rl_list_empty;
    private TextView tv_showtip;
    /**
     * Default tip, replaced by receiveData once the user id is known.
     */
    private String tipNoData = "您还没在i子曰被好友邀请哦。";
    private int mUserID;// 用户ID
    /**
     * True when mUserID equals the stored login id; it selects the title and the tip.
     */
    private boolean isMyPage;

    /**
     * Tells the next successful response to clear data before adding rows; it stays set after a
     * failed response.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_answers_for_invitingme);

        // With no user id, initView and loadData are skipped, so the screen keeps its layout but
        // gets no bound views and no request.
        if (receiveData()) {
            initView();
            loadData(1);
        }

    }

    // 从Intent中获取数据
    private boolean receiveData() {
        boolean valid = false;
        Intent intent = getIntent();
        mUserID = intent.getIntExtra(Constants.USER_ID, -1);
        // -1 is the default when the extra is absent; that case ends with a toast and a false
        // result.
        if (mUserID == -1) {
            ToastUtil.showToast(this, "获取用户ID出错，请重新尝试！");
        } else {
            // The login id is compared only once a target id exists, so a missing extra never
            // counts as the user's own page.
            int loginUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
            if (loginUid == mUserID) {
                isMyPage = true;
                tipNoData = "没有邀请我回答的话题";
            } else {
                isMyPage = false;
                tipNoData = "没有邀请他的回答的话题";
            }
            valid = true;
        }
        return valid;
    }

    private void initView() {
        title_txt = (TextView) findView(R.id.title_txt);
        // Placeholder title, overwritten just below by the isMyPage choice.
        title_txt.setText("邀请我回答");

        if (isMyPage) {
            title_txt.setText("邀请我的回答");
        } else {
            title_txt.setText("邀请他的回答");
        }

        title_txt.setVisibility(View.VISIBLE);
        right_topbar_tv = (TextView) findView(R.id.right_topbar_tv);
        findView(R.id.left_back_lay).setOnClickListener(this);
        rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
        tv_showtip = (TextView) findViewById(R.id.tv_showtip);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_answers_for_invitingme);
        adapter = new InvitingMeToAnswersAdapter(this, data);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        // BOTH enables pull-down and pull-up; onRefresh tells them apart by the current mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(refreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row offsets positions by one, so position 1 opens data index 0.
                IntentUtils.gotoTopicDetail(InvitingMeToAnswerActivity.this, data.get(position - 1));
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉：加载下一页
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                // Pull-up reuses the last-row logic, so it either pages forward or shows the
                // all-loaded toast; the indicator is dismissed without waiting for the reply.
                lastItemListener.onLastItemVisible();
                refreshComplete();
                return;
            }

            String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Marks the next successful response as a replacement. currentPage goes back to 1, so
            // later paging starts from page 2.
            isRefresh = true;
            currentPage = 1;
            loadData(1);
            refreshComplete();

        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Each event while more data may exist advances currentPage, and a repeated event
            // before a reply advances it again.
            if (hasLoadAll == false) {
                currentPage++;
                loadData(currentPage);
            } else {
                Toast.makeText(InvitingMeToAnswerActivity.this, "已经加载全部", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void loadData(Integer currentPage) {
        // Shadows the field; null or non-positive values are sent as page 1.
        if (currentPage == null || currentPage <= 0) {
            currentPage = 1;
        }

        http = new HttpHelper();
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", mUserID + "");
        // The same value is also passed as the request's tag argument below.
        param.put("sign", "reply_sign");
        param.put("currentPage", currentPage + "");
        param.put("pageSize", Constants.pageSize + "");
        http.httpPostRequest(this, "http://203.0.113.10/android/topic_inviteMeTopic.do", "reply_sign", param, new ParseResonseCallBack() {
            @Override
            public void parseResponse(JSONObject response) throws JSONException {
                // Parsing, adapter notification and the empty-panel update run in this order, so
                // the panel reflects the parsed rows.
                myParseResponse(response);
                adapter.notifyDataSetChanged();
                tipNoData();
            }
        });
    }

    private void myParseResponse(JSONObject response) throws JSONException {
        Log.v(TAG, "请求结果: " + response);
        // A missing status reads as 0 and is handled as an error using the info text.
        int status = response.optInt("status");
        String message = response.optString("info");

        if (status == 200) {
            String list = response.getString("list");
            Gson gson = new Gson();

            // Clearing only after a 200 status keeps the old rows on screen until a successful
            // refresh reply arrives.
            if (isRefresh) {
                isRefresh = false;
                data.clear();
            }

            // Gson maps each array element onto the list bean. An empty array adds nothing and,
            // for any nonzero page size, sets hasLoadAll.
            List<list> dataTmp = gson.fromJson(list, new TypeToken<List<list>>() {
            }.getType());
            // For example, with a page size of 10, a reply of 10 rows leaves paging open and a
            // reply of 7 rows closes it.
            data.addAll(dataTmp);
            // 不足一页说明已经加载全部
            hasLoadAll = Constants.pageSize != dataTmp.size();
        } else {
            // On error, data, isRefresh and hasLoadAll are left untouched.
            ToastUtil.ShowNormalToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_lay:
            finish();
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshComplete() {
        // The Handler is made on the UI thread, so posting through it defers onRefreshComplete to
        // a later pass of the message queue, after onRefresh returns.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mPullRefreshListView.onRefreshComplete();
            }
        }.sendEmptyMessage(1);
    }

    private void tipNoData() {
        // Empty data shows the panel with the tip chosen in receiveData; otherwise the panel is
        // hidden.
        if (data == null || data.size() == 0) {
            tv_showtip.setText(tipNoData);
            rl_list_empty.setVisibility(View.VISIBLE);
        } else {
            rl_list_empty.setVisibility(View.GONE);
        }
    }

}
