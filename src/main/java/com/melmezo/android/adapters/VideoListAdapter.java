/*
 * Renders one row per LongVideoEntity group, each showing a month and creation-time label above a
 * nested list of that group's videos driven by ChannelListAdapter. A click inside a nested list
 * comes back through ItemClick with the position inside that group and the group's own list, so
 * the receiver picks the video from that list. setItemClick must be called before any nested
 * click, because the forwarding handler calls it without a null check.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.ui.views.custom.CustomTextView;
import com.melmezo.android.ui.views.custom.MyListView;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

/**
 * <p>固定每个分组的样式,全部都是listView
 */
public class VideoListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * These values are returned by getItemViewType, but onCreateViewHolder ignores the view type,
     * so every row gets the same layout and holder.
     */
    public static final int VIDEO = 1;
    public static final int TEXT = 2;
    private ItemClick mItemClick;
    private List<LongVideoEntity> entitys;

    public VideoListAdapter(Context context, List<LongVideoEntity> datas) {
        mContext = context;
        entitys = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_video_detal, null);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHodler myHodler = (MyHodler) holder;
        final LongVideoEntity entity = entitys.get(position);
        // Label format is "一 " + month + " • " + splitTime2(create_time) + " 一".
        myHodler.tvTime.setText("一 " + entity.month + " • " + TimeFormatUtils.splitTime2(entity.create_time) + " 一");
        // A group with an empty list binds its time label and clears the nested list.
        if (entity.list.size() > 0) {
            // A fresh ChannelListAdapter is created on every bind over this group's own list.
            ChannelListAdapter videoListAdapter = new ChannelListAdapter(mContext, entity.list);
            myHodler.mListView.setAdapter(videoListAdapter);
            videoListAdapter.setSimpleClick(new ChannelListAdapter.OnSimpleClick() {
                @Override
                public void click(View v, int position) {
                    // This position is the click's index inside the nested list, which shadows the
                    // row position; entity is the group captured at bind time.
                    mItemClick.click(position, entity.list);
                }
            });
        } else {
            myHodler.mListView.setAdapter(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TEXT when the group's list size equals the row index. For example, row 2 with 2
        // videos gives TEXT and row 0 with 3 videos gives VIDEO.
        return entitys.get(position).list.size() == position ? TEXT : VIDEO;
    }

    @Override
    public int getItemCount() {
        // One row per group.
        return entitys.size();
    }

    public class MyHodler extends RecyclerView.ViewHolder {
        private MyListView mListView;
        private CustomTextView tvTime;

        public MyHodler(View itemView) {
            super(itemView);
            mListView = (MyListView) itemView.findViewById(R.id.lv);
            tvTime = (CustomTextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * 监听
     *
     * @param click
     */
    public void setItemClick(ItemClick click) {
        mItemClick = click;
    }

    /**
     * 监听接口
     */
    public interface ItemClick {
        void click(int position, List<LongVideoEntity> list);
    }

}
