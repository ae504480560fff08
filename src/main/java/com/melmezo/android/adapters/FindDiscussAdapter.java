/*
 * Adapts a list of CommentEntity objects for a ListView; each item_find_discuss row shows the
 * commenter's avatar, name, text and formatted time. getView inflates a row only when none is
 * offered for reuse, keeps the looked-up views in a ViewHolder stored as the row's tag, then fills
 * the row from the comment at that position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * BaseAdapter for a comment list, one row per comment.
 */
public class FindDiscussAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored by reference and read directly by getCount, getItem and getView, so those calls
     * always see its current contents.
     */
    private List<CommentEntity> commentList;
    private DynamicEntity mEntity;
    private LayoutInflater mInflater;

    public FindDiscussAdapter(Context context, List<CommentEntity> list, DynamicEntity entity) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        commentList = list;
        mEntity = entity;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id stays with the position, not with the comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The row is inflated against the
        // parent so it gets layout params, with attachToRoot false because the ListView adds the
        // row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_find_discuss, parent, false);
            viewHolder.tvDiscuss = (TextView) convertView.findViewById(R.id.tvDiscuss);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Avatar, text, time and name all come from the comment at position. A null avatar leaves
        // the image view as it was.
        if (commentList.size()>0) {
            CommentEntity comment = commentList.get(position);
            if (comment.avatar != null) {
                // Avatars starting with "http:" or "https:" load as given; any other value gets
                // the fixed server prefix. The default header image shows until the load finishes.
                Glide.with(mContext)
                        .load(comment.avatar.startsWith("http:") || comment.avatar.startsWith("https:") ? comment.avatar : "http://app.example/" + comment.avatar)
                        .placeholder(R.mipmap.ic_default_header)
                        .into(viewHolder.ivAvatar);
            }
            viewHolder.tvDiscuss.setText(comment.content);
            viewHolder.tvTime.setText(TimeFormatUtils.converToSimpleStrDate(comment.create_time));
            viewHolder.tvUserName.setText(comment.nickname);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvDiscuss;
        TextView tvTime;
        TextView tvUserName;
        ImageView ivAvatar;
    }
}
