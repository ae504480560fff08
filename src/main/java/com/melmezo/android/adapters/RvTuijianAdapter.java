/*
 * Binds long-video entries into the rows of the video detail list: the cover, the title, the
 * category shown after a "#", the date and the duration.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class RvTuijianAdapter extends CommonAdapterX<LongVideoEntity> {

    public RvTuijianAdapter(Context context, List<LongVideoEntity> datas) {
        super(context, datas, R.layout.item_video_detail_rv_item);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final LongVideoEntity item) {

        if (item.cover != null) {
            helper.setImageByUrl(R.id.ivContent, item.cover.startsWith("http:") ? item.cover : "http://img.host.example/" + item.cover);
        }
        helper.setText(R.id.tvTitle, item.title);
        helper.setText(R.id.tvTopic,"#"+item.category_name+"");
        helper.setText(R.id.tvDate,item.date);
        // Sets the raw time first. When time is non-null, the block below replaces it with the
        // formatted form, so the raw value only remains when time is null.
        helper.setText(R.id.tvTime, item.time);

        if (item.time!=null) {
            // splitTime must return at least two parts. For example, parts "3" and "45" produce
            // the text /3'45''/.
            String[] times=TimeFormatUtils.splitTime(item.time);
            helper.setText(R.id.tvTime,"/"+times[0]+"'"+times[1]+"''/");
        }

    }

    /**
     * Stored by setSimpleClick for callers. The interface passes the tapped view and the row
     * position.
     */
    private OnSimpleClick mSimpleClick;


    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    interface OnSimpleClick {
        public void click(View view, int position);
    }
}
