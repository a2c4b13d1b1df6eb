/*
 * Shows a fixed list of hot topics that setData generates locally, with a back button that closes
 * the activity.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.adapter.PushHotTopicAdapter;
import com.android.mainbo.bean.HotTopic;
import com.android.mainbo.ziyue.R;

import java.util.ArrayList;
import java.util.List;

public class PushHotTopicActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	private ListView mListView;
	public PushHotTopicAdapter mAdapter = null;
	protected List<HotTopic> mDatas =  new ArrayList<HotTopic>();

	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_push_hot_topic);
		initView();
		setData();
		// The adapter receives the list setData has already filled, so setData must run before
		// this line for the rows to show.
		mAdapter = new PushHotTopicAdapter(this, mDatas) ;
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		mListView = (ListView) findView(R.id.lv_hot_topic);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.left_title_txt);
		mTitle.setText("热门话题推荐");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_back_lay:
			finish();
			break;
		}
	}
	public void setData(){
		// Creates 19 entries with ids 0 to 18, each title embedding its index; for example, index
		// 3 gives 中考北京3路段易赌.
		for(int i=0;i<19;i++){
			HotTopic hotTopic = new HotTopic();
			hotTopic.setId(i);
			hotTopic.setTitle("中考北京"+i+"路段易赌");
			mDatas.add(hotTopic);
		}
	}
}
