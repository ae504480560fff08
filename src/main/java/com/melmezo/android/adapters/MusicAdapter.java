/*
 * Lists Mp3Info tracks in rows showing the title, the artist and the duration formatted as minutes
 * and seconds. The play and stop buttons both report through one SimpleOnClick callback, so the
 * receiver tells them apart by the clicked view.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.Mp3Info;
import com.melmezo.android.ui.views.mvpviews.BaseView;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class MusicAdapter extends CommonAdapterX<Mp3Info> {
    private BaseView mBaseView;
    private List<Mp3Info> mList;
    private SimpleOnClick simpleOnClick;

    public interface SimpleOnClick{
        void onClick(View view,int position);
    }

    public MusicAdapter(Context context, List<Mp3Info> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * Uses the BaseView's activity as the context and the default item_music layout.
     */
    public MusicAdapter(BaseView baseView, List<Mp3Info> list) {
        super(baseView.getActivity(), list, R.layout.item_music);
        mBaseView = baseView;
    }

    @Override
    public void convert(final CommonViewHolder holder, Mp3Info item) {
        holder.setText(R.id.tvTitle,item.title);
        holder.setText(R.id.tvTime, TimeFormatUtils.converToMinAndSeconds(Long.valueOf(item.duration)));
        holder.setText(R.id.tvSinger,item.artist);
        holder.setOnClickListener(R.id.btPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition when the tap happens, so the index reflects the row's
                // current place in the list. Both buttons report through simpleOnClick, so it must
                // be set through setSimpleOnClick before the user taps.
                simpleOnClick.onClick(v,holder.getAdapterPosition());
            }
        });
        holder.setOnClickListener(R.id.btStop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleOnClick.onClick(v,holder.getAdapterPosition());
            }
        });
    }

    public void setSimpleOnClick(SimpleOnClick simpleOnClick){
        this.simpleOnClick = simpleOnClick;
    }
}
