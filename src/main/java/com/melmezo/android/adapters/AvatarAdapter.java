package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.LiveEntity;

import java.util.List;

/**
 * Row of round avatars for live entries.
 */
public class AvatarAdapter extends CommonAdapterX<LiveEntity>
{
    private Context       mContext;

    public AvatarAdapter(Context mContext, List<LiveEntity> mDatas, int itemLayoutId)
    {
        super(mContext, mDatas, itemLayoutId);
    }

    public AvatarAdapter(Context mContext, List<LiveEntity> datas)
    {
        super(mContext, datas,R.layout.item_live_head);
        this.mContext = mContext;
    }

    @Override
    public void convert(final CommonViewHolder helper, LiveEntity item)
    {
        // Only values starting with "http" (http: or https:) are used as they are; anything else is taken as a path
        // on the app host. A null avatar loads nothing.
        if(item.avatar != null)
        helper.setImageByUrlToRound(R.id.ivContent, item.avatar.startsWith("http") ? item.avatar : "http://app.example/" + item.avatar);
    }
}
