/*
 * Binds a list of channel entries into RecyclerView rows, each showing the channel's name and
 * description above a looping pager of that channel's videos. Every bind builds a new
 * VideoCenterAdapter from the entry's long_video_list and opens the pager on the second video when
 * there are two or more. The title and the category/duration caption follow the selected page.
 * Taps on a pager page go to the VideoOnClick set by setVideoOnClick, and taps on the row body go
 * to the ItemClick set by setItemClick. Both listeners are called without a null check, so they
 * have to be set before rows can be tapped.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.ui.views.custom.LoopViewPager;
import com.melmezo.android.ui.views.custom.ZoomOutPageTransformer;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class ChannelVideoAdapter extends RecyclerView.Adapter {

    /**
     * Rows come from this list, one channel per row; each channel's long_video_list feeds that
     * row's pager.
     */
    private List<LongVideoEntity> channels;
    private List<LongVideoEntity> rowVideos;
    private ItemClick mItemClick;
    private Context mContext;
    private VideoOnClick mVClick;

    /**
     * Keeps the caller's list itself; setDatas swaps the reference without notifying the
     * RecyclerView, so callers refresh it themselves.
     */
    public ChannelVideoAdapter(Context context, List<LongVideoEntity> datas) {
        channels = datas;
        mContext = context;
    }

    public void setDatas(List<LongVideoEntity> datas) {
        channels = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params declared on the layout's root are not
        // applied from the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_item, null);
        return new EasyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EasyHolder easyHolder = (EasyHolder) holder;
        // getItemCount returns channels.size(), so an empty list yields no rows; the check still
        // guards channels.get.
        if (channels.size() > 0) {
            final LongVideoEntity video = channels.get(position);
            easyHolder.tvName.setText(video.name);
            easyHolder.tvDescribe.setText(video.description);
            rowVideos = video.long_video_list;
            // A fresh pager adapter on every bind means a recycled row shows the newly bound
            // channel's videos, not those of its previous channel.
            VideoCenterAdapter vpAdapter = new VideoCenterAdapter(mContext, rowVideos);
            easyHolder.vp.setAdapter(vpAdapter);
            easyHolder.vp.setOffscreenPageLimit(4);
            // Two or more videos open on index 1 and caption that entry; exactly one opens on
            // index 0; an empty list sets neither caption.
            if (video.long_video_list.size() > 1) {
                easyHolder.vp.setCurrentItem(1);
                LongVideoEntity entity = rowVideos.get(1);
                easyHolder.tvTitle.setText(entity.title);
                String[] times = TimeFormatUtils.splitTime(entity.time);
                // Caption example: category "Dance" with split time parts {"3", "25"} gives
                // "#Dance /3'25''".
                easyHolder.tvValue.setText("#" + entity.category_name + " /" + times[0] + "'" + times[1] + "''");
            }
            if (video.long_video_list.size() == 1) {
                easyHolder.vp.setCurrentItem(0);
                LongVideoEntity entity = rowVideos.get(0);
                easyHolder.tvTitle.setText(entity.title);
                String[] times = TimeFormatUtils.splitTime(entity.time);
                easyHolder.tvValue.setText("#" + entity.category_name + " /" + times[0] + "'" + times[1] + "''");
            }
            easyHolder.vp.setPageTransformer(true, new ZoomOutPageTransformer());
            // Replaced on each bind, so a recycled row drops the listener of its previous channel;
            // it closes over this bind's video and holder.
            easyHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Use this item's own list; the shared field holds the last bound item's videos
                    if (position < video.long_video_list.size()) {
                        // Positions at or past the list size leave the caption unchanged.
                        LongVideoEntity entity = video.long_video_list.get(position);
                        easyHolder.tvTitle.setText(entity.title);
                        String[] times = TimeFormatUtils.splitTime(entity.time);
                        easyHolder.tvValue.setText("#" + entity.category_name + " /" + times[0] + "'" + times[1] + "''");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Reports the tapped page index together with this row's position, captured when the
            // row was bound.
            vpAdapter.setBannerClick(new VideoCenterAdapter.BannerClick() {
                @Override
                public void click(int bannerPosition) {

                    mVClick.vClock(bannerPosition,position);

                }
            });
            // A tap on the row body reports only the row position, fixed at bind time.
            easyHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClick.itemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void setVideoOnClick(VideoOnClick click){

        mVClick = click;

    }

    public void setItemClick(ItemClick click){

        mItemClick = click;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does no view searches.
     */
    class EasyHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTitle;
        private TextView tvValue;
        private TextView tvDescribe;
        private LoopViewPager vp;
        private LinearLayout llContent;

        public EasyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
            tvDescribe = (TextView) itemView.findViewById(R.id.tvDescribe);
            vp = (LoopViewPager) itemView.findViewById(R.id.viewpager);
            llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
        }
    }

    /**
     * Receives the page index first and the row position second.
     */
    public interface VideoOnClick{

        void vClock(int bannerPosition,int vpPosition);
    }

    public interface ItemClick{
        void itemClick(int position);
    }


}
