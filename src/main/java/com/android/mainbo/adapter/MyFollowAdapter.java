/*
 * Binds MyFollow entries to rows showing a head image, a nickname, and one line of phase, subject
 * and version. getView reuses a recycled row through the ViewHolder kept in its tag and fills it
 * straight from the entry at that position. Head images load through a shared DisplayImageOptions.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.MyFollow;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<MyFollow> datas;      //列表数据
    private Context context; 
    private DisplayImageOptions options;

    public MyFollowAdapter(Context context, List<MyFollow> datas) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The stub, empty-URI and failure images are all the default head icon, and loaded images
        // are cached in memory and on disc.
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
        // Positions at or past the end give null rather than throwing.
        return datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position >= datas.size() ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder listItem;
        if (convertView == null) {
            listItem = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_follow_item_layout, null);
            listItem.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            listItem.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
            listItem.tv_teach_info = (TextView) convertView.findViewById(R.id.tv_teach_info);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(listItem);

        } else {
            listItem = (ViewHolder) convertView.getTag();
        }
        MyFollow follow = datas.get(position);
        listItem.tv_nick_name.setText(follow.getNickName());
        // The user id rides on the nickname view as its tag, so it can be read back from that
        // view.
        listItem.tv_nick_name.setTag(follow.getUserId());
        // String concatenation turns a null field into the text "null". For example, phase X,
        // subject Y and version Z give "X Y  Z", with two spaces before the version.
        listItem.tv_teach_info.setText(follow.getPhase() + " " + follow.getSubject() + "  " + follow.getVersion());
        String headimg = follow.getHeadImgUrl();
        // No empty check is made here; an empty URL or a failed load falls back to the default
        // head icon set in the options.
        ImageLoader.getInstance().displayImage(headimg, listItem.head_img, options);
        
        return convertView;
    }

    static class ViewHolder {
        public ImageView head_img;
        public TextView tv_nick_name, tv_teach_info;
    }
}
