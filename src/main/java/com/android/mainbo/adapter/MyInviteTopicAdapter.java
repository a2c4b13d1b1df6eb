/*
 * Binds `list` beans for invited questions to rows showing the topic title and a FlowTagLayout of
 * invited users' names. getView sets the title and builds the name list with getInvitedUser, which
 * prefers each user's nickname and falls back to the username. getAcceptedUser and setTextViewSpan
 * are public helpers. The first builds an accepted-users sentence; the second styles part of a
 * TextView's text.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mainbo.bean.inviteUserList;
import com.android.mainbo.bean.list;
import com.android.mainbo.view.FlowTagLayout;
import com.android.mainbo.ziyue.R;

import java.util.ArrayList;
import java.util.List;

public class MyInviteTopicAdapter extends BaseAdapter {

    private String TAG = MyInviteTopicAdapter.class.getSimpleName();
    private Context context;
    protected List<list> data = new ArrayList<list>();
    private String acceptStr = "已接受邀请并回答";
    private float fontScale ;

	public MyInviteTopicAdapter(Context context, List<list> data, float fontScale) { 
		this.data = data;
		this.context = context;
		this.fontScale = fontScale;
	}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.size() > position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position while it lies inside the list, and 0 otherwise, including when the
        // list is empty.
        return data.size() == 0 ? 0 : (position >= data.size() ? 0 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_inviting_question, null);
            holder.fl_friend = (FlowTagLayout) convertView.findViewById(R.id.fl_friend);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_accepted_friends = (TextView) convertView.findViewById(R.id.tv_accepted_friends);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        list bean = data.get(position);
        holder.tv_title.setText(bean.topic.title);
        
        // A null invite list yields null here, and then the tag layout is emptied.
        List<String> names = getInvitedUser(bean.inviteUserList);
        if (names != null && names.size() > 0) {
        	// The tag layout is styled and made unclickable before the names are handed over and
        	// addAllTextView is called.
        	holder.fl_friend.setTextViewBlueBg();
        	holder.fl_friend.setTextColor(Color.BLACK);
        	holder.fl_friend.setAllowedClick(false);
        	holder.fl_friend.setData(names);
        	holder.fl_friend.addAllTextView();
        } else {
        	// An empty name list also clears the layout, so a recycled row drops the previous
        	// row's tags.
        	holder.fl_friend.removeAllViews();
        }
        
        return convertView;
    }
    
    /**
     * Joins the non-empty nicknames with "、", drops the final separator, and appends acceptStr.
     * Nicknames "A" and "B" give "A、B" followed by acceptStr, while a null or nameless list gives
     * acceptStr alone.
     */
    public String getAcceptedUser(List<inviteUserList> acceptUserList){
    	
    	StringBuilder sb = new StringBuilder();
    	if(acceptUserList != null){
    		int size = acceptUserList.size();
    		for(int i = 0; i < size; i++){
    			inviteUserList user = acceptUserList.get(i);
    			if(!TextUtils.isEmpty(user.nickName))
    				sb.append(user.nickName + "、");
    			else
    				sb.append("");
    		}
    	}
    	String names = sb.toString();
    	// Any non-empty result ends in a separator and is at least two characters long, so this
    	// test always trims exactly that separator.
    	if(names.length() > 1)
    		names = names.substring(0, names.length()-1);
    	
    	return names + acceptStr;
    }
    
    /**
     * Null input gives null rather than an empty list, and an empty input gives an empty list.
     * Users with neither a nickname nor a username are skipped.
     */
    public List<String> getInvitedUser(List<inviteUserList> acceptUserList){
       	
    	List<String> namesList = new ArrayList<String>();
    	
    	if(acceptUserList == null)
    		namesList = null;
    	else{
    		int size = acceptUserList.size();
    		for(int i = 0; i < size; i++){
    			inviteUserList user = acceptUserList.get(i);
    			if(!TextUtils.isEmpty(user.nickName)){
    				namesList.add(user.nickName);
    			}else{
    				if(!TextUtils.isEmpty(user.username))
    					namesList.add(user.username);
    			}
    				
    		}
    	}
    	
    	return namesList;
    }
    

    public class ViewHolder {
        TextView tv_title;
        TextView tv_accepted_friends;
        FlowTagLayout fl_friend;
    }
    
    /**
     * Wraps the view's current text in a SpannableString and applies a pixel font size and a
     * colour from spanStart up to, but not including, spanEnd; with text "Hello", 0 and 2 style
     * "He". EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge unstyled, and indices
     * outside the text make setSpan throw.
     */
    public void setTextViewSpan(TextView tv, int textSizePx, int spanStart, int spanEnd, int color){
    	SpannableString styledText = new SpannableString(tv.getText());
    	styledText.setSpan(new AbsoluteSizeSpan(textSizePx), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	styledText.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        tv.setText(styledText);
    }

}
