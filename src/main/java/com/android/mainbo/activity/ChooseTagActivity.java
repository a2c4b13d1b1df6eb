/*
 * Lets the user pick tags from two flow layouts, one with the user's own tags loaded from the
 * server and one with the recommended tags from resources. Each layout reports its current
 * selection string to its listener. The listener joins both strings and shows the result, and
 * confirm returns that text as the "tags" extra. The back arrow and the back key both return an
 * empty "tags" extra with RESULT_OK. onCreate must build the listeners before initView attaches
 * them, or null listeners would be set.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.bean.tags;
import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.view.FlowTagLayout;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTagActivity extends BaseActivity implements View.OnClickListener{
	
	private FlowTagLayout fl_common_use,fl_recommend;
	private LinearLayout left_back_lay,right_topbar_layout;
	private TextView left_title_txt,tv_chooced;
	/**
	 * Starting content of the common-tags array; loadTags replaces it only when the server answers
	 * with status 200.
	 */
	private String[] arrCommonUse = {"悠悠的看到","糖糖","天晴","张三","李四","zhangsan","zhaoliu","赵六","钱七","qianqi","股神"};
	private String[] arrRecommend;
	private TextView mShowTags;
	/**
	 * Last selection string from each layout, and the two joined in order: common first, then
	 * recommended.
	 */
	private String mCommonTags,mRecommentTags,mChoocedTags;
	private FlowTagLayout.IOnChooseTagListener onCommonTagsListener,onRecommentTagsListener;
	private TextView right_topbar_tv;
	private HttpHelper http;
	private int mUserId;
	private List<tags> tagList = new ArrayList<tags>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tag);
		initListeners();
		initView();
		initData();
		loadTags();
	}
	
	private void initListeners() {
		onCommonTagsListener = new FlowTagLayout.IOnChooseTagListener() {
			@Override
			public void setTag(String str) {
				mCommonTags = str;
				// A layout that hasn't reported yet counts as "". For example, common "a" with
				// recommended still null shows "a".
				mChoocedTags = getValidString(mCommonTags) + getValidString(mRecommentTags);
				mShowTags.setText(mChoocedTags);
			}
		};
		
		onRecommentTagsListener = new FlowTagLayout.IOnChooseTagListener() {
			@Override
			public void setTag(String str) {
				mRecommentTags = str;
				mChoocedTags = getValidString(mCommonTags) + getValidString(mRecommentTags);
				mShowTags.setText(mChoocedTags);
			}
		};
	}
	
	private void initView() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		fl_common_use = (FlowTagLayout) findView(R.id.fl_common_use);
		fl_recommend = (FlowTagLayout) findView(R.id.fl_recommend);
		mShowTags = (TextView) findView(R.id.tv_tags);
		tv_chooced = (TextView) findView(R.id.tv_chooced);
		left_title_txt=(TextView) findViewById(R.id.left_title_txt);
		left_title_txt.setText("选择标签");
		right_topbar_tv  = (TextView) findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setText("确定");
		right_topbar_layout= (LinearLayout) findView(R.id.right_topbar_layout);
		right_topbar_layout.setVisibility(View.VISIBLE);
		right_topbar_layout.setOnClickListener(this);
		
		fl_common_use.setOnChooseTagListener(onCommonTagsListener);
		fl_recommend.setOnChooseTagListener(onRecommentTagsListener);
	
		// Both tag layouts use the text size of the "chosen" label minus 2 px, turned into sp with
		// the system font scale. For example, 30 px becomes 28 px before conversion.
		float choocedTextSize = tv_chooced.getTextSize();
		fl_common_use.setTextViewSize(DisplayUtil.px2sp(choocedTextSize - 2, SystemParamsUtil.fontScale));
		fl_recommend.setTextViewSize(DisplayUtil.px2sp(choocedTextSize - 2, SystemParamsUtil.fontScale));
	}
	
	private void initData() {
		arrRecommend = getResources().getStringArray(R.array.tags);
		// Recommended tags come from the same string array resource that the login tag screen
		// uses, and all of them are added at once.
		fl_recommend.setData(arrRecommend);
		
		fl_recommend.setTextViewGrayBG();
		fl_recommend.setTextViewPadding(3, SystemParamsUtil.scale);
		
		fl_recommend.addAllTextView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			Intent intent = new Intent();
			intent.putExtra("tags", "");
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.right_topbar_layout:
			Intent intent2 = new Intent();
			// If neither layout has reported a selection yet, this extra is null, not an empty
			// string.
			intent2.putExtra("tags", mChoocedTags);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		}
	}
	
	/**
	 * 获取用户标签列表，并显示在常用标签中
	 */
	private void loadTags() {
		// One HttpHelper is made lazily and reused for later loads.
		if(http == null){
			http = new HttpHelper();
		}
		mUserId = IntentUtils.getUserId();
		// With no logged-in user (id -1) only the login dialog is shown and no request is sent, so
		// the common layout stays empty.
		if(mUserId == -1){
			IntentUtils.showLoginDialog(ChooseTagActivity.this);
		}else{
			Map<String,String> param = new HashMap<String,String>();
			param.put("uid", mUserId+"");
			http.httpPostRequest(ChooseTagActivity.this, "http://203.0.113.1/android/user_myTags.do", "user_tags", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response) throws JSONException {
					int status = response.optInt("status");
					String message = response.optString("info");
					if(status == 200){
						String tagListJson = response.optString("list");
						Gson gson = new Gson();
						tagList = gson.fromJson(tagListJson, new TypeToken<List<tags>>(){}.getType());
						// getTags returns null for an empty server list, and that null is then
						// passed to setData.
						arrCommonUse = getTags(tagList);
						fl_common_use.setData(arrCommonUse);
						fl_common_use.setTextViewGrayBG();
						fl_common_use.setTextViewPadding(3, SystemParamsUtil.scale);
						fl_common_use.addTextView();
					}else{
						ToastUtil.ShowNormalToast(ChooseTagActivity.this, message);
					}
				}
			});
		}
	}
	
	/**
	 * null 转为空字符串
	 * @return
	 */
	public String getValidString(String str) {
		if(str == null) {
			return "";
		} else {
			return str;
		}
	}
	
	/**
	 * 
	 * 将标签列表转换为字符串数组
	 * @param tagList 标签列表
	 * @return 列表为空时返回 null
	 */
	public String[] getTags(List<tags> tagList) {
		String[] arrays = null;
		if(tagList != null && tagList.size() > 0){
			int size = tagList.size();
			arrays = new String[size];
			for(int i=0; i<size; i++){
				if(!TextUtils.isEmpty(tagList.get(i).getTagName())){
					arrays[i] = tagList.get(i).getTagName();
				}else{
					arrays[i] = "";
				}
			}
		};
		return arrays;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
        // Returning true consumes the back key, so the result set here is what the caller
        // receives; other keys are not handled.
        if(keyCode==KeyEvent.KEYCODE_BACK){  
        	Intent intent = new Intent();
			intent.putExtra("tags", "");
			setResult(RESULT_OK, intent);
			finish();
			return true;
        }
		return false;
    } 
}
