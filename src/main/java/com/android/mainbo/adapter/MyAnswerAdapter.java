/*
 * Binds a list of `list` beans to rows that show a topic title, one reply with its zan count, and
 * the replier's head image. getView inflates a row or reuses a recycled one, with the row's child
 * views cached in a ViewHolder stored as the view's tag. addDataToItem then fills that holder from
 * the bean at the same position. All head images load through one DisplayImageOptions built in the
 * constructor.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.list;
import com.android.mainbo.bean.oneReplyZan;
import com.android.mainbo.bean.reply;
import com.android.mainbo.bean.topic;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAnswerAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<list> datas;      //列表数据
    private Context context; 
    private DisplayImageOptions options;

    public MyAnswerAdapter(Context context, List<list> datas) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The stub, empty-URI and failure images are all the default head icon, so a row shows
        // that icon while loading, for an empty URL, or after a failed load. Loaded images are
        // cached both in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head_icon)
                .showImageForEmptyUri(R.drawable.default_head_icon).showImageOnFail(R.drawable.default_head_icon)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception, but a negative position
        // still reaches datas.get.
        return datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, with 0 for positions past the end, so an item's id shifts
        // whenever the list changes.
        return position >= datas.size() ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder listItem;
        if (convertView == null) {
            listItem = new ViewHolder();
            convertView = inflater.inflate(R.layout.myanswer_item_layout, null);
            listItem.tv_title = (TextView) convertView.findViewById(R.id.title);
            listItem.tv_zanCount = (TextView) convertView.findViewById(R.id.zanCount);
            listItem.tv_answer = (TextView) convertView.findViewById(R.id.answer);
            listItem.iv_headImg = (ImageView) convertView.findViewById(R.id.headImg);
            // The holder travels with the view as its tag, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(listItem);

        } else {
            listItem = (ViewHolder) convertView.getTag();
        }
        addDataToItem(listItem, position);
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_title, tv_zanCount, tv_answer;
        public ImageView iv_headImg;
    }

    private void addDataToItem(ViewHolder listItem, final int position) {
        list topicEntity = datas.get(position);
        if (null != topicEntity && null != topicEntity.getTopic()) {
            topic topicClassEntity = topicEntity.getTopic();
            listItem.tv_title.setText(topicClassEntity.getTitle());
            if(topicEntity.getOneReplyZan() != null){
	            oneReplyZan oneReplyZanEntity = topicEntity.getOneReplyZan();
	            reply replyEntity = oneReplyZanEntity.getReply();
	            listItem.tv_answer.setText(replyEntity.getContentText());
	            // The reply id is kept as the answer view's tag so it can be read back from that
	            // view later.
	            listItem.tv_answer.setTag(replyEntity.getId());
	            listItem.tv_zanCount.setText(String.valueOf(oneReplyZanEntity.getReplyExpand().getZan()));
                if(null != oneReplyZanEntity && null != oneReplyZanEntity.getUser()){
                    String headImgUrl = oneReplyZanEntity.getUser().getFaceMiddle();
                    if (!TextUtils.isEmpty(headImgUrl)) {
                        ImageLoader.getInstance().displayImage(headImgUrl, listItem.iv_headImg,
                                options);
                    } else {
                        listItem.iv_headImg.setImageResource(R.drawable.default_head_icon);
                    }
	            } else {
	                listItem.iv_headImg.setImageResource(R.drawable.default_head_icon);
	            }
            } else {
                // Rows are recycled, so the answer, count and head image are reset here. Without
                // this reset, a topic with no reply would show the previous row's reply.
                listItem.tv_answer.setText("");
                listItem.tv_zanCount.setText("");
                listItem.iv_headImg.setImageResource(R.drawable.default_head_icon);
            }
        }
    }
}
