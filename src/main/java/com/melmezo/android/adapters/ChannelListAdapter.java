/*
 * Binds each LongVideoEntity's cover into a video item and reports taps on the item's content
 * area, with the item's position, to the callback set through setSimpleClick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

public class ChannelListAdapter extends CommonAdapter<LongVideoEntity>
{
    public ChannelListAdapter(Context mContext, List<LongVideoEntity> datas)
    {
        super(mContext, datas,R.layout.item_rv_video);
        this.mContext = mContext;
    }

    @Override
    public void convert(final ViewHolder helper, LongVideoEntity item)
    {
        // Covers beginning with "http:" are used as they are, and any other value is appended to
        // the fixed host prefix. A null cover requests no image.
        if(item.cover != null)
        helper.setImageByUrl(R.id.ivContent, item.cover.startsWith("http:") ? item.cover : "http://app.example/" + item.cover);

        helper.setOnClickListener(R.id.rlContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens. The callback is
                // called without a null check, so it must be set before items can be tapped.
                mSimpleClick.click(v, helper.getPosition());
            }
        });
    }

    private OnSimpleClick mSimpleClick;

    public void setSimpleClick(OnSimpleClick simpleClick) {
        this.mSimpleClick = simpleClick;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setSimpleClick.
     */
    interface OnSimpleClick {
        void click(View view, int p);
    }
}
